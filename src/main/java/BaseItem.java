/*
 * The row of a contact, group, room or request: a LabelItem whose menu commands and fire key go
 * to the listener given to the constructor while the row is current. flagged marks an active
 * chat (badge icon 10) and incoming marks an incoming one (badge icon 34); both badges are drawn at
 * the right edge.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseItem extends LabelItem {

    public boolean flagged;
    public boolean incoming;
    private MenuListener listener;

    public BaseItem(String text, int textColor, Image icon, MenuListener listener) {
        super(text, textColor, icon);
        this.listener = listener;
    }

    public void activate() {
        // Focus is gained only once; the listener is set again on every call.
        if (!active) {
            onFocusGained();
        }
        owner.setListener(listener);
    }

    public void onFocusGained() {
        active = true;
    }

    public void setActive(boolean b) {
        flagged = b;
        repaint();
    }

    public void setIncomingFlag(boolean b) {
        incoming = b;
        repaint();
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void paint(Graphics g, int width, int height) {
        super.paint(g, width, height);
        // Badges are drawn right to left, each one moving the right edge by its width plus 3.
        int right = width;
        if (incoming) {
            g.drawImage(ImageCache.icons[34], right, baseline, Graphics.VCENTER | Graphics.RIGHT);
            right -= 3 + ImageCache.icons[34].getWidth();
        }
        if (flagged) {
            g.drawImage(ImageCache.icons[10], right, baseline, Graphics.VCENTER | Graphics.RIGHT);
        }
    }
}
