/*
 * A centered, underlined text button that hands its caption to an ActionHandler on click or
 * submit; activate registers it with its owner so those events reach it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A button item.
 */
public class ButtonItem extends FormItem implements MenuListener {

    private ActionHandler listener;

    public ButtonItem(String caption, ActionHandler parent) {
        value = caption;
        label = caption;
        listener = parent;
        addCommand(caption);
    }

    public int getHeight() {
        // Three pixels above and below the bold font, matching paint, which draws the text at y 3
        // and the underline 4 pixels above the bottom.
        return GameConfig.boldFont.getHeight() + 6;
    }

    public int getWidth() {
        return -1;
    }

    public void paint(Graphics g, int width, int height) {
        g.setFont(GameConfig.boldFont);
        int x = width >> 1;
        int w = (GameConfig.boldFont.stringWidth(value) >> 1);

        if (active) {
            g.setColor(GameConfig.buttonFocusColor);
        } else {
            g.setColor(GameConfig.textColor);
        }
        g.drawString(value, x, 3, Graphics.TOP | Graphics.HCENTER);
        // The underline spans the text width around the center, so a width of 100 and a 40-pixel
        // text give x 30 to 70.
        g.drawLine(x - w, height - 3 - 1, x + w, height - 3 - 1);
    }

    public void activate() {
        super.activate();
        owner.setListener(this);
    }

    public void onAction(String text) {
        listener.handleAction(value, label);
    }

    public void onSelect() {
        listener.handleAction(value, label);
    }
}
