/*
 * Icon and text row that hands its text and its label to an ActionHandler when it is fired or its
 * command is chosen. Its one command is its label, so the left soft key shows that label; a row
 * without a label has no command. Flagged rows (for example joined rooms) are drawn in bold.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NotifyItem extends LabelItem implements MenuListener {

    private ActionHandler listener;
    private boolean flagged;

    public NotifyItem(String text, String label, Image icon, ActionHandler listener) {
        super(text, -1, icon);
        this.label = label;
        this.listener = listener;
    }

    public NotifyItem(String text, Image icon, ActionHandler listener) {
        this(text, null, icon, listener);
    }

    public NotifyItem(String text, Image icon, boolean flagged, ActionHandler listener) {
        this(text, null, icon, listener);
        this.flagged = flagged;
    }

    public void setFlagged(boolean b) {
        flagged = b;
        repaint();
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void activate() {
        super.activate();
        // Callers often set the label after construction, so the command is made on first focus.
        if (labels == null && label != null) {
            addCommand(label);
            // The screen read its commands before this paint, so it reads them again.
            owner.refreshCommands();
        }
        owner.setListener(this);
    }

    public void paint(Graphics g, int width, int height) {
        if (flagged) {
            paintWithFont(g, width, height, GameConfig.boldFont);
        } else {
            super.paint(g, width, height);
        }
    }

    public void onAction(String s) {
        listener.handleAction(value, label);
    }

    public void onSelect() {
        listener.handleAction(value, label);
    }
}
