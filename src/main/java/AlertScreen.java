/*
 * The status page shown while connecting and logging in: the current status text ("Connecting",
 * "Logging In", ...) with dots that ClockTask animates once a second. It holds no items. The right
 * soft key gives up the attempt and opens the login form; other keys do nothing here. The status
 * is set from the connection threads, so it is only stored and repainted.
 */
import javax.microedition.lcdui.Graphics;

public class AlertScreen extends ThemedScreen {

    public static Screen instance = new AlertScreen();

    private static volatile String message = "";
    private static int frame = 0;

    public AlertScreen() {
        super("Please wait");
    }

    public static void show() {
        GameCanvas.setScreen(instance);
    }

    public static void showStatus(String text) {
        message = text == null ? "" : text;
        instance.repaint();
    }

    public static String getMessage() {
        return message;
    }

    /**
     * Moves the dots on: ".", "..", "...", then "." again.
     */
    public static void nextFrame() {
        frame = (frame + 1) % UiConstants.dotLabels.length;
        instance.repaint();
    }

    public void paintBody(Graphics g) {
        super.paintBody(g);
        g.setFont(GameConfig.plainFont);
        g.setColor(GameConfig.textColor);
        // Placed as if the longest dots were drawn, so the text does not move as they change.
        String longest = message + UiConstants.dotLabels[UiConstants.dotLabels.length - 1];
        int x = (GameCanvas.screenWidth - GameConfig.plainFont.stringWidth(longest)) >> 1;
        if (x < 0) {
            x = 0;
        }
        int y = GameCanvas.halfHeight - (GameConfig.plainFont.getHeight() >> 1);
        g.drawString(message + UiConstants.dotLabels[frame], x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void paintChrome(Graphics g) {
        drawSoftKeys(g, null, "Login", false);
    }

    public void handleKey(int keyCode, int gameAction) {
        if (keyCode != GameCanvas.rightSoftKey) {
            return;
        }
        // The attempt is given up, so the login form can open a new connection.
        if (Twogo.connection != null) {
            Twogo.connection.close();
        }
        Twogo.loginForm.open();
    }
}
