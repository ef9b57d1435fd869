/**
 * Shows one line of wrapped plain text as a form item. Its height is the plain font height when
 * that exceeds iconSize, and iconSize + 2 otherwise. An item without an icon uses the font height,
 * and text is centred vertically. Activation calls the owner's activateDefault whichever way the
 * flag is set. addLines wraps text to narrowContentWidth and adds one panel per line.
 */
public class TextPanel extends TextItem {

    private boolean flag;

    public TextPanel(String text, boolean flag, Screen in) {
        super(text, 0, in);
        this.flag = flag;
    }

    public void layoutItem() {
        if(hasIcon()) {
            if(GameConfig.plainFont.getHeight() > GameCanvas.iconSize) {
                itemHeight = GameConfig.plainFont.getHeight();
            } else {
                itemHeight = GameCanvas.iconSize + 2;
            }
        } else {
            itemHeight = GameConfig.plainFont.getHeight();
        }

        centerY = itemHeight >> 1;
        textOffsetY = (itemHeight >> 1) - (GameConfig.plainFont.getHeight() >> 1);
    }

    public void activate() {
        if(flag) {
            owner.activateDefault();
        } else {
            owner.activateDefault();
        }
    }

    public static void addLines(String text, Screen in) {
        addLines(text, in, false);
    }

    public static void addLines(String text, Screen in, boolean flag) {
        String[] lines = Draw.wrapText(text, GameConfig.plainFont, 0, Screen.narrowContentWidth);

        for(int i = 0; i < lines.length; ++i) {
            in.addItem(new TextPanel(lines[i], flag, in));
        }
    }
}
