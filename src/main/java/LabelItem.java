/*
 * Draws one selectable text row with an optional icon on the left, choosing its color from its
 * flags. The set methods change text, icon or color and repaint at once, while the update variants
 * let a caller make several changes and repaint once. getHeight measures lazily and also sets
 * baseline, which paint depends on; refresh throws that measurement away so it can be taken again.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Label.
 */
public class LabelItem extends FormItem {

    public Image icon;
    public boolean highlighted;
    /**
     * -1 means no fixed color, so paint chooses between the active and normal theme colors.
     */
    public int defaultColor;
    /**
     * -1 marks both as not yet measured; getHeight fills them in together, and until then paint
     * would center on -1.
     */
    public int itemHeight = -1, baseline = -1;

    public LabelItem(String text, int textColor, Image icon) {
        // The label is always "Menu" whatever the text; value holds the text that is drawn.
        label = "Menu";
        value = text;
        this.defaultColor = textColor;
        this.icon = icon;
    }

    /**
     * Gets the icon associated with this label, or null if none.
     *
     * @return Image - the icon
     */
    public Image getIcon() {
        return icon;
    }

    public void setText(String text) {
        updateText(text, true);
    }

    public void updateText(String text, boolean flush) {
        value = text;
        if (flush) {
            repaint();
        }
    }

    public String getText() {
        return value;
    }

    public void setImage(Image icon) {
        updateImage(icon, true);
    }

    public void updateImage(Image icon, boolean flush) {
        this.icon = icon;
        if (flush) {
            repaint();
        }
    }

    public void setTextColor(int color) {
        updateTextColor(color, true);
    }

    public void updateTextColor(int color, boolean flush) {
        defaultColor = color;
        if (flush) {
            repaint();
        }
    }

    public void setHighlighted(boolean b) {
        highlighted = b;
    }

    public int getHeight() {
        if (itemHeight == -1) {
            // Three pixels of padding above and below the font, so a 14-pixel font gives 20 and a
            // baseline of 10.
            itemHeight = 3 + GameConfig.defaultFont.getHeight() + 3;
            if (icon != null) {
                if ((3 + icon.getHeight() + 3) > itemHeight) {
                    itemHeight = 3 + icon.getHeight() + 3;
                }
            }
            baseline = (itemHeight >> 1);
        }
        return itemHeight;
    }

    public void refresh() {
        // Deactivates, clears the cached height and measures again; activation is redone when
        // isActive still reports true, so it runs against the new height.
        traverseOut();
        itemHeight = -1;
        getHeight();
        if (isActive()) {
            activate();
        }
    }

    public int getWidth() {
        return -1;
    }

    public void paint(Graphics g, int width, int height) {
        if (active) {
            paintWithFont(g, width, height, GameConfig.boldFont);
        } else {
            paintWithFont(g, width, height, GameConfig.plainFont);
        }
    }

    public void paintWithFont(Graphics g, int width, int height, Font font) {
        int offsetX = 0;
        if (active) {
            // The selection image is used only when state is 2 and the image is loaded; otherwise
            // two gradient fills paint the top and bottom halves of the row.
            if (GameConfig.state == 2 && ImageCache.selectionImage != null) {
                // Undoes the horizontal translation so the image lines up with the screen rather
                // than the item: landscape tiles it across the full screen width, and portrait
                // centers it on the screen.
                int viewX = -g.getTranslateX();
                if (Screen.landscape) {
                    g.translate(viewX, 0);
                    Draw.drawTiledImage(g, ImageCache.selectionImage, 0, baseline, GameCanvas.screenWidth, Graphics.VCENTER);
                    g.translate(-viewX, 0);
                } else {
                    g.drawImage(ImageCache.selectionImage, viewX + GameCanvas.halfWidth, baseline, Graphics.VCENTER | Graphics.HCENTER);
                }
            } else {
                Draw.fillGradient(g, offsetX, 0, width, baseline, GameConfig.selectionBarTopStartColor, GameConfig.selectionBarTopEndColor);
                Draw.fillGradient(g, offsetX, baseline, width, baseline - 1, GameConfig.selectionBarBottomStartColor, GameConfig.selectionBarBottomEndColor);
            }
        }
        int left = 0;

        if (icon != null) {
            g.drawImage(icon, left, baseline, Graphics.VCENTER | Graphics.LEFT);
            left += icon.getWidth() + 2;
        }

        // Color precedence: highlighted first, then a fixed defaultColor, then the active or
        // normal theme color.
        if (highlighted) {
            g.setColor(GameConfig.highlightedTextColor);
        } else {
            if (defaultColor != -1) {
                g.setColor(defaultColor);
            } else {
                if (active) {
                    g.setColor(GameConfig.highlightColor);
                } else {
                    g.setColor(GameConfig.textColor);
                }
            }
        }
        g.setFont(font);
        // Centers the text on the baseline, so a baseline of 10 with a 14-pixel font draws from y
        // 3.
        g.drawString(value, left, baseline - (font.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }
}
