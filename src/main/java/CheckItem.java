/*
 * Toggleable check box row drawn with the small plain font. Activating it makes it the container's
 * action handler, so the "Select" command toggles the mark and repaints, while any other command
 * is forwarded to the container when that container is also an MenuListener.
 */
import javax.microedition.lcdui.Graphics;

public class CheckItem extends LabelItem implements MenuListener
{
	private boolean checked = false;
	
	public CheckItem(String title)
	{
		super(title, -1, null);
		addCommand("Select");
		label = "Select";
	}
	
	/**
	 * Height is measured once and cached, -1 meaning not yet measured: font height plus 6, with
	 * the baseline at half, so a 14 px font gives 20 and 10.
	 */
	public int getHeight()
	{
		if (itemHeight == -1)
		{
			itemHeight = GameConfig.plainSmallFont.getHeight() + 6;
			baseline = (itemHeight >> 1);
		}
		return itemHeight;
	}
	
	public void paint(Graphics g, int width, int height)
	{
		super.paintWithFont(g, width, height, GameConfig.plainSmallFont);
		
		// Draw checkbox
		int size = GameCanvas.checkBoxSize;
		int startX = width - size;
		// The box is centered vertically on the baseline, then drawn as a background fill, an
		// inner highlight outline one pixel in, and the outer border.
		int startY = baseline - (size >> 1);
		
		g.setColor(GameConfig.backgroundColor);
		g.fillRect(startX, startY, size, size);
		g.setColor(GameConfig.highlightColor);
		g.drawRect(startX + 1, startY + 1, size - 1, size - 1);
		g.setColor(GameConfig.borderColor);
		g.drawRect(startX, startY, size, size);
		
		// The check icon sits just inside the box's left edge, centered on the baseline.
		if (checked) g.drawImage(ImageCache.icons[18], startX + 1, baseline, Graphics.VCENTER | Graphics.LEFT);
	}
	
	public boolean isChecked() { return checked; }
	
	public void activate()
	{
		super.activate();
		owner.setListener(this);
	}
	
	public void onAction(String s)
	{
		if (s == "Select")
		{
			// "Select" button
			onSelect();
		}
		else
		{
			// Pass other commands on to the container
			if (owner instanceof MenuListener)
				((MenuListener)owner).onAction(s);
		}
	}
	
	public void onSelect()
	{
		// Toggle the check mark
		checked = !checked;
		repaint();
	}
}
