/*
 * Display-only gauge: a title line over a progress bar showing progress out of max.
 */
import javax.microedition.lcdui.Graphics;

public class SliderItem extends SizedItem {

    private String title;
    private int progress;
    private int max;

    public SliderItem(String title, int max) {
        this.title = title;
        this.max = max;
        // 3 above the title, 2 between title and bar, 3 below the bar.
        height = 3 + GameConfig.plainFont.getHeight() + 2 + barHeight() + 3;
    }

    private int barHeight() {
        return GameConfig.plainSmallFont.getHeight() + 2;
    }

    public void setValue(int v) {
        progress = v;
        repaint();
    }

    public void paint(Graphics g, int width, int h) {
        int y = 3;
        g.setFont(GameConfig.plainFont);
        g.setColor(GameConfig.textColor);
        g.drawString(title, 0, y, Graphics.LEFT | Graphics.TOP);
        y += GameConfig.plainFont.getHeight() + 2;
        Draw.drawProgress(g, 0, y, width, barHeight(), GameConfig.plainSmallFont, progress, max, active, true);
    }
}
