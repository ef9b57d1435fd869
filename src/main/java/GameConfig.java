/*
 * Theme holder: the fonts, every colour the screens paint with, and the style state. The fonts
 * are made in the static initialiser because the layout measures them before init runs. init
 * puts back the default colours, applies the colour theme received from the server (state 1 or
 * more) and the six style images stored by the server (state 2), then refreshes the scroll bar
 * colours and the shared layout.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameConfig {

    /** 0 before settings are read, 1 with a colour theme, 2 with a downloaded style. */
    public static int state;

    /**
     * Colour theme from the server: "name=RRGGBB" pairs joined by ',', name being one of
     * colorNames ("textColor=000000,backgroundColor=ffffff"). Unknown names are skipped.
     */
    public static String configString = "";

    public static Font plainFont;
    public static Font plainSmallFont;
    public static Font plainLargeFont;
    public static Font boldFont;
    public static Font boldSmallFont;
    /** Title font. */
    public static Font titleFont;
    public static Font boldLargeFont;
    public static Font defaultFont;
    /** The four chat fonts, resized by AppState.setFontSize. */
    public static Font chatFont;
    public static Font italicFont;
    public static Font chatBoldFont;
    public static Font underlinedFont;

    public static int textColor;
    /** Text of the selected row, drawn on the selection bar. */
    public static int highlightColor;
    public static int backgroundColor;
    public static int borderColor;
    public static int titleTextColor;
    public static int softKeyTextColor;
    public static int menuTextColor;
    public static int menuBackgroundColor;
    public static int menuSelectedTextColor;
    public static int menuOuterBorderColor;
    public static int menuInnerBorderColor;
    public static int menuArrowColor;
    public static int selectionOuterColor;
    public static int selectionInnerColor;
    public static int buttonFocusColor;
    /** Text of a highlighted row, one with something new to see. */
    public static int highlightedTextColor;
    public static int avatarBorderColor;
    /** Separator line under an info row. */
    public static int separatorColor;
    public static int scrollBarStartColor;
    public static int scrollBarEndColor;
    public static int scrollTrackStartColor;
    public static int scrollTrackEndColor;
    /** Text of an offline contact. */
    public static int offlineTextColor;
    /** Text of an online contact. */
    public static int onlineTextColor;
    /** Text of an away contact. */
    public static int awayTextColor;
    /** Text of a friend request row. */
    public static int requestTextColor;
    /** Soft key bar gradient, top half. */
    public static int softKeyBarTopStartColor;
    public static int softKeyBarTopEndColor;
    /** Soft key bar gradient, bottom half. */
    public static int softKeyBarBottomStartColor;
    public static int softKeyBarBottomEndColor;
    /** Line above the soft key bar. */
    public static int softKeyBarLineColor;
    /** Fill of the selected menu row. */
    public static int menuSelectionColor;
    /** Title bar gradient, top half. */
    public static int titleBarTopStartColor;
    public static int titleBarTopEndColor;
    /** Title bar gradient, bottom half. */
    public static int titleBarBottomStartColor;
    public static int titleBarBottomEndColor;
    /** Selection bar gradient, top half. */
    public static int selectionBarTopStartColor;
    public static int selectionBarTopEndColor;
    /** Selection bar gradient, bottom half. */
    public static int selectionBarBottomStartColor;
    public static int selectionBarBottomEndColor;

    /** Colour names as written in configString, in setColor's order; colorDefaults pairs with it. */
    private static final String[] colorNames = {
        "textColor", "highlightColor", "backgroundColor", "borderColor", "titleTextColor",
        "softKeyTextColor", "menuTextColor", "menuBackgroundColor", "menuSelectedTextColor",
        "menuOuterBorderColor", "menuInnerBorderColor", "menuArrowColor", "selectionOuterColor",
        "selectionInnerColor", "buttonFocusColor", "highlightedTextColor", "avatarBorderColor",
        "cfgE", "scrollBarStartColor", "scrollBarEndColor", "scrollTrackStartColor",
        "scrollTrackEndColor", "cfgS", "statusColorA", "statusColorB", "requestLabel",
        "listMarginLeft", "listMarginRight", "titleHeight", "titleMargin", "buttonHeight",
        "buttonWidth", "listItemHeight", "listItemWidth", "listPadding", "listSpacing",
        "menuItemHeight", "menuTopMargin", "menuBottomMargin", "menuGap"
    };

    /** Default theme: dark text on a light background with a blue title, bars and selection. */
    private static final int[] colorDefaults = {
        0x000000, 0xffffff, 0xffffff, 0x404040, 0xffffff, 0xffffff, 0x000000, 0xf2f2f2, 0xffffff,
        0x303030, 0xa0a0a0, 0x303030, 0x1e4fa0, 0x8fb4ea, 0x1e4fa0, 0xb00000, 0x404040, 0xc0c0c0,
        0x3a6cc0, 0x1e4fa0, 0xe4e4e4, 0xc4c4c4, 0x808080, 0x000000, 0x8a5a00, 0x0040a0, 0x4a6fa5,
        0x2c4f85, 0x24467a, 0x1a3866, 0x102a50, 0x3a6cc0, 0x4a7fd0, 0x3a6cc0, 0x2f5fb0, 0x24509a,
        0x6a9be0, 0x4a7fd0, 0x3a6cc0, 0x2f5fb0
    };

    /** RecordStorage keys of the style images, in the order of the server's style lines. */
    private static final String[] styleKeys = {"SPT", "SPC", "SPS", "SPO", "SPB", "SPX"};

    static {
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        plainSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        plainLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        boldLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        defaultFont = Font.getDefaultFont();
        chatFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        italicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        chatBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        underlinedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED,
                Font.SIZE_MEDIUM);
        for (int i = 0; i < colorNames.length; i++) {
            setColor(i, colorDefaults[i]);
        }
    }

    private GameConfig() {
    }

    public static void init() {
        for (int i = 0; i < colorNames.length; i++) {
            setColor(i, colorDefaults[i]);
        }
        if (state >= 1) {
            applyConfig(configString);
        }
        ImageCache.titleBarImage = null;
        ImageCache.background = null;
        ImageCache.selectionImage = null;
        ImageCache.softKeyBarImage = null;
        ImageCache.menuBackgroundImage = null;
        ImageCache.menuHighlightImage = null;
        if (state == 2) {
            Image[] images = new Image[styleKeys.length];
            for (int i = 0; i < styleKeys.length; i++) {
                images[i] = ImageCache.storedImage(styleKeys[i]);
                // The painters use the style images without checking them, so a style with a
                // missing image falls back to the colour theme.
                if (images[i] == null) {
                    state = 1;
                }
            }
            if (state == 2) {
                ImageCache.titleBarImage = images[0];
                ImageCache.background = images[1];
                ImageCache.selectionImage = images[2];
                ImageCache.softKeyBarImage = images[3];
                ImageCache.menuBackgroundImage = images[4];
                ImageCache.menuHighlightImage = images[5];
            }
        }
        ThemedScreen.initColors();
        Screen.layoutWithMargin(Screen.margin);
    }

    /**
     * Sets the colours named in a theme string; malformed pairs are skipped.
     */
    private static void applyConfig(String config) {
        String[] pairs = Draw.split(config, ',');
        if (pairs == null) {
            return;
        }
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = pairs[i].substring(0, eq).trim();
            for (int j = 0; j < colorNames.length; j++) {
                if (colorNames[j].equals(name)) {
                    try {
                        setColor(j, Integer.parseInt(pairs[i].substring(eq + 1).trim(), 16)
                                & 0xffffff);
                    } catch (NumberFormatException e) {
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sets the colour field at index i of colorNames.
     */
    private static void setColor(int i, int c) {
        switch (i) {
            case 0: textColor = c; break;
            case 1: highlightColor = c; break;
            case 2: backgroundColor = c; break;
            case 3: borderColor = c; break;
            case 4: titleTextColor = c; break;
            case 5: softKeyTextColor = c; break;
            case 6: menuTextColor = c; break;
            case 7: menuBackgroundColor = c; break;
            case 8: menuSelectedTextColor = c; break;
            case 9: menuOuterBorderColor = c; break;
            case 10: menuInnerBorderColor = c; break;
            case 11: menuArrowColor = c; break;
            case 12: selectionOuterColor = c; break;
            case 13: selectionInnerColor = c; break;
            case 14: buttonFocusColor = c; break;
            case 15: highlightedTextColor = c; break;
            case 16: avatarBorderColor = c; break;
            case 17: separatorColor = c; break;
            case 18: scrollBarStartColor = c; break;
            case 19: scrollBarEndColor = c; break;
            case 20: scrollTrackStartColor = c; break;
            case 21: scrollTrackEndColor = c; break;
            case 22: offlineTextColor = c; break;
            case 23: onlineTextColor = c; break;
            case 24: awayTextColor = c; break;
            case 25: requestTextColor = c; break;
            case 26: softKeyBarTopStartColor = c; break;
            case 27: softKeyBarTopEndColor = c; break;
            case 28: softKeyBarBottomStartColor = c; break;
            case 29: softKeyBarBottomEndColor = c; break;
            case 30: softKeyBarLineColor = c; break;
            case 31: menuSelectionColor = c; break;
            case 32: titleBarTopStartColor = c; break;
            case 33: titleBarTopEndColor = c; break;
            case 34: titleBarBottomStartColor = c; break;
            case 35: titleBarBottomEndColor = c; break;
            case 36: selectionBarTopStartColor = c; break;
            case 37: selectionBarTopEndColor = c; break;
            case 38: selectionBarBottomStartColor = c; break;
            case 39: selectionBarBottomEndColor = c; break;
        }
    }
}
