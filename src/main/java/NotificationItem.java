/*
 * A list row whose icon and message are chosen by a type letter and by whether the item was sent
 * or received. A right-aligned state icon can follow, or in state 2 a progress bar replaces the
 * label. Callers set the state, the maximum and the current value, and each setter repaints. When
 * the row is activated, its owner's events go to the handler given at construction.
 */
import javax.microedition.lcdui.Graphics;

/**
 * List item for a transfer notification (new friend, file, photo, group
 * invite, credits): an icon and a message, with a state icon or a progress bar.
 */
public class NotificationItem extends LabelItem {

    /**
     * Installed on the owner each time the row is activated.
     */
    private MenuListener listener;
    /**
     * -1 and 1 draw two different state icons, 2 draws the progress bar, and any other value draws
     * only the label.
     */
    private int state;
    private int progress;
    private int maxValue;

    /**
     * For 'C', a sent row looks up the contact named by text, so that lookup must find one. For
     * 'F' and 'I', text is a size in kb, and for 'R' an amount. Any other letter leaves the label
     * empty and sets no icon here.
     */
    public NotificationItem(String text, boolean sent, char type, MenuListener handler) {
        super("", -1, null);
        listener = handler;
        switch (type) {
            case 'C':
                icon = ImageCache.icons[0];
                if (sent) {
                    super.value = "Shared " + ContactEntry.findContact(text).getUserName();
                } else {
                    super.value = "New friend " + Draw.formatUserName(text);
                }
                break;
            case 'F':
                icon = ImageCache.icons[21];
                if (sent) {
                    super.value = "Sent file";
                } else {
                    super.value = "New file (" + text + "kb)";
                }
                break;
            case 'G':
                icon = ImageCache.icons[27];
                if (sent) {
                    super.value = "Invited to GroupChat";
                } else {
                    super.value = "GroupChat Invite";
                }
                break;
            case 'I':
                icon = ImageCache.icons[20];
                if (sent) {
                    super.value = "Sent photo";
                } else {
                    super.value = "New photo (" + text + "kb)";
                }
                break;
            case 'R':
                icon = ImageCache.icons[6];
                if (sent) {
                    super.value = "Sent " + text + " GoCredits";
                } else {
                    super.value = text + " GoCredits";
                }
                break;
        }
        // Defaults to 1, and setMaxValue ignores 0, so the maximum never becomes zero.
        maxValue = 1;
    }

    public void setState(int newState) {
        state = newState;
        repaint();
    }

    public void setMaxValue(int max) {
        if (max == 0) {
            return;
        }
        maxValue = max;
        repaint();
    }

    public void setValue(int val) {
        progress = val;
        repaint();
    }

    public void clearLabels() {
        labels = null;
    }

    public int getHeight() {
        // Computed once, on first call: the taller of the small font and state icon 18, plus 4
        // pixels, with the baseline at half. For example, a 14 px font and a 16 px icon give 20
        // with a baseline of 10.
        if (itemHeight == -1) {
            itemHeight = GameConfig.plainSmallFont.getHeight();
            if (ImageCache.icons[18].getHeight() > itemHeight) {
                itemHeight = ImageCache.icons[18].getHeight();
            }
            itemHeight += 4;
            baseline = itemHeight >> 1;
        }
        return itemHeight;
    }

    public void paint(Graphics g, int width, int height) {
        // The progress bar covers the whole row in state 2, so the label is skipped.
        if (state != 2) {
            super.paintWithFont(g, width, height, GameConfig.plainSmallFont);
        }
        switch (state) {
            case -1:
                g.drawImage(ImageCache.icons[19], width, baseline,
                        Graphics.RIGHT | Graphics.VCENTER);
                break;
            case 1:
                g.drawImage(ImageCache.icons[18], width, baseline,
                        Graphics.RIGHT | Graphics.VCENTER);
                break;
            case 2:
                Draw.drawProgress(g, 0, 0, width, height, GameConfig.plainSmallFont,
                        progress, maxValue, active, true);
                break;
        }
    }

    public void activate() {
        super.activate();
        owner.setListener(listener);
    }
}
