/*
 * Draws a chat line. A bold title, an optional icon and the first wrapped text line share the top
 * row, and the remaining lines start again at the left edge. updateHeight sizes the item to fit
 * all text lines, or the icon if that is taller, plus padding.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageItem extends SizedItem {
	private String title;	
	private Image icon;
	private String[] lines;
	private boolean showSeparator;
	
	public MessageItem(String label, Image icon, String text, boolean hasSeparator, Screen owner) {
		this.title = label;
		this.icon = icon;
		// Wrapping is given the title and its bold font along with the plain text font and
		// narrowContentWidth.
		this.lines = Draw.wrapText(text, GameConfig.plainFont, label, GameConfig.boldFont, 
				0, Screen.narrowContentWidth);
		this.showSeparator = hasSeparator;
		this.updateHeight();
	}
	
	public void updateHeight() {
		// Example: bold height 14, plain 12 and three lines give 14+6+12*2 = 44; a 40-pixel icon
		// needs 46, so the height becomes 46.
		this.height = GameConfig.boldFont.getHeight() + 6;
		this.height += GameConfig.plainFont.getHeight() * (this.lines.length - 1);
		if (this.icon != null) {
			int h = this.icon.getHeight() + 6;
			if (h > this.height)
				this.height = h;
		}
	}
	
	public void paint(Graphics g, int width, int height) {
		int x = 0;
		int y = 3;
		
		if (this.title != null) {
			g.setColor(UiConstants.colorValues[0]);
			g.setFont(GameConfig.boldFont);
			g.drawString(this.title, x, y, Graphics.TOP | Graphics.LEFT);
			x += GameConfig.boldFont.stringWidth(this.title) + 3;
		}
		
		if (this.icon != null) {
			g.drawImage(this.icon, x, y + (GameConfig.boldFont.getHeight() >> 1), Graphics.LEFT | Graphics.VCENTER);
			x += this.icon.getWidth() + 3;
		}
		
		g.setColor(UiConstants.colorValues[0]);
		g.setFont(GameConfig.plainFont);
		g.drawString(this.lines[0], x, y, Graphics.TOP | Graphics.LEFT);
		
		x = 0;
		y = y + g.getFont().getHeight();
		for (int i = 1; i < this.lines.length; i++) {
			g.drawString(this.lines[i], x, y, Graphics.TOP | Graphics.LEFT);
			y += g.getFont().getHeight();
		}
		
		if (showSeparator) {
			g.setColor(GameConfig.separatorColor);
			// The separator uses the paint height argument, so it lies on the item's bottom edge.
			g.drawLine(0, height, width, height);
		}
	}
}
