/*
 * The application's one canvas. It runs full screen, keeps the canvas size and the handset's key
 * codes in static fields, and passes painting, keys, pointer gestures and size changes to the
 * current Screen. setScreen swaps the current Screen; show and showCanvas switch between the canvas
 * and other Displayables (text boxes, the camera). Soft key codes come from the codes stored by
 * an earlier key setup or by the server, else from the handset family; when neither knows them,
 * needsKeyMapping is true and ErrorPage asks the user to press them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {

    /** Full canvas size (Screen.narrowContentWidth is the narrower content width). */
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;

    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;
    /** Dedicated back key; Integer.MIN_VALUE when the handset has none. */
    public static int backKey = Integer.MIN_VALUE;
    public static int clearKey = -8;
    /** Cycles the text input mode of the T9 editor. */
    public static int textModeKey = '#';
    public static int extraKey = '*';
    /** Types a space in the T9 editor. */
    public static int spaceKey = '0';

    /** Side of an icon or emoticon cell, set by ImageCache.loadIcons. */
    public static int iconSize = 16;
    public static int checkBoxSize = 18;

    /** Handset family, as detected from microedition.platform. */
    public static String deviceModel;

    /** When set, RecordStorage.loadResources skips the bundled splash. */
    public static boolean pendingRebuild;

    private static GameCanvas instance;
    private static Display display;
    private static volatile Screen current;
    private static boolean keysUnknown;

    private int downX;
    private int downY;

    public GameCanvas(Display d) {
        instance = this;
        display = d;
        setFullScreenMode(true);
        detectKeys();
        String res = RecordStorage.get("res");
        int[] size = res == null ? null : Draw.parseNumbers(res);
        if (size != null && size.length >= 2 && size[0] > 0 && size[1] > 0) {
            setSize(size[0], size[1]);
        } else {
            setSize(getWidth(), getHeight());
        }
        Screen.layoutWithDefaultMargin(screenWidth, screenHeight);
        d.setCurrent(this);
    }

    private static void setSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        halfWidth = w >> 1;
        halfHeight = h >> 1;
    }

    /**
     * Soft key codes: those stored by an earlier key setup or by the server ("keys" record,
     * "left|right|back"), else the usual codes of the handset family.
     */
    private void detectKeys() {
        String platform = System.getProperty("microedition.platform");
        if (platform == null) {
            platform = "";
        }
        String p = platform.toLowerCase();
        keysUnknown = false;
        if (p.indexOf("sonyericsson") != -1) {
            deviceModel = "SonyEricsson";
            backKey = -11;
        } else if (p.indexOf("nokia") != -1) {
            deviceModel = "Nokia";
        } else if (p.indexOf("samsung") != -1) {
            deviceModel = "Samsung";
        } else if (p.indexOf("microemulator") != -1) {
            deviceModel = "MicroEmulator";
        } else if (p.indexOf("motorola") != -1 || p.startsWith("moto")) {
            deviceModel = "Motorola";
            leftSoftKey = -21;
            rightSoftKey = -22;
        } else if (p.indexOf("siemens") != -1 || p.startsWith("sie-")) {
            deviceModel = "Siemens";
            leftSoftKey = -1;
            rightSoftKey = -4;
        } else {
            deviceModel = "Generic";
            // A handset that names -6 as a soft key uses the common -6/-7 pair.
            keysUnknown = true;
            try {
                String name = getKeyName(-6);
                if (name != null && name.toUpperCase().indexOf("SOFT") != -1) {
                    keysUnknown = false;
                }
            } catch (Exception e) {
            }
        }
        String[] stored = Draw.split(RecordStorage.get("keys"), '|');
        if (stored != null && stored.length == 3) {
            applyKeys(stored[0], stored[1], stored[2]);
        }
    }

    /**
     * Sets the three soft key codes; returns false, changing nothing, when left or right is not a
     * number. A back key that is not a number means none.
     */
    private static boolean applyKeys(String l, String r, String b) {
        int left;
        int right;
        try {
            left = Integer.parseInt(l.trim());
            right = Integer.parseInt(r.trim());
        } catch (Exception e) {
            return false;
        }
        leftSoftKey = left;
        rightSoftKey = right;
        try {
            backKey = Integer.parseInt(b.trim());
        } catch (Exception e) {
            backKey = Integer.MIN_VALUE;
        }
        keysUnknown = false;
        return true;
    }

    /**
     * Soft key codes from the server or the key setup page, kept for the next start.
     */
    public static void loadSoftKeys(String l, String r, String b) {
        if (applyKeys(l, r, b)) {
            RecordStorage.put("keys", leftSoftKey + "|" + rightSoftKey + "|"
                    + (backKey == Integer.MIN_VALUE ? "null" : String.valueOf(backKey)));
        }
    }

    public static boolean needsKeyMapping() {
        return keysUnknown;
    }

    /**
     * Canvas size given by the server as "WxH", for handsets that report their size wrongly.
     * store keeps it for the next start; apply uses it now and lays the screens out again.
     */
    public static void setResolution(String spec, boolean store, boolean apply) {
        int[] size = Draw.parseNumbers(spec);
        if (size.length < 2 || size[0] <= 0 || size[1] <= 0) {
            return;
        }
        if (store) {
            RecordStorage.put("res", size[0] + "x" + size[1]);
        }
        if (apply) {
            setSize(size[0], size[1]);
            Screen.layoutWithDefaultMargin(screenWidth, screenHeight);
            instance.repaint();
        }
    }

    /**
     * Makes s the current screen: the screen left gets onHidden, s gets showNotify. Null is
     * ignored.
     */
    public static void setScreen(Screen s) {
        if (s == null) {
            return;
        }
        Screen old = current;
        current = s;
        if (old != null && old != s) {
            old.onHidden();
        }
        s.showNotify();
        instance.repaint();
    }

    public static Screen getScreen() {
        return current;
    }

    public static boolean isScreen(Screen s) {
        return current == s;
    }

    /**
     * Shows another Displayable in place of the canvas.
     */
    public static void show(Displayable d) {
        display.setCurrent(d);
    }

    /**
     * Shows the canvas again after another Displayable.
     */
    public static void showCanvas() {
        display.setCurrent(instance);
        instance.repaint();
    }

    /**
     * True while another Displayable (a text box, the camera) covers the canvas.
     */
    public static boolean isNotCurrent() {
        return display.getCurrent() != instance;
    }

    public static int getColorCount() {
        return display.numColors();
    }

    public static int numAlphaLevels() {
        return display.numAlphaLevels();
    }

    protected void paint(Graphics g) {
        Screen s = current;
        if (s != null) {
            s.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        Screen s = current;
        if (s == null) {
            return;
        }
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        s.handleKey(keyCode, action);
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        downX = x;
        downY = y;
    }

    /**
     * A gesture is handled once, on release: a short move is a tap, a long one a swipe.
     */
    protected void pointerReleased(int x, int y) {
        Screen s = current;
        if (s == null) {
            return;
        }
        s.handlePointerDrag(downX, downY, x, y);
        s.handlePointerRelease(x, y, downX, downY);
        repaint();
    }

    protected void sizeChanged(int w, int h) {
        setSize(w, h);
        Screen.layoutWithDefaultMargin(w, h);
        repaint();
    }
}
