/*
 * A single shared progress screen driven by static calls. show stores the text, maximum and return
 * screen, resets the count to 0 and displays the one instance. advanceProgress steps the bar
 * toward the maximum, nextFrame cycles the dot animation, and finishProgress leaves for the stored
 * screen or reconnects. paintItems draws the text with the current dots above the bar.
 */
import javax.microedition.lcdui.Graphics;

public class ProgressCanvas extends ThemedScreen {
    public static ProgressCanvas instance = new ProgressCanvas();

    private static int frameIndex = 0;
    private static String progressText;
    private static int progressMax;
    private static int progressValue;
    private static Screen nextScreen;

    public ProgressCanvas() {
        super("2go");
    }

    public static void show(int max, String text, Screen returnTo) {
        progressText = text;
        progressMax = max;
        progressValue = 0;
        nextScreen = returnTo;
        GameCanvas.setScreen(instance);
    }

    public static void advanceProgress() {
        // The count stops at the maximum: with max 5, a sixth call changes nothing and does not
        // repaint.
        if (progressValue == progressMax) {
            return;
        }
        progressValue++;
        instance.repaint();
    }

    public static void finishProgress() {
        progressValue = 0;
        Screen.setLoading(false);
        // The screen goes back only to a return screen that has items; a null or empty one leads
        // to Twogo.reconnect instead.
        if (nextScreen != null && nextScreen.size() != 0) {
            GameCanvas.setScreen(nextScreen);
        } else {
            Twogo.reconnect();
        }
    }

    public static void nextFrame() {
        frameIndex++;
        // frameIndex cycles 0, 1, 2 and picks the dotLabels entry added after the text.
        if (frameIndex > 2) {
            frameIndex = 0;
        }
        instance.repaint();
    }

    public void paintItems(Graphics g) {

        // The text's top sits half a line above the vertical centre, and the bar is drawn directly
        // below it.
        int y = GameCanvas.halfHeight - (GameConfig.plainFont.getHeight() >> 1);
        g.setColor(GameConfig.textColor);
        g.setFont(GameConfig.plainFont);
        g.drawString(progressText + UiConstants.dotLabels[frameIndex], Screen.margin, y, Graphics.TOP | Graphics.LEFT);
        y += GameConfig.plainFont.getHeight();
        Draw.drawProgress(g, Screen.margin, y, GameCanvas.screenWidth - Screen.margin, GameConfig.plainFont.getHeight(), GameConfig.plainFont, progressValue, progressMax, true, true);
    }
}
