/*
 * Draws one contact row in a list, and the row grows taller while it is active. getHeight works
 * out both heights once, while itemHeight is -1: the collapsed one fits the default font or the
 * icon, and the expanded one adds a status line. paint draws the icon and name, and when active it
 * also draws the status text, cut with an ellipsis if needed, and the framed avatar, with marker
 * icons packed from the right edge. When focus is gained or lost, the row asks its owner to move
 * the rows after it by the height difference.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ContactRow extends BaseItem {
    private int rowHeight;
    private Image avatar;
    private String statusOverride;
    private Buddy contact;

    public ContactRow(String text, int textColor, Image icon, Buddy contact) {
        super(text, textColor, icon, contact);
        // rowHeight stays -1 until the first getHeight call, so the rowHeight - itemHeight shift
        // used by onFocusGained and traverseOut only makes sense once getHeight has run.
        rowHeight = -1;
        this.contact = contact;
    }

    public int getHeight() {
        if (itemHeight == -1) {
            // With a 14-pixel font and a 20-pixel icon, the collapsed height is max(20, 26) = 26.
            itemHeight = GameConfig.defaultFont.getHeight() + 6;
            if (icon != null) {
                int iconTarget = icon.getHeight() + 6;
                if (iconTarget > itemHeight) {
                    itemHeight = iconTarget;
                }
            }
            // The baseline is the middle of the collapsed height, for example 26 >> 1 = 13.
            baseline = itemHeight >> 1;
            // The expanded row adds one small-font line for the status text, and grows to fit the
            // line height plus 3 pixels above and below.
            rowHeight = itemHeight + GameConfig.plainSmallFont.getHeight();
            if (ImageCache.lineHeight > 0) {
                int lineTarget = 3 + ImageCache.lineHeight + 3;
                if (lineTarget > rowHeight) {
                    rowHeight = lineTarget;
                }
            }
        }
        // Both heights are computed whatever the state, and active only decides which one is
        // returned.
        if (active) {
            return rowHeight;
        }
        return itemHeight;
    }

    public void setAvatar(Image image) {
        avatar = image;
        refresh();
    }

    public String getStatusText() {
        if (statusOverride == null) {
            return contact.getStatusText();
        }
        return statusOverride;
    }

    public void paint(Graphics g, int width, int height) {
        // startY centres the icon and marker images on the first text line: a 14-pixel plain font
        // gives 7 + 3 = 10.
        int startY = (GameConfig.plainFont.getHeight() >> 1) + 3;
        int x = 0;
        int right = width;
        int y = 3;
        if (active) {
            if (GameConfig.state == 2) {
                // Subtracting the current translation puts the tiled background at the screen
                // margin, wherever the row itself is drawn across.
                int bgStartX = -g.getTranslateX() + Screen.margin;
                Draw.drawTiledImage(g, ImageCache.selectionImage, bgStartX, 0, bgStartX + GameCanvas.screenWidth - (Screen.margin << 1), Graphics.TOP);
            } else {
                Draw.fillGradient(g, -g.getTranslateX(), 0, GameCanvas.screenWidth, rowHeight, GameConfig.selectionBarTopStartColor, GameConfig.selectionBarTopEndColor);
            }
        }
        g.drawImage(icon, x, startY, Graphics.VCENTER | Graphics.LEFT);
        x += 2 + icon.getWidth();
        // Colour priority is highlighted first, then the row's own defaultColor when it is not -1,
        // then the active or normal theme colour.
        if (highlighted) {
            g.setColor(GameConfig.highlightedTextColor);
        } else if (defaultColor != -1) {
            g.setColor(defaultColor);
        } else if (active) {
            g.setColor(GameConfig.highlightColor);
        } else {
            g.setColor(GameConfig.textColor);
        }
        if (active) {
            g.setFont(GameConfig.boldFont);
        } else {
            g.setFont(GameConfig.plainFont);
        }
        g.drawString(value, x, y, 0);
        // The status line starts 2 pixels below the name, measured in the font just set, which is
        // bold when active.
        y += 2 + g.getFont().getHeight();
        if (active) {
            g.setFont(GameConfig.plainSmallFont);
            g.setColor(GameConfig.highlightColor);
            int ellipsisWidth = GameConfig.plainSmallFont.stringWidth("...");
            int statusWidth = GameConfig.plainSmallFont.stringWidth(getStatusText());
            // clipWidth keeps room for the avatar plus a 3-pixel gap: a width of 200 with a
            // 40-pixel avatar leaves 157.
            int clipWidth = width;
            if (avatar != null) {
                clipWidth -= 3 + avatar.getWidth();
            }
            // When the status would overrun the space left of the avatar, it is clipped short of the
            // ellipsis width and "..." is right-aligned at the clip edge.
            if (x + statusWidth > clipWidth) {
                g.setClip(0, 0, clipWidth - ellipsisWidth, height);
                g.drawString(getStatusText(), x, y, 0);
                // The clip goes back to the full screen in this row's translated coordinates, so
                // the "..." and the images after it are not cut off.
                g.setClip(-g.getTranslateX(), -g.getTranslateY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.drawString("...", clipWidth, y, Graphics.TOP | Graphics.RIGHT);
            } else {
                g.drawString(getStatusText(), x, y, 0);
            }
        }
        if (active && avatar != null) {
            // avatarTop matches the top of the vertically centred avatar image, so the border
            // rectangle frames it exactly.
            int avatarTop = (height >> 1) - (avatar.getHeight() >> 1);
            g.drawImage(avatar, right, height >> 1, Graphics.VCENTER | Graphics.RIGHT);
            g.setColor(GameConfig.avatarBorderColor);
            g.drawRect(right - avatar.getWidth(), avatarTop, avatar.getWidth(), avatar.getHeight());
            // Each drawn element moves right leftward by its width plus 3 pixels, so the avatar,
            // the incoming marker and the flag line up from right to left without overlapping.
            right -= 3 + avatar.getWidth();
        }
        if (incoming) {
            g.drawImage(ImageCache.icons[34], right, startY, Graphics.VCENTER | Graphics.RIGHT);
            right -= 3 + ImageCache.icons[34].getWidth();
        }
        if (flagged) {
            g.drawImage(ImageCache.icons[10], right, startY, Graphics.VCENTER | Graphics.RIGHT);
            right -= 3 + ImageCache.icons[10].getWidth();
        }
    }

    public void onHidden() {
        super.onHidden();
        if (contact != null) {
            contact.getIcon();
        }
    }

    public void onFocusGained() {
        // A photo refresh is asked for only while no avatar is set; setAvatar stores the image
        // when it arrives and calls refresh.
        if (contact != null && avatar == null) {
            contact.refreshPhoto();
        }
        // Later rows are pushed down only when this row is not yet active, and traverseOut moves
        // them back only when it is active, so the two shifts balance.
        if (!active) {
            owner.shiftItemsAfterBy(this, rowHeight - itemHeight);
        }
        super.onFocusGained();
    }

    public void traverseOut() {
        if (active) {
            owner.shiftItemsBackAfter(this, rowHeight - itemHeight);
        }
        super.traverseOut();
    }
}
