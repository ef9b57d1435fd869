/*
 * Base of every row a Screen lists. The screen keeps the row's position; the item only knows its
 * size, paints itself at a translated origin and holds its soft key caption (label), its text or
 * id (value), the menu header (hint) and its own menu commands (labels), which replace the
 * screen's commands while it is current. activate runs on every paint of the current item, so it
 * must stay cheap and safe to repeat; traverseOut runs when the item is left.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class FormItem {

    public String label;
    public String value;
    public String hint;
    public Vector labels;
    public boolean active;
    public Screen owner;

    public abstract int getHeight();

    /**
     * -1 means the item fills the width the screen gives it.
     */
    public int getWidth() {
        return -1;
    }

    public abstract void paint(Graphics g, int width, int height);

    public void activate() {
        active = true;
    }

    public void traverseOut() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public void setOwner(Screen s) {
        owner = s;
    }

    /**
     * Adds a menu command once; the list is created again after it was dropped.
     */
    public void addCommand(String command) {
        if (labels == null) {
            labels = new Vector();
        }
        if (labels.contains(command)) {
            return;
        }
        labels.addElement(command);
    }

    public void removeCommand(String command) {
        if (labels != null) {
            labels.removeElement(command);
        }
    }

    public void repaint() {
        if (owner != null) {
            owner.repaint();
        }
    }

    /**
     * Called once after the item has stayed current for a clock tick; nothing by default.
     */
    public void onHidden() {
    }

    /**
     * True when some part of the item lies between the title area and the soft key bar, the same
     * test the screen uses to decide what to paint.
     */
    public boolean isOnScreen() {
        if (owner == null) {
            return false;
        }
        int i = owner.indexOf(this);
        if (i < 0) {
            return false;
        }
        int y = owner.getItemY(i);
        return y < Screen.bottomY && y + getHeight() >= owner.topY;
    }
}
