import javax.microedition.lcdui.Canvas;

/**
 * Base screen that uses TextPanel to display content.
 */
public abstract class BaseScreen extends ThemedScreen implements DialogListener {

    public BaseScreen() {
        pagedNav = true;
        scrollLocked = false;
    }

    /**
     * Appends text to the end of this screen.
     *
     * @param text - the text to append, which will be word wrapped into new
     * lines
     */
    public void addText(String text) {
        // Two consecutive spaces split paragraphs, so "Hi.  Bye." becomes two paragraphs, each
        // wrapped separately into line items.
        String[] paragraphs = Draw.splitByString(text, "  ");
        TextItem[] lines;
        for (int i = 0; i < paragraphs.length; i++) {
            lines = TextItem.createLines(paragraphs[i], this, GameConfig.plainFont, 0, 0);
            for (int j = 0; j < lines.length; j++) {
                addItem(lines[j]);
            }
        }
        // One repaint after all lines are added rather than one per line.
        repaint();
    }

    public void addTexts(String[] texts) {
        for (int i = 0; i < texts.length; i++) {
            addText(texts[i]);
        }
    }

    /**
     * Sets which screen to return to after done with this screen.
     *
     * @param parent - the parent screen, or null to use the current screen
     */
    public void setReturnScreen(Screen parent) {
        // With null, the screen showing now becomes the parent, so call this before showing this
        // screen or it will pick itself.
        if (parent == null) {
            parent = GameCanvas.getScreen();
        }
        // Falls back to mainMenu when the chosen parent is this screen or would return to
        // it, so close never loops between the two.
        if (parent == this) {
            parent = Twogo.mainMenu;
        }
        if (parent.parent == this) {
            parent = Twogo.mainMenu;
        }
        this.parent = parent;
    }

    public void handleKey(int keyCode, int gameAction) {
        if (keyCode == GameCanvas.rightSoftKey || keyCode == GameCanvas.backKey || keyCode == Canvas.KEY_POUND) {
            // Right soft, back and '#' decline; left soft, '*' and FIRE accept; other keys do
            // nothing.
            decline();
        } else if (keyCode == GameCanvas.leftSoftKey || keyCode == Canvas.KEY_STAR) {
            accept();
        } else if (gameAction == Canvas.FIRE) {
            accept();
        }
    }

    public void show() {
        GameCanvas.setScreen(this);
    }

    /**
     * Closes this screen and returns to parent.
     */
    public void close() {
        if (parent != null) {
            GameCanvas.setScreen(parent);
        } else {
            GameCanvas.setScreen(Twogo.mainMenu);
        }
        // Cleared only after switching away, so the items are dropped once this screen is no
        // longer shown.
        clear();
    }

    public void decline() {
        // to be implemented by subclasses
    }

    public void accept() {
        // to be implemented by subclasses
    }
}
