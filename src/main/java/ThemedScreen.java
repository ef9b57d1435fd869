/*
 * Base screen adding shared chrome: a title bar with status icons, a themed or plain background, a
 * four-pixel gradient scroll bar and a shortcut overlay toggled with '0'. initColors must run
 * before painting so the scroll bar color arrays are filled. handleKey first resends a pending
 * default status, then offers the key to the shortcut handler, and only keys it does not consume
 * reach Screen. paint draws the overlay after the normal screen so it sits on top.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ThemedScreen extends Screen
{
	public static boolean shortcutsVisible;
	public boolean shortcutKeysEnabled = true;
	
	public static void initColors()
	{
		// Four-step gradients: scrollBarColors feeds the highlighted scroll segment and
		// scrollTrackColors the full-height track in paintScrollBar.
		Draw.fillGradient(Screen.scrollBarColors, GameConfig.scrollBarStartColor, GameConfig.scrollBarEndColor, 4);
		Draw.fillGradient(Screen.scrollTrackColors, GameConfig.scrollTrackStartColor, GameConfig.scrollTrackEndColor, 4);
	}
	
	// --- Instance and static methods ---
	
	public ThemedScreen()
	{
		topY = Screen.titleHeight;
	}
	
	public ThemedScreen(String s)
	{
		super(s);
		topY = Screen.titleHeight;
	}
	
	/**
	 * Keys are only consumed when shortcutKeysEnabled is set; a consumed key repaints so overlay or
	 * flag changes show at once.
	 */
	public boolean consumeKey(int key)
	{
		// Indicates if a key event was consumed
		if (shortcutKeysEnabled && handleShortcutKey(key))
		{
			repaint();
			return true;
		}
		else return false;
	}
	
	public static boolean handleShortcutKey(int key)
	{
		if (key == '0') // Toggle the shortcut overlay
		{
			shortcutsVisible = !shortcutsVisible;
			return true;
		}
		
		// While the overlay is up every key is swallowed; '1' opens menu entry 0, '2' entry 1 and
		// so on, while '6' toggles alertFlags[8], which hides title icon 23 when set, and saves
		// settings.
		if (shortcutsVisible)
		{
			// '6' toggles alert flag 8, other keys open main menu entries
			if (key == '6')
			{
				AppState.alertFlags[8] = !AppState.alertFlags[8];
				AppState.saveSettings();
			}
			else MainMenuForm.openMenuItem(key - '1');
			
			return true;
		}
		return false;
	}
	
	public void drawShortcuts(Graphics g)
	{
		if (!shortcutsVisible) return;
		// Draw overlay box
		int startX = 0;
		// The box covers a title row, one row per menu item and a spare row, each plainFont height
		// plus 2; with a 12 px font and 5 items it starts 14 × 7 = 98 px above bottomY.
		int startY = Screen.bottomY - ((GameConfig.plainFont.getHeight() + 2) *
				(UiConstants.mainMenuItems.length + 2));
		int width = GameCanvas.screenWidth;
		int height = Screen.bottomY;
		g.setColor(GameConfig.borderColor);
		g.drawRect(startX, startY, width - 1, height);
		g.setColor(GameConfig.highlightColor);
		g.drawRect(startX + 1, startY + 1, width - 3, height);
		g.setColor(GameConfig.backgroundColor);
		g.fillRect(startX + 2, startY + 2, width - 4, height);
		// Draw title
		g.setFont(GameConfig.boldFont);
		g.setColor(GameConfig.textColor);
		g.drawString("2go Shortcut Keys:", GameCanvas.halfWidth, startY + 4, Graphics.TOP | Graphics.HCENTER);
		// Draw content
		g.setFont(GameConfig.plainFont);
		for (int i = 0; i < UiConstants.mainMenuItems.length; ++i)
		{
			startY += GameConfig.plainFont.getHeight() + 2;
			g.drawString((i + 1) + " " + UiConstants.mainMenuItems[i], GameCanvas.halfWidth, startY + 4, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	// --- Paint methods ---
	
	public void paintTitle(Graphics g)
	{
		if (hasTitleImage)
			drawTitleBar(g, this.title, titleImage);
		else
			drawTitleBar(g, this.title, null);
	}
	
	/**
	 * Translation is reset first so the bar is drawn in absolute screen coordinates whatever the
	 * caller translated to.
	 */
	public static void drawTitleBar(Graphics g, String title, Image logo)
	{
		// Title color background
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		int ybias = 0;
		int height = (logo == null) ? Screen.titleHeight : Screen.titleBarHeight;
		// Theme state 2 with a loaded title image uses the image, tiled across in landscape;
		// otherwise the bar is two gradient halves.
		if (GameConfig.state == 2 && ImageCache.titleBarImage != null)
		{
			if (Screen.landscape) Draw.drawTiledImage(g, ImageCache.titleBarImage,
					0, 0, GameCanvas.screenWidth, Graphics.TOP);
			else g.drawImage(ImageCache.titleBarImage, 0, 0, 0);
		}
		else
		{
			Draw.fillGradient(g, 0, 0, GameCanvas.screenWidth,
					height >> 1, GameConfig.titleBarTopStartColor, GameConfig.titleBarTopEndColor);
			Draw.fillGradient(g, 0, height >> 1, GameCanvas.screenWidth,
					height >> 1, GameConfig.titleBarBottomStartColor, GameConfig.titleBarBottomEndColor);
		}
		
		int gradEnd = Screen.titleHeight >> 1;
		
		// Icons are placed from the right edge leftwards
		int cx = GameCanvas.screenWidth - 1;
		// Each icon is right-anchored at cx and centered vertically on gradEnd, then cx moves left
		// by its width plus 2 px; order is logo, reconnect status, icon 23, icon 10 for a
		// non-empty activeItems and icon 34 for a non-empty highlightedItems.
		int dir = -1;
		int pos = Graphics.RIGHT;
		
		if (logo != null)
		{
			g.drawImage(logo, cx, ybias, Graphics.TOP | pos);
			g.setColor(GameConfig.borderColor);
			g.drawRect(cx, ybias, dir * logo.getWidth(), logo.getHeight());
			cx = cx + (dir * logo.getWidth()) + (dir * 2);
		}
		
		if (AppState.reconnecting) {g.drawImage(ImageCache.icons[Draw.statusIconIndex(AppState.statusCode)], cx, gradEnd, Graphics.VCENTER | pos); cx = cx + (dir * (ImageCache.icons[Draw.statusIconIndex(AppState.statusCode)].getWidth())) + (dir * 2);}
		
		if (!AppState.alertFlags[8]) {g.drawImage(ImageCache.icons[23], cx, gradEnd, Graphics.VCENTER | pos); cx = cx + (dir * (ImageCache.icons[23].getWidth())) + (dir * 2);}
		if (Twogo.activeItems != null && Twogo.activeItems.size() > 0) {g.drawImage(ImageCache.icons[10], cx, gradEnd, Graphics.VCENTER | pos); cx = cx + (dir * (ImageCache.icons[10].getWidth())) + (dir * 2);}
		if (Twogo.highlightedItems != null && Twogo.highlightedItems.size() > 0) {g.drawImage(ImageCache.icons[34], cx, gradEnd, Graphics.VCENTER | pos); cx = cx + (dir * (ImageCache.icons[34].getWidth())) + (dir * 2);}
		
		// Center title text in the space left by the icons
		int textx = 0;
		// The title is centered in the space left of the icons: on a 240 px screen with two 16 px
		// icons cx ends at 239 − 18 − 18 = 203, so textx is 101.
		if (pos == Graphics.RIGHT) textx = cx >> 1;
		else if (pos == Graphics.LEFT) textx = cx + ((GameCanvas.screenWidth - cx) >> 1);
		int texty = gradEnd - (GameConfig.defaultFont.getHeight() >> 1);
		
		// Draw title text
		g.setFont(GameConfig.titleFont);
		g.setColor(GameConfig.titleTextColor);
		g.drawString(title, textx, texty, Graphics.TOP | Graphics.HCENTER);
	}
	
	public void paintScrollBar(Graphics g)
	{
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		// Draw scroll bar
		for (int i = 0; i < 4; ++i)
		{
			g.setColor(Screen.scrollTrackColors[i]);
			// Column i of the track spans the full view height; the highlighted segment starts
			// scrollThumbY below topY and runs scrollThumbLength pixels.
			g.drawLine(Screen.itemWidth + i, topY, Screen.itemWidth + i, topY + viewHeight);
			g.setColor(Screen.scrollBarColors[i]);
			g.drawLine(Screen.itemWidth + i, topY + scrollThumbY,
					Screen.itemWidth + i, topY + scrollThumbY + scrollThumbLength);
		}
	}
	
	public void paintBody(Graphics g)
	{
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		// If we can't find the background, clear canvas in background color
		if (GameConfig.state == 2 && ImageCache.background != null && ImageCache.titleBarImage != null)
		{
			// A background narrower than the screen is drawn centered over a solid fill with
			// margin pixels cropped from both sides.
			if (ImageCache.background.getWidth() < GameCanvas.screenWidth)
			{
				g.setColor(GameConfig.backgroundColor);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				
				// Draw the background image without its margins
				int croppedWidth = ImageCache.background.getWidth() - 2 * Screen.margin;
				g.drawRegion(ImageCache.background, Screen.margin, 0, croppedWidth,
						ImageCache.background.getHeight(), 0, GameCanvas.halfWidth, GameCanvas.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
			}
			else
			{
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				g.drawImage(ImageCache.background, GameCanvas.halfWidth, ImageCache.titleBarImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
			}
		}
		else
		{
			g.setColor(GameConfig.backgroundColor);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		drawShortcuts(g);
	}
	
	/**
	 * Any key while a status change is pending restores the default status and pings once before
	 * the key is handled.
	 */
	public void handleKey(int keyCode, int gameAction)
	{
		// Restore the default status and send it
		if (AppState.statusPending)
		{
			AppState.statusPending = false;
			AppState.statusCode = UiConstants.statusChars[0];
			Twogo.instance.sendStatus();
		}
		
		// Shortcut keys are ignored when a dialog is up or loading.
		if (!selecting && !Screen.loading && !Screen.popup.isShown() &&
				!(this instanceof BaseScreen) && consumeKey(keyCode)) return;
		
		// Keys reach Screen only when no shortcut consumed them; selection mode and BaseScreen
		// instances bypass shortcuts entirely.
		super.handleKey(keyCode, gameAction);
	}
}
