/*
 * Static string and painting helpers shared by every screen: field splitting for protocol lines
 * and records, text replacement and decoding, word wrapping to a pixel width, status names and
 * icons, and the gradients, tiles, boxes, progress bars and arrows the themes paint with.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Draw {

    private Draw() {
    }

    /**
     * Splits on a character and keeps empty fields, so "a||b" gives {"a", "", "b"} and "a|" gives
     * {"a", ""}. A null text gives null.
     */
    public static String[] split(String s, char sep) {
        return splitByString(s, String.valueOf(sep));
    }

    /**
     * Splits on a separator string, keeping empty fields like split. A null text gives null.
     */
    public static String[] splitByString(String s, String sep) {
        if (s == null) {
            return null;
        }
        Vector parts = new Vector();
        int start = 0;
        int i;
        while ((i = s.indexOf(sep, start)) != -1) {
            parts.addElement(s.substring(start, i));
            start = i + sep.length();
        }
        parts.addElement(s.substring(start));
        return toArray(parts);
    }

    private static String[] toArray(Vector v) {
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    /**
     * Replaces every occurrence of from with to; a null text is returned as it is.
     */
    public static String replace(String s, String from, String to) {
        if (s == null || from.length() == 0) {
            return s;
        }
        int i = s.indexOf(from);
        if (i == -1) {
            return s;
        }
        StringBuffer b = new StringBuffer();
        int start = 0;
        while (i != -1) {
            b.append(s.substring(start, i));
            b.append(to);
            start = i + from.length();
            i = s.indexOf(from, start);
        }
        b.append(s.substring(start));
        return b.toString();
    }

    /**
     * Decodes server text in which characters that cannot travel in a field are written as '%'
     * and two hex digits ("a%7cb" is "a|b"). Anything else, a bad escape included, stays as it
     * is.
     */
    public static String decodeText(String s) {
        if (s == null || s.indexOf('%') == -1) {
            return s;
        }
        StringBuffer b = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                int hi = Character.digit(s.charAt(i + 1), 16);
                int lo = Character.digit(s.charAt(i + 2), 16);
                if (hi != -1 && lo != -1) {
                    b.append((char) ((hi << 4) | lo));
                    i += 3;
                    continue;
                }
            }
            b.append(c);
            i++;
        }
        return b.toString();
    }

    /**
     * Display form of a login id: the part before '@', so "bob@example" gives "bob".
     */
    public static String formatUserName(String s) {
        if (s == null) {
            return "";
        }
        int at = s.indexOf('@');
        if (at > 0) {
            return s.substring(0, at);
        }
        return s;
    }

    /**
     * Parses an int; text that is not a number gives 0.
     */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Every integer in the text, in order, a '-' right before digits making it negative:
     * "240x320" gives {240, 320}.
     */
    public static int[] parseNumbers(String s) {
        Vector found = new Vector();
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                int start = i;
                if (i > 0 && s.charAt(i - 1) == '-') {
                    start = i - 1;
                }
                while (i < n && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
                    i++;
                }
                found.addElement(new Integer(Integer.parseInt(s.substring(start, i))));
            } else {
                i++;
            }
        }
        int[] out = new int[found.size()];
        for (int j = 0; j < out.length; j++) {
            out[j] = ((Integer) found.elementAt(j)).intValue();
        }
        return out;
    }

    public static int countChar(String s, char c) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    public static boolean hasFlag(byte flags, byte bit) {
        return (flags & bit) != 0;
    }

    /**
     * Zero-pads to two digits: 5 gives "05".
     */
    public static String twoDigits(int n) {
        if (n < 10 && n >= 0) {
            return "0" + n;
        }
        return String.valueOf(n);
    }

    /**
     * Time stamp put before chat lines, "(HH:MM) " from the clock; empty when time stamps are
     * off or the clock has not started.
     */
    public static String timePrefix() {
        if (!AppState.showTimestamps || Screen.clockText == null || Screen.clockText.length() == 0) {
            return "";
        }
        return "(" + Screen.clockText + ") ";
    }

    /**
     * One mask character per character of the text.
     */
    public static String maskText(String s, char mask) {
        if (s == null) {
            return "";
        }
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            b.append(mask);
        }
        return b.toString();
    }

    /**
     * Removes the chat markup markers (* bold, _ underline, / italic, ~ rainbow).
     */
    public static String stripMarkup(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '*' && c != '_' && c != '/' && c != '~') {
                b.append(c);
            }
        }
        return b.toString();
    }

    public static boolean isSentenceEnd(char c) {
        return c == '.' || c == '!' || c == '?';
    }

    public static boolean isWordChar(char c) {
        return isLetter(c) || (c >= '0' && c <= '9');
    }

    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Name of a status letter: 'A' online, 'B' away, anything else offline.
     */
    public static String statusText(char status) {
        if (status == UiConstants.statusChars[0]) {
            return UiConstants.presenceNames[0];
        }
        if (status == UiConstants.statusChars[1]) {
            return UiConstants.presenceNames[1];
        }
        return UiConstants.presenceNames[2];
    }

    /**
     * Index in ImageCache.icons of a status letter: 0 online, 25 away, 24 offline.
     */
    public static int statusIconIndex(char status) {
        if (status == 'A') {
            return 0;
        }
        if (status == 'B') {
            return 25;
        }
        return 24;
    }

    /**
     * Word-wraps text into lines at most maxX - x0 pixels wide. The lines joined give the text
     * back (spaces stay at the end of the line they follow), except that a line feed ends a line
     * and is dropped. A word wider than a line is cut by characters. Always at least one line.
     */
    public static String[] wrapText(String text, Font font, int x0, int maxX) {
        return wrap(text, font, maxX - x0, maxX - x0);
    }

    /**
     * As wrapText, with the first line shortened by the label drawn before it in labelFont plus
     * a 3 pixel gap.
     */
    public static String[] wrapText(String text, Font font, String label, Font labelFont, int x0,
            int maxX) {
        int first = maxX - x0;
        if (label != null) {
            first -= labelFont.stringWidth(label) + 3;
        }
        return wrap(text, font, first, maxX - x0);
    }

    private static String[] wrap(String text, Font font, int firstWidth, int width) {
        Vector lines = new Vector();
        if (text == null) {
            text = "";
        }
        StringBuffer line = new StringBuffer();
        int lineWidth = firstWidth;
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = width;
                i++;
                continue;
            }
            // The next word and the spaces after it.
            int end = i;
            while (end < n && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
            int wordEnd = end;
            while (end < n && text.charAt(end) == ' ') {
                end++;
            }
            String word = text.substring(i, wordEnd);
            String spaces = text.substring(wordEnd, end);
            if (font.stringWidth(line.toString() + word) <= lineWidth) {
                line.append(word).append(spaces);
            } else if (line.length() > 0 && font.stringWidth(word) <= width) {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = width;
                line.append(word).append(spaces);
            } else {
                // The word does not fit on any line: cut it where the current line is full.
                for (int j = 0; j < word.length(); j++) {
                    char w = word.charAt(j);
                    if (line.length() > 0
                            && font.stringWidth(line.toString() + w) > lineWidth) {
                        lines.addElement(line.toString());
                        line.setLength(0);
                        lineWidth = width;
                    }
                    line.append(w);
                }
                line.append(spaces);
            }
            i = end;
        }
        if (line.length() > 0 || lines.size() == 0) {
            lines.addElement(line.toString());
        }
        return toArray(lines);
    }

    /**
     * Fills a rectangle with a vertical gradient from topColor at the top to bottomColor at the
     * bottom.
     */
    public static void fillGradient(Graphics g, int x, int y, int w, int h, int topColor, int bottomColor) {
        if (h <= 0 || w <= 0) {
            return;
        }
        for (int i = 0; i < h; i++) {
            g.setColor(blend(topColor, bottomColor, i, h > 1 ? h - 1 : 1));
            g.drawLine(x, y + i, x + w - 1, y + i);
        }
    }

    /**
     * Fills out[0..n-1] with colours going evenly from startColor to endColor.
     */
    public static void fillGradient(int[] out, int startColor, int endColor, int n) {
        for (int i = 0; i < n; i++) {
            out[i] = blend(startColor, endColor, i, n > 1 ? n - 1 : 1);
        }
    }

    /**
     * The colour step parts of the way from one colour to another out of steps.
     */
    private static int blend(int from, int to, int step, int steps) {
        int r = ((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * step / steps;
        int g = ((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * step / steps;
        int b = (from & 0xff) + ((to & 0xff) - (from & 0xff)) * step / steps;
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Repeats the image from x up to endX; anchor gives its vertical placement against y (TOP,
     * VCENTER or BOTTOM).
     */
    public static void drawTiledImage(Graphics g, Image image, int x, int y, int endX, int anchor) {
        if (image == null || image.getWidth() <= 0) {
            return;
        }
        int vertical = anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM);
        if (vertical == 0) {
            vertical = Graphics.TOP;
        }
        for (int ix = x; ix < endX; ix += image.getWidth()) {
            g.drawImage(image, ix, y, vertical | Graphics.LEFT);
        }
    }

    /**
     * An input box: white when editable and grey when not, framed in the highlight colour when
     * active, with the text (if any) left-aligned and clipped inside.
     */
    public static void drawField(Graphics g, boolean active, boolean editable, int x, int y,
            int w, int h, Font font, String text) {
        if (editable) {
            g.setColor(0xffffff);
        } else {
            g.setColor(0xe0e0e0);
        }
        g.fillRect(x, y, w, h);
        if (active) {
            g.setColor(GameConfig.buttonFocusColor);
            g.drawRect(x + 1, y + 1, w - 2, h - 2);
        }
        g.setColor(GameConfig.borderColor);
        g.drawRect(x, y, w, h);
        if (text == null) {
            return;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x + 2, y, w - 3, h);
        g.setFont(font);
        g.setColor(GameConfig.textColor);
        g.drawString(text, x + 3, y + ((h - font.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * A progress bar value/max wide inside a frame, with "NN%" centred on it when showText is
     * set. An active bar uses the selection colours, an inactive one the scroll track colours.
     */
    public static void drawProgress(Graphics g, int x, int y, int w, int h, Font font,
            int value, int max, boolean active, boolean showText) {
        int percent = 0;
        if (max > 0) {
            percent = value * 100 / max;
        }
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        g.setColor(GameConfig.backgroundColor);
        g.fillRect(x, y, w, h);
        int filled = (w - 2) * percent / 100;
        if (active) {
            fillGradient(g, x + 1, y + 1, filled, h - 2, GameConfig.selectionBarTopStartColor,
                    GameConfig.selectionBarBottomEndColor);
        } else {
            fillGradient(g, x + 1, y + 1, filled, h - 2, GameConfig.scrollTrackStartColor,
                    GameConfig.scrollTrackEndColor);
        }
        g.setColor(GameConfig.borderColor);
        g.drawRect(x, y, w - 1, h - 1);
        if (showText) {
            g.setFont(font);
            g.setColor(GameConfig.textColor);
            g.drawString(percent + "%", x + (w >> 1), y + ((h - font.getHeight()) >> 1),
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * A triangle pointing down, its base from x1 to x2 at y and its tip h lower.
     */
    public static void drawMoreBelowArrow(Graphics g, int x1, int x2, int y, int h) {
        g.fillTriangle(x1, y, x2, y, (x1 + x2) >> 1, y + h);
    }

    /**
     * A triangle pointing up, its tip at y and its base from x1 to x2 h lower.
     */
    public static void drawMoreAboveArrow(Graphics g, int x1, int x2, int y, int h) {
        g.fillTriangle(x1, y + h, x2, y + h, (x1 + x2) >> 1, y);
    }
}
