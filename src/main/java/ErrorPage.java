/*
 * Key setup page, shown at start instead of logging in when the soft key codes of the handset are
 * not known. It asks for the left soft key, then the right one, stores both (GameCanvas.loadSoftKeys
 * keeps them for later starts) and goes on to log in. Printable keys (digits, '*', '#') are not
 * taken as soft keys.
 */
import javax.microedition.lcdui.Graphics;

public class ErrorPage extends ThemedScreen {

    private int step;
    private int leftKey;

    public ErrorPage() {
        super("Key Setup");
    }

    public static void show() {
        GameCanvas.setScreen(new ErrorPage());
    }

    public void paintBody(Graphics g) {
        super.paintBody(g);
        String text;
        if (step == 0) {
            text = "Your phone's menu keys are not known. Please press the key under the LEFT corner of the screen.";
        } else {
            text = "Now press the key under the RIGHT corner of the screen.";
        }
        String[] lines = Draw.wrapText(text, GameConfig.plainFont, 0, Screen.contentWidth);
        g.setFont(GameConfig.plainFont);
        g.setColor(GameConfig.textColor);
        int y = topY + 4;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], Screen.margin + 2, y, Graphics.TOP | Graphics.LEFT);
            y += GameConfig.plainFont.getHeight();
        }
    }

    public void paintChrome(Graphics g) {
        drawSoftKeys(g, null, null, false);
    }

    public void handleKey(int keyCode, int gameAction) {
        if (keyCode >= 32 && keyCode <= 126) {
            return;
        }
        if (step == 0) {
            leftKey = keyCode;
            step = 1;
            repaint();
        } else if (keyCode != leftKey) {
            GameCanvas.loadSoftKeys(String.valueOf(leftKey), String.valueOf(keyCode), "null");
            Twogo.instance.showLoggingIn();
        }
    }
}
