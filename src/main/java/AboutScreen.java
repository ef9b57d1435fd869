/*
 * Lets the user pick a smiley from a grid of icons and passes its code to a listener supplied by
 * the caller. setup must run before the screen is shown. It works out columnCount and rowCount
 * from the content width and the length of UiConstants.smileyCodes, stores the listener, resets
 * the selection and makes the screen current. paintItems draws a header with the selected smiley's
 * name and code, then draws the grid row by row. Arrow keys and direction indices move the
 * selection with wrap-around, and select or the Add command sends the chosen code to the listener.
 * The selection and grid size are static, so every instance shares them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class AboutScreen extends ThemedScreen implements MenuListener {

    /**
     * Selection is held as a grid row and column, and selectedIndex turns them into an index into
     * UiConstants.smileyCodes.
     */
    private static int selectedRow = 0;
    private static int selectedColumn = 0;
    private static int rowCount;
    private static int columnCount;
    private TextInputListener resultHandler;

    public AboutScreen() {
        super("Smileys");
        showScrollbar = false;
        addCommand("Add");
        setListener(this);
        setActive(true);
    }

    public void setup(TextInputListener listener) {
        // Each cell is the icon plus 4 pixels of spacing, so a content width of 100 with iconSize
        // 16 gives 100 / 20 = 5 columns.
        columnCount = Screen.contentWidth / (GameCanvas.iconSize + 4);

        // Count the rows the smileys wrap onto, columnCount to a row.
        rowCount = 1;
        int currentX = Screen.margin;

        // With 12 smileys and 5 columns, x reaches the row end after the 5th and the 10th smiley,
        // so rowCount goes 1, 2, 3.
        for(int emoticonIndex = 0; emoticonIndex < UiConstants.smileyCodes.length; ++emoticonIndex) {
            currentX += GameCanvas.iconSize + 4;
            if(currentX >= Screen.margin + columnCount * (GameCanvas.iconSize + 4)) {
                ++rowCount;
                currentX = Screen.margin;
            }
        }

        this.resultHandler = listener;
        this.parent = Twogo.mainMenu;
        // Every setup starts the selection at the top-left smiley.
        this.selectedColumn = 0;
        this.selectedRow = 0;
        GameCanvas.setScreen(this);
    }

    public void sendEmpty() {
        this.resultHandler.onCommand("");
    }

    public void paintItems(Graphics g) {
        // Clears any translation left by the caller so the header is placed at absolute screen
        // coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int labelHeight = GameConfig.boldFont.getHeight();
        Draw.drawField(g, false, true, 0, Screen.titleHeight, GameCanvas.screenWidth - 1, labelHeight, GameConfig.boldFont, new StringBuffer().append(UiConstants.smileyNames[selectedIndex()]).append(" ").append(UiConstants.smileyCodes[selectedIndex()]).toString());


        // Moves the origin below the title and the header, so drawCell works in coordinates
        // relative to the grid.
        g.translate(Screen.margin, Screen.titleHeight + labelHeight + 2);

        for(int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            for(int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {

                int itemIndex = rowIndex * columnCount + columnIndex;
                // The last row can be partly filled, so drawing stops at the first slot past the
                // final smiley.
                if(itemIndex >= UiConstants.smileyCodes.length) {
                    return;
                }

                drawCell(g, rowIndex, columnIndex, itemIndex);
            }
        }
    }

    public void showNotify() {
        Screen.setLoading(false);
    }

    private void drawCell(Graphics g, int rowIndex, int columnIndex, int itemIndex) {
        int left = columnIndex * (GameCanvas.iconSize + 4);
        int top = rowIndex * (GameCanvas.iconSize + 4);

        // The selected cell gets two nested outlines in the outer and inner selection colours,
        // framing the icon that is drawn one pixel inside them.
        if(rowIndex == selectedRow && columnIndex == selectedColumn) {

            g.setColor(GameConfig.selectionOuterColor);
            g.drawRect(left, top, GameCanvas.iconSize + 1, GameCanvas.iconSize + 1);
            g.setColor(GameConfig.selectionInnerColor);
            g.drawRect(left + 1, top + 1, GameCanvas.iconSize - 1, GameCanvas.iconSize - 1);
        }

        g.drawImage(ImageCache.getEmoticon(UiConstants.smileyCodes[itemIndex]), left + 1, top + 1, 0);
    }

    private int selectedIndex() {
        // Row-major index: with 5 columns, row 1 column 2 is smiley 7.
        return selectedRow * columnCount + selectedColumn;
    }

    // Maps a direction index to the matching game action (left, right, down, up).
    public void handleDirection(int direction) {
        switch (direction) {
            case 0:
                handleKey(0, Canvas.LEFT);
                return;
            case 1:
                handleKey(0, Canvas.RIGHT);
                return;
            case 2:
                handleKey(0, Canvas.DOWN);
                return;
            case 3:
                handleKey(0, Canvas.UP);
                return;
            default:
                return;
        }
    }

    /**
     * UP, LEFT, RIGHT and DOWN move the selection with wrap-around. Anything else goes to the base
     * handler.
     */
    public void handleKey(int keyCode, int gameAction) {
        switch (gameAction) {
            case Canvas.UP:
                --selectedRow;
                if (selectedRow < 0) {
                    selectedRow = rowCount - 1;
                }

                // Wrapping up onto a partly filled last row can land past the final smiley, so the
                // row steps back until the index is valid.
                while (selectedIndex() > UiConstants.smileyCodes.length - 1) {
                    --selectedRow;
                }

                repaint();
                break;

            case Canvas.LEFT:
                --selectedColumn;
                if (selectedColumn < 0) {
                    selectedColumn = columnCount - 1;
                }

                // Wrapping left to the last column of a short last row can land past the end, so
                // the column steps back to the last smiley in that row.
                while (selectedIndex() > UiConstants.smileyCodes.length - 1) {
                    --selectedColumn;
                }

                repaint();
                break;

            case Canvas.RIGHT:
                ++selectedColumn;
                // Moving right past the last column, or past the final smiley in a short row,
                // wraps the selection to column 0 of the same row.
                if (selectedColumn > columnCount - 1 || selectedIndex() > UiConstants.smileyCodes.length - 1) {
                    selectedColumn = 0;
                }

                repaint();
                break;

            case Canvas.DOWN:
                ++selectedRow;
                // Moving down past the last row, or onto an empty slot below, wraps the selection
                // to row 0 in the same column.
                if (selectedRow > rowCount - 1 || selectedIndex() > UiConstants.smileyCodes.length - 1) {
                    selectedRow = 0;
                }

                repaint();
                break;

            default:
                // Any other key goes to the base class through handleCommand, with the same key
                // code and game action.
                super.handleCommand(keyCode, gameAction);
        }
    }

    /**
     * Add is the only command this screen adds, and it sends the selected smiley the same way
     * select does.
     */
    public void onAction(String actionName) {
        this.onSelect();
    }

    public void onSelect() {
        this.resultHandler.onCommand(UiConstants.smileyCodes[selectedIndex()]);
    }
}
