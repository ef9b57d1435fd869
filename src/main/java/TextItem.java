/*
 * One line of text in a chat or text screen. The text may carry the markup the composer adds,
 * *bold*, _underline_, /italics/ and ~rainbow~, where a marker opens a style at the start of a
 * word when the same marker follows later, and closes it again; the markers themselves are not
 * drawn. Smiley codes (three characters, UiConstants.smileyCodes) are drawn as emoticon icons.
 * color is an index into UiConstants.colorValues; rainbow text cycles through the named colors.
 * createLines wraps a whole text into such lines, carrying styles across line ends, with the
 * lines after the first narrower by indent.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends SizedItem {

    // Style bits; the first three are the lcdui font style bits.
    private static final int BOLD = Font.STYLE_BOLD;
    private static final int ITALIC = Font.STYLE_ITALIC;
    private static final int UNDERLINE = Font.STYLE_UNDERLINED;
    private static final int RAINBOW = 8;
    private static final int SMILEY = 16;
    private static final String MARKERS = "*/_~";
    private static final int[] MARKER_STYLES = {BOLD, ITALIC, UNDERLINE, RAINBOW};

    public int itemHeight, centerY, textOffsetY;
    private Font font;
    private int color;
    // The line as runs of one style each; a smiley run holds its code.
    private String[] runs;
    private int[] styles;

    public TextItem(String text, int color, Screen owner) {
        this(text, color, owner, GameConfig.plainFont);
        Vector cells = parse(text);
        setRuns(cells, 0, cells.size());
        layoutItem();
    }

    private TextItem(String text, int color, Screen owner, Font font) {
        value = text;
        this.color = color;
        this.font = font;
        setOwner(owner);
    }

    /**
     * Wraps text to the screen width, one item per line; every line after the first is narrower
     * by indent. There is always at least one line.
     */
    public static TextItem[] createLines(String text, Screen owner, Font font, int color, int indent) {
        Vector cells = parse(text);
        Vector lines = new Vector();
        int start = 0;
        int width = Screen.narrowContentWidth;
        while (true) {
            int x = 0;
            int end = start;
            int lastBreak = -1;
            boolean forced = false;
            while (end < cells.size()) {
                Cell c = (Cell) cells.elementAt(end);
                if (c.style != SMILEY && c.text.charAt(0) == '\n') {
                    forced = true;
                    break;
                }
                int w = c.width(font);
                if (x + w > width && end > start) {
                    break;
                }
                x += w;
                end++;
                if (c.style != SMILEY && c.text.charAt(0) == ' ') {
                    lastBreak = end;
                }
            }
            // A line that ran out of room on a space ends with that space; otherwise it breaks
            // after its last space, if it has one.
            if (!forced && end < cells.size()) {
                Cell next = (Cell) cells.elementAt(end);
                if (next.style != SMILEY && next.text.charAt(0) == ' ') {
                    end++;
                } else if (lastBreak > start) {
                    end = lastBreak;
                }
            }
            TextItem item = new TextItem(null, color, owner, font);
            item.setRuns(cells, start, end);
            item.layoutItem();
            lines.addElement(item);
            start = forced ? end + 1 : end;
            if (start >= cells.size() && !forced) {
                break;
            }
            width = Screen.narrowContentWidth - indent;
        }
        TextItem[] result = new TextItem[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Splits text into cells of one character or one smiley, each with its style. Marker
     * characters that open or close a style are dropped.
     */
    private static Vector parse(String text) {
        Vector cells = new Vector();
        int style = 0;
        int i = 0;
        int n = text.length();
        while (i < n) {
            String code = smileyAt(text, i);
            if (code != null) {
                cells.addElement(new Cell(code, SMILEY));
                i += code.length();
                continue;
            }
            char ch = text.charAt(i);
            int m = MARKERS.indexOf(ch);
            if (m != -1) {
                int bit = MARKER_STYLES[m];
                if ((style & bit) != 0) {
                    style &= ~bit;
                    i++;
                    continue;
                }
                // Opens only at the start of a word (a marker before a space, as in "* ", stays
                // text) and only when a closing marker follows.
                boolean wordStart = i == 0 || text.charAt(i - 1) == ' '
                        || MARKERS.indexOf(text.charAt(i - 1)) != -1;
                if (wordStart && i + 1 < n && text.charAt(i + 1) != ' ' && text.indexOf(ch, i + 1) != -1) {
                    style |= bit;
                    i++;
                    continue;
                }
            }
            cells.addElement(new Cell(String.valueOf(ch), style));
            i++;
        }
        return cells;
    }

    private static String smileyAt(String text, int i) {
        for (int k = 0; k < UiConstants.smileyCodes.length; k++) {
            if (text.startsWith(UiConstants.smileyCodes[k], i)) {
                return UiConstants.smileyCodes[k];
            }
        }
        return null;
    }

    /**
     * Joins cells start..end-1 into runs of equal style; without a text of its own the item
     * takes the joined characters as its value.
     */
    private void setRuns(Vector cells, int start, int end) {
        Vector texts = new Vector();
        Vector runStyles = new Vector();
        StringBuffer all = new StringBuffer();
        StringBuffer run = new StringBuffer();
        int runStyle = -1;
        for (int i = start; i < end; i++) {
            Cell c = (Cell) cells.elementAt(i);
            all.append(c.text);
            if (c.style != runStyle || c.style == SMILEY) {
                if (run.length() > 0) {
                    texts.addElement(run.toString());
                    runStyles.addElement(new Integer(runStyle));
                }
                run = new StringBuffer();
                runStyle = c.style;
            }
            run.append(c.text);
        }
        if (run.length() > 0) {
            texts.addElement(run.toString());
            runStyles.addElement(new Integer(runStyle));
        }
        runs = new String[texts.size()];
        texts.copyInto(runs);
        styles = new int[runs.length];
        for (int i = 0; i < styles.length; i++) {
            styles[i] = ((Integer) runStyles.elementAt(i)).intValue();
        }
        if (value == null) {
            value = all.toString();
        }
    }

    /**
     * Font for a style: with the chat font the four user fonts, otherwise the base font's face
     * and size in that style.
     */
    private static Font styleFont(Font base, int style) {
        int s = style & (BOLD | ITALIC | UNDERLINE);
        if (s == 0) {
            return base;
        }
        if (base == GameConfig.chatFont) {
            if (s == BOLD) {
                return GameConfig.chatBoldFont;
            } else if (s == ITALIC) {
                return GameConfig.italicFont;
            } else if (s == UNDERLINE) {
                return GameConfig.underlinedFont;
            }
        }
        return Font.getFont(base.getFace(), s, base.getSize());
    }

    public boolean hasIcon() {
        for (int i = 0; i < styles.length; i++) {
            if (styles[i] == SMILEY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Height is the font height, or iconSize + 2 when a smiley is taller; text and smileys are
     * centered on centerY.
     */
    public void layoutItem() {
        itemHeight = font.getHeight();
        if (hasIcon() && GameCanvas.iconSize + 2 > itemHeight) {
            itemHeight = GameCanvas.iconSize + 2;
        }
        centerY = itemHeight >> 1;
        textOffsetY = centerY - (font.getHeight() >> 1);
    }

    public int getHeight() {
        return itemHeight;
    }

    public void activate() {
        super.activate();
        // A text line has no commands of its own; the screen's listener gets the keys, unless the
        // text editor drawn over the screen holds them.
        if (!Screen.popup.isShown()) {
            owner.activateDefault();
        }
    }

    public void paint(Graphics g, int width, int height) {
        int x = 0;
        int rainbow = 0;
        for (int i = 0; i < runs.length; i++) {
            if (styles[i] == SMILEY) {
                g.drawImage(ImageCache.getEmoticon(runs[i]), x, centerY, Graphics.LEFT | Graphics.VCENTER);
                x += GameCanvas.iconSize;
                continue;
            }
            Font f = styleFont(font, styles[i]);
            g.setFont(f);
            if ((styles[i] & RAINBOW) != 0) {
                // One color per character, cycling through the named colors 1 to 8.
                for (int k = 0; k < runs[i].length(); k++) {
                    char ch = runs[i].charAt(k);
                    g.setColor(UiConstants.colorValues[1 + rainbow % (UiConstants.colorNames.length - 1)]);
                    g.drawChar(ch, x, textOffsetY, Graphics.LEFT | Graphics.TOP);
                    x += f.charWidth(ch);
                    rainbow++;
                }
            } else {
                g.setColor(UiConstants.colorValues[color]);
                g.drawString(runs[i], x, textOffsetY, Graphics.LEFT | Graphics.TOP);
                x += f.stringWidth(runs[i]);
            }
        }
    }

    /**
     * One character or one smiley with its style.
     */
    private static class Cell {
        String text;
        int style;

        Cell(String text, int style) {
            this.text = text;
            this.style = style;
        }

        int width(Font base) {
            if (style == SMILEY) {
                return GameCanvas.iconSize;
            }
            return styleFont(base, style).charWidth(text.charAt(0));
        }
    }
}
