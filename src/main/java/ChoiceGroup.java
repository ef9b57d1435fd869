/*
 * Form field that shows a title over the chosen value in a field box. Its options are its own menu
 * commands, so while it is current the left soft key opens them under the title as menu header,
 * and fire opens the same menu; choosing an option makes it the value. getText returns the very
 * String that was set or chosen.
 */
import javax.microedition.lcdui.Graphics;

public class ChoiceGroup extends FormItem implements MenuListener {

    private String title;

    public ChoiceGroup(String title) {
        this.title = title;
        hint = title;
        value = "";
    }

    public void setText(String text) {
        value = text;
        repaint();
    }

    public String getText() {
        return value;
    }

    /**
     * Index of the value among the options in the order they were added, or -1.
     */
    public int getSelectedIndex() {
        if (labels == null) {
            return -1;
        }
        return labels.indexOf(value);
    }

    public int getHeight() {
        // Two rows, title and field, each font height plus 3, as in InputField.
        return (GameConfig.plainFont.getHeight() + 3) * 2;
    }

    public void paint(Graphics g, int width, int height) {
        g.setFont(GameConfig.plainFont);
        int y = 3;
        g.setColor(GameConfig.textColor);
        g.drawString(title, 0, y, Graphics.LEFT | Graphics.TOP);
        y += GameConfig.plainFont.getHeight();
        Draw.drawField(g, active, true, 0, y, width,
                GameConfig.plainFont.getHeight(), GameConfig.plainFont, value);
    }

    public void activate() {
        super.activate();
        owner.setListener(this);
    }

    public void onAction(String option) {
        setText(option);
    }

    public void onSelect() {
        owner.openMenu();
    }
}
