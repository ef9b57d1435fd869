import javax.microedition.lcdui.Graphics;

/**
 * Blank screen that paints a white background.
 */
public class StartupScreen extends ThemedScreen {

    public StartupScreen() {
        super("2go");
    }

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
