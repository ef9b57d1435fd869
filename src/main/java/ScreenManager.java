/*
 * A full-screen splash that fills the screen black and centres the splash image. show resets the
 * timeout flag, records the launch URL and the next screen, and schedules a StartupTask on the
 * shared timer after 4500 ms. The next screen is null on error, and the current screen when none
 * is given. While the splash is shown, key 5 opens launchUrl through the platform and then shuts
 * the application down.
 */
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenManager extends ThemedScreen {

    private Screen nextScreen;
    private String launchUrl = null;
    private volatile boolean timedOut;
    /** One timer for every showing, so no idle timer thread is left behind by each. */
    private final Timer timer = new Timer();

    public ScreenManager() {
        super(null);
        showChrome = false;
        timedOut = false;
    }

    public void show(Screen screen, boolean isError, String url) {
        timedOut = false;
        launchUrl = url;
        if (isError) {
            nextScreen = null;
        } else if (screen == null) {
            // With no screen given, the next screen is whatever was showing before this splash
            // replaced it.
            nextScreen = GameCanvas.getScreen();
        } else {
            nextScreen = screen;
        }
        GameCanvas.setScreen(this);
        timer.schedule(new StartupTask(), 4500L);
    }

    public void markTimedOut() {
        timedOut = true;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public Screen getNextScreen() {
        return nextScreen;
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Anchor 3 is HCENTER with VCENTER, so the image is centred on the middle point.
        g.drawImage(ImageCache.getSplash(), GameCanvas.halfWidth, GameCanvas.halfHeight, 3);
    }

    // Key 5 opens the launch URL, if one was given.
    public void handleKey(int keyCode, int gameAction) {
        if (keyCode != Canvas.KEY_NUM5) {
            return;
        }
        // The literal text "null" counts as no URL.
        if (launchUrl == null || launchUrl.equals("null")) {
            return;
        }
        try {
            Twogo.instance.platformRequest(launchUrl);
            // Runs only if platformRequest returns without throwing; a ConnectionNotFoundException
            // skips the shutdown.
            Twogo.instance.shutdown();
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
