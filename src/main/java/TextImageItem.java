/*
 * Header row of a chat or profile: the picture (none while it loads) on the left, and beside it
 * the bold name, the status text wrapped to the remaining width and an optional small suffix
 * line. setImage measures again and moves the following rows by the change in height.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextImageItem extends SizedItem {

    private Image image;
    private String name;
    private String text;
    private String suffix;
    private String[] lines;
    private int textX;

    public TextImageItem(Image image, String name, String text, String suffix, Screen owner) {
        this.image = image;
        this.name = name;
        this.text = text;
        this.suffix = suffix;
        value = name;
        if (owner != null) {
            setOwner(owner);
        }
        layout();
    }

    /**
     * Wraps the text beside the picture and sets the height: the taller of picture and text,
     * plus 3 above and below.
     */
    private void layout() {
        textX = 0;
        if (image != null) {
            textX = image.getWidth() + 4;
        }
        lines = Draw.wrapText(text, GameConfig.plainFont, textX, Screen.narrowContentWidth);
        int textHeight = GameConfig.boldFont.getHeight() + lines.length * GameConfig.plainFont.getHeight();
        if (suffix != null) {
            textHeight += GameConfig.plainSmallFont.getHeight();
        }
        if (image != null && image.getHeight() > textHeight) {
            textHeight = image.getHeight();
        }
        height = 3 + textHeight + 3;
    }

    public void setImage(Image image) {
        int oldHeight = height;
        this.image = image;
        layout();
        if (height != oldHeight && owner != null && owner.indexOf(this) != -1) {
            owner.shiftItemsAfterBy(this, height - oldHeight);
        }
        repaint();
    }

    public void paint(Graphics g, int width, int h) {
        int y = 3;
        if (image != null) {
            g.drawImage(image, 0, y, Graphics.LEFT | Graphics.TOP);
            g.setColor(GameConfig.avatarBorderColor);
            g.drawRect(0, y, image.getWidth(), image.getHeight());
        }
        g.setColor(GameConfig.textColor);
        g.setFont(GameConfig.boldFont);
        g.drawString(name, textX, y, Graphics.LEFT | Graphics.TOP);
        y += GameConfig.boldFont.getHeight();
        g.setFont(GameConfig.plainFont);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], textX, y, Graphics.LEFT | Graphics.TOP);
            y += GameConfig.plainFont.getHeight();
        }
        if (suffix != null) {
            g.setFont(GameConfig.plainSmallFont);
            g.drawString(suffix, textX, y, Graphics.LEFT | Graphics.TOP);
        }
    }
}
