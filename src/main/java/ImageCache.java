/*
 * The application's own images. RecordStorage.loadResources fills the icon sheet, the emoticon
 * sheet and the splash from the bundled resource; loadIcons cuts the sheets into cells. The icon
 * sheet has two rows of square cells, its height being two cells: the first row holds the icons
 * (icons[i] is cell i), the second the rank icons (rankIcons[level]). The emoticon sheet holds one
 * cell per UiConstants.smileyCodes entry in a row, with one more row per animation frame. The
 * style images are set by GameConfig.init.
 */
import javax.microedition.lcdui.Image;

public final class ImageCache {

    public static Image iconSheet;
    public static Image emoteSheet;
    public static Image[] icons;
    /** Rank icons by level. */
    public static Image[] rankIcons;
    /** Emoticons by frame, then by index in UiConstants.smileyCodes. */
    private static Image[][] emoticons;

    public static Image splashImage;
    /** Set when splashImage is the bundled splash, which a splash stored by the server replaces. */
    public static boolean splashStale;

    /** Height of a contact row line; negative until Screen's layout or the server sets it. */
    public static int lineHeight = -1;

    /** Style images (GameConfig.init); null without a downloaded style. */
    public static Image titleBarImage;
    public static Image background;
    public static Image selectionImage;
    public static Image softKeyBarImage;
    public static Image menuBackgroundImage;
    public static Image menuHighlightImage;

    private ImageCache() {
    }

    public static void loadIcons() {
        int size = iconSheet.getHeight() / 2;
        GameCanvas.iconSize = size;
        // The check box frames a tick icon with one pixel around it.
        GameCanvas.checkBoxSize = size + 2;
        icons = new Image[iconSheet.getWidth() / size];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = Image.createImage(iconSheet, i * size, 0, size, size, 0);
        }
        rankIcons = new Image[UiConstants.rankNames.length];
        for (int i = 0; i < rankIcons.length; i++) {
            rankIcons[i] = Image.createImage(iconSheet, i * size, size, size, size, 0);
        }

        int frames = emoteSheet.getHeight() / size;
        if (frames < 1) {
            frames = 1;
        }
        emoticons = new Image[frames][UiConstants.smileyCodes.length];
        for (int f = 0; f < frames; f++) {
            for (int i = 0; i < UiConstants.smileyCodes.length; i++) {
                emoticons[f][i] = Image.createImage(emoteSheet, i * size, f * size, size, size, 0);
            }
        }
    }

    /**
     * The emoticon of a smiley code in the current animation frame, or null for an unknown code.
     */
    public static Image getEmoticon(String code) {
        for (int i = 0; i < UiConstants.smileyCodes.length; i++) {
            if (UiConstants.smileyCodes[i].equals(code)) {
                return emoticons[AnimatedImage.frame % emoticons.length][i];
            }
        }
        return null;
    }

    /**
     * A grey copy of the image, keeping its transparency.
     */
    public static Image toGrayscale(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = (((p >> 16) & 0xff) * 30 + ((p >> 8) & 0xff) * 59 + (p & 0xff) * 11) / 100;
            pixels[i] = (p & 0xff000000) | (grey << 16) | (grey << 8) | grey;
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    /**
     * The splash to show at start: the one the server stored ("splash" record) when there is one,
     * otherwise the bundled one; null when there is none.
     */
    public static Image getSplash() {
        if (splashStale) {
            Image stored = storedImage("splash");
            if (stored != null) {
                splashImage = stored;
            }
            splashStale = false;
        }
        return splashImage;
    }

    public static void setSplash(Image image) {
        splashImage = image;
        splashStale = false;
    }

    /**
     * A Base64 PNG record as an image, or null when it is absent or unreadable.
     */
    static Image storedImage(String key) {
        try {
            String data = RecordStorage.get(key);
            if (data == null) {
                return null;
            }
            byte[] bytes = Base64.decodeToBytes(data);
            return Image.createImage(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
