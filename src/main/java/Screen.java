/*
 * Screen is an abstract base for list-style screens. It keeps a vector of item slots, each with an
 * on-screen y and an unscrolled absY, and scrolls the list by shifting y alone. It tracks the
 * focused item and paints, in order, the body, the items, a pop-up command menu, the scroll bar,
 * the title, the soft-key bar and the shared editor popup. Static layout fields set by
 * computeLayout are shared by every screen. Key, tap and drag input all reach handleKey, which
 * either navigates or passes to handleCommand; handleCommand opens the menu or hands actions to
 * the MenuListener. paint calls refreshCommands first, so menuItems always reflects the current
 * popup, item or command state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Screen {
	/**
	 * When set, and no center label is given, paintChrome passes it on so clockText is drawn
	 * centered in the soft-key bar.
	 */
	public boolean showClock = false;
	
	/**
	 * Shared by all screens and drawn by drawSoftKeyBar whenever the clock is requested.
	 */
	public static String clockText = "";

	/**
	 * One editor instance shared by all screens. While it is shown and no menu is open, it
	 * receives keys and paints its own soft keys instead of the screen.
	 */
	public static T9Editor popup = new T9Editor();

	/**
	 * Whether page down and page up are used for navigation, instead of regular
	 * up and down
	 */
	public boolean pagedNav;

	/** Whether this screen is currently active */
	public boolean active;

	/**
	 * True while the pop-up command menu is open. Up and down then move through the menu, and the
	 * soft labels become Select and Cancel.
	 */
	public boolean selecting = false;

	/**
	 * The screen that back keys return to. A screen whose parent is itself is treated as the root:
	 * its right soft key is labelled Quit and asks for confirmation.
	 */
	public Screen parent;

	/**
	 * Right soft label used when parent is another screen.
	 */
	public String backLabel = "Back";

	/**
	 * When not null, it takes the place of the item or command name as the left soft label.
	 */
	public String softLabel = null;

	public static int narrowContentWidth;

	public static int contentWidth;

	public static int screenHeight;

	public static boolean landscape;

	public static boolean wide;

	/**
	 * Shared by all screens. Screens other than BaseScreen draw "Loading..." instead of their
	 * items and drop most keys while it is set.
	 */
	public static volatile boolean loading;

	/**
	 * Gates the LEFT and RIGHT actions, which act as back and fire.
	 */
	public boolean keysEnabled;

	/** Flags some screens set: scrollLocked and scrollable for their lists, showChrome (title and soft keys) and
	 * showScrollbar for painting. */
	public boolean scrollLocked, scrollable = true, showChrome = true, showScrollbar = true;

	/**
	 * Holds the margin last passed to computeLayout, so layoutWithDefaultMargin reuses it on a
	 * size change.
	 */
	public static int margin = 0;

	public static void layoutWithMargin(int margin) {
		computeLayout(GameCanvas.screenWidth, GameCanvas.screenHeight, margin);
	}

	public static void layoutWithDefaultMargin(int width, int height) {
		computeLayout(width, height, margin);
	}

	/**
	 * Recomputes every shared layout field from the canvas size, so call it again after a size
	 * change and before any screen lays out items. With width 240 and margin 0,
	 * narrowContentWidth is 240-0-2-4-2 = 232 and contentWidth is 240-4 = 236.
	 */
	public static void computeLayout(int width, int height, int margin) {
		Screen.margin = margin;
		screenHeight = height;
		narrowContentWidth = width;
		narrowContentWidth -= margin;
		narrowContentWidth -= 2;
		// The right side always loses at least 4 pixels, even with a smaller margin; paintItems
		// uses this narrower width only when a scroll bar is showing.
		narrowContentWidth -= Math.max(4, margin);
		narrowContentWidth -= 2;
		// The margin is taken from both sides here, unlike the narrow width, which takes it once.
		contentWidth = width - 4 - 2 * margin;
		// Computed only while lineHeight is still negative, so the first nonzero width fixes it: a
		// width of 240 gives 240*14/100 = 33.
		if (width > 0 && ImageCache.lineHeight < 0)
			ImageCache.lineHeight = (width * 14 / 100);
		// label areas
		if (ImageCache.titleBarImage == null) {
			titleHeight = GameConfig.titleFont.getHeight() + 2;
		} else {
			titleHeight = ImageCache.titleBarImage.getHeight();
		}
		// The bar is tall enough for the title or for one line, whichever is larger.
		titleBarHeight = Math.max(titleHeight, ImageCache.lineHeight);
		if (ImageCache.softKeyBarImage == null) {
			// bottomY is the first row of the soft-key bar, from the bar image if present or from
			// the bold small font otherwise, then one pixel higher.
			bottomY = screenHeight - GameConfig.boldSmallFont.getHeight();
		} else {
			bottomY = screenHeight - ImageCache.softKeyBarImage.getHeight();
		}
		bottomY--;
		// items
		itemWidth = width - 4;
		// menus
		menuHeight = height * 75 / 100 + 4 * 2;
		menuWidth = width * 90 / 100;
		// Subtraction binds tighter than the shift, so this halves the leftover width: a width of
		// 240 and a menuWidth of 216 give menuX = 12.
		menuX = width - menuWidth >> 1;
		menuTextX = (menuWidth >> 1) + menuX;
		// The menu ends 4 pixels above the soft-key bar.
		menuY = bottomY - menuHeight - 4;
		// One row is kept for the header line that paintMenu draws above the entries.
		maxMenuRows = menuHeight / GameConfig.defaultFont.getHeight() - 1;
		// A square screen counts as portrait; both flags always change together.
		if (width > height) {
			Screen.landscape = true;
			Screen.wide = true;
		} else {
			Screen.landscape = false;
			Screen.wide = false;
		}
	}

	/**
	 * The menu geometry fields are private and derived only in computeLayout.
	 */
	private static int menuHeight;

	private static int menuWidth;

	private static int menuX;

	private static int menuY;

	private static int menuTextX;

	private static int maxMenuRows;

	public static int titleHeight;

	public static int titleBarHeight;

	public static int bottomY;

	public static int itemWidth;

	public boolean hasTitleImage;

	/**
	 * The top of the item area: titleHeight without a title image, titleBarHeight with one.
	 */
	public int topY;

	/**
	 * Sets the shared flag without repainting; setLoadingState also repaints.
	 */
	public static synchronized void setLoading(boolean loading) {
		Screen.loading = loading;
	}

	public static int[] scrollBarColors = new int[4];

	public static int[] scrollTrackColors = new int[4];

	/**
	 * setTitleImage derives topY and viewHeight from the static layout, so computeLayout has to
	 * run before screens are built.
	 */
	public Screen() {
		title = "";
		this.items = new Vector();
		this.keysEnabled = true;
		pagedNav = false;
		setTitleImage(null, false);
	}

	public Screen(final String title) {
		this.title = title;
		this.items = new Vector();
		this.keysEnabled = true;
		pagedNav = false;
		setTitleImage(null, false);
	}

	/**
	 * A null or empty title is ignored and the previous title stays.
	 */
	public void setTitle(final String title) {
		if (title == null || title.equals(""))
			return;
		this.title = title;
		repaint();
	}

	public void setTitleImage(final Image image, final boolean shiftItems) {
		// dy is the extra height the title bar has over the plain title. When shiftItems is set,
		// existing items move down or up by that amount so they stay below the header.
		int dy = titleBarHeight - titleHeight;
		this.titleImage = image;
		if (image == null) {
			topY = titleHeight;
			hasTitleImage = false;
			if (shiftItems)
				shiftItemsBack(0, dy);
		} else {
			topY = titleBarHeight;
			hasTitleImage = true;
			if (shiftItems)
				shiftItemsFrom(0, dy);
		}
		// Recomputed from the current bottomY on each call.
		viewHeight = bottomY - topY;
	}

	public String getTitle() {
		return title;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * The vector is created lazily. Vector.contains compares with equals, so a command name is
	 * stored once.
	 */
	public void addCommand(final String command) {
		if (commands == null) {
			commands = new Vector();
		}
		if (commands.contains(command))
			return;
		commands.addElement(command);
	}

	/**
	 * Relies on commands existing already, created by addCommand or clearCommands.
	 */
	public void removeCommand(final String command) {
		commands.removeElement(command);
	}

	/**
	 * Leaves an empty vector rather than null, so refreshCommands still picks it and paintChrome
	 * draws no left label from it.
	 */
	public void clearCommands() {
		commands = new Vector();
	}

	public Image titleImage;

	/**
	 * The height between topY and bottomY; the scroll thumb length and position are scaled to it.
	 */
	public int viewHeight;

	public String title;

	/**
	 * The screen's own command names, used when neither the popup nor the current item supplies
	 * labels.
	 */
	public Vector commands;

	/**
	 * ItemSlot elements in display order.
	 */
	private Vector items;

	/**
	 * The menu shows entries from firstVisible up to, but not including, lastVisible. A
	 * lastVisible of 0 makes the next paintMenu recompute the window.
	 */
	public int lastVisible;

	public int firstVisible;

	public int selectedIndex;

	/**
	 * The focused list item, as opposed to selectedIndex, which is the highlighted menu entry.
	 */
	public volatile int currentIndex;

	private MenuListener listener;

	/**
	 * Rebuilt by refreshCommands at the start of every paint.
	 */
	public Vector menuItems;

	/**
	 * restoreScroll looks for this item first and falls back to savedIndex when it is no longer in
	 * the list.
	 */
	public volatile FormItem savedItem = null;

	public volatile int savedIndex = 0;

	/**
	 * The on-screen y of the first item when saveScroll last ran.
	 */
	private int firstItemY;

	public int scrollThumbLength;

	public int scrollThumbY;

	public void setLoadingState(final boolean b) {
		loading = b;
		repaint();
	}

	public void paintTitle(final Graphics graphics) {
	}

	public static void drawSoftKeys(final Graphics graphics,
			final String left, final String right, final boolean showClock) {
		drawSoftKeyBar(graphics, left, right, null, showClock);
	}

	public static void drawSoftKeysWithLabel(final Graphics graphics,
			final String left, final String right, final String center) {
		drawSoftKeyBar(graphics, left, right, center, false);
	}

	/**
	 * Drawing starts by resetting the translation, so the bar is placed in screen coordinates
	 * whatever item translation is left over.
	 */
	public static void drawSoftKeyBar(final Graphics graphics,
			final String left, final String right, final String center,
			final boolean showClock) {
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		// The bar image is tiled across the width when it is narrower than the screen and drawn
		// once otherwise. Without it, two gradients split the font height and a line marks the top
		// edge.
		if (GameConfig.state == 2
				&& ImageCache.softKeyBarImage != null) {
			if (ImageCache.softKeyBarImage.getWidth() < GameCanvas.screenWidth) {
				Draw.drawTiledImage(graphics, ImageCache.softKeyBarImage, 0,
						GameCanvas.screenHeight, GameCanvas.screenWidth,
						Graphics.BOTTOM);
			} else {
				graphics.drawImage(ImageCache.softKeyBarImage, 0,
						GameCanvas.screenHeight, Graphics.BOTTOM
								| Graphics.LEFT);
			}
		} else {
			// The bar sits at the bottom even while the text editor has moved bottomY up.
			int barY = screenHeight - GameConfig.boldSmallFont.getHeight() - 1;
			Draw.fillGradient(graphics, 0, barY, GameCanvas.screenWidth,
					GameConfig.boldSmallFont.getHeight() >> 1,
					GameConfig.softKeyBarTopStartColor, GameConfig.softKeyBarTopEndColor);
			Draw.fillGradient(graphics, 0, barY
					+ (GameConfig.boldSmallFont.getHeight() >> 1),
					GameCanvas.screenWidth,
					(GameConfig.boldSmallFont.getHeight() >> 1) + 2,
					GameConfig.softKeyBarBottomStartColor, GameConfig.softKeyBarBottomEndColor);
			// line
			graphics.setColor(GameConfig.softKeyBarLineColor);
			graphics.drawLine(0, screenHeight
					- GameConfig.boldSmallFont.getHeight() - 1,
					GameCanvas.screenWidth, screenHeight
							- GameConfig.boldSmallFont.getHeight() - 1);
		}
		// soft key labels
		graphics.setColor(GameConfig.softKeyTextColor);
		graphics.setFont(GameConfig.boldSmallFont);
		// Labels sit on the bottom edge: right-aligned 2 pixels from the right, left-aligned 2
		// pixels from the left. A center label wins over the clock.
		if (right != null)
			graphics.drawString(right, GameCanvas.screenWidth - 2,
					GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		if (left != null) {
			graphics.drawString(left, 2, GameCanvas.screenHeight,
					Graphics.BOTTOM | Graphics.LEFT);

		}
		if (center != null) {
			graphics.drawString(center, GameCanvas.halfWidth,
					GameCanvas.screenHeight, Graphics.BOTTOM
							| Graphics.HCENTER);
		} else if(showClock){
			graphics.drawString(Screen.clockText, GameCanvas.halfWidth,
					GameCanvas.screenHeight, Graphics.BOTTOM
							| Graphics.HCENTER);
		}
	}

	/**
	 * Called after the items are painted, when the list has a scroll bar.
	 *
	 * @param graphics
	 *            Graphics object to use
	 */
	public abstract void paintScrollBar(Graphics graphics);

	public void paintChrome(final Graphics graphics) {
		// title and soft key labels
		if (!selecting && popup.isShown()) {
			popup.paintSoftKeys(graphics);
			return;
		}
		String lsk = null;
		String rsk = null;
		// The right label is Cancel while the menu is open, Quit on a root screen, backLabel with
		// a parent, and none otherwise.
		if (selecting) {
			rsk = "Cancel";
		} else if (parent == this) {
			rsk = "Quit";
		} else if (parent != null) {
			rsk = backLabel;
		}

		// During loading, screens other than BaseScreen show only the right label.
		if (loading && !(this instanceof BaseScreen)) {
			drawSoftKeys(graphics, null, rsk, false);
		} else {
			// With no commands at all there is no left label and no clock.
			if (menuItems == null) {
				drawSoftKeys(graphics, null, rsk, false);
				return;
			}
			// The left label is chosen in this order: Select, softLabel, the current item's label,
			// the single command's name, then Menu for several commands.
			if (selecting) {
				lsk = "Select";
			} else if (softLabel != null) {
				lsk = softLabel;
			} else if (getItem(currentIndex) != null
					&& getItem(currentIndex).label != null) {
				lsk = getItem(currentIndex).label;
			} else if (menuItems.size() == 1) {
				lsk = (String) menuItems.elementAt(0);
			} else if (menuItems.size() > 1) {
				lsk = "Menu";
			}
			drawSoftKeys(graphics, lsk, rsk, showClock);
		}
	}

	/**
	 * Paints the pop-up command menu.
	 *
	 * @param graphics
	 *            Graphics object to use
	 */
	private void paintMenu(final Graphics graphics) {
		// Translation is reset because paintItems leaves it set to the last item's position.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.setColor(GameConfig.menuOuterBorderColor);
		graphics.drawRoundRect(menuX - 2, menuY - 2, menuWidth + 3,
				menuHeight + 3, 2, 2);
		graphics.setColor(GameConfig.menuInnerBorderColor);
		graphics.drawRoundRect(menuX - 1, menuY - 1, menuWidth + 1, menuHeight + 1,
				2, 2);

		// With the skinned look, the background is drawn under a clip set to the menu box. When
		// the menu is wider than the image, a plain fill is used and the clip keeps it inside the
		// box.
		if (GameConfig.state == 2) {
			graphics.setClip(menuX, menuY, menuWidth, menuHeight);
			if (menuWidth > ImageCache.menuBackgroundImage.getWidth()) {
				graphics.setColor(GameConfig.menuBackgroundColor);
				graphics.fillRect(0, 0, GameCanvas.screenWidth,
						GameCanvas.screenHeight);
			} else {
				graphics.drawImage(ImageCache.menuBackgroundImage,
						GameCanvas.halfWidth, GameCanvas.halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);
				graphics.setClip(0, 0, GameCanvas.screenWidth,
						GameCanvas.screenHeight);
			}
		} else {
			graphics.setColor(GameConfig.menuBackgroundColor);
			graphics.fillRect(menuX, menuY, menuWidth, menuHeight);
		}
		// The first paint after openMenu sizes the window to fit: with 10 entries and 6 rows,
		// lastVisible becomes 6.
		if (lastVisible == 0) {
			if (menuItems.size() <= maxMenuRows) {
				lastVisible = menuItems.size();
			} else {
				lastVisible = maxMenuRows;
			}
		}
		graphics.setColor(GameConfig.menuTextColor);
		graphics.setFont(GameConfig.boldFont);
		// The header names what the menu acts on: the current item's hint, else its value, else
		// the screen title, always followed by a colon.
		if (getCurrentItem() == null) {
			graphics.drawString(title + ":", menuX, menuY + 4, 0);
		} else if (getCurrentItem().hint != null) {
			graphics.drawString(getCurrentItem().hint + ":", menuX, menuY
					+ 4, 0);
		} else if (getCurrentItem().value != null) {
			graphics.drawString(getCurrentItem().value + ":", menuX, menuY
					+ 4, 0);
		} else {
			graphics.drawString(title + ":", menuX, menuY + 4, 0);
		}
		graphics.setFont(GameConfig.plainFont);
		String text;
		int ay;
		int offsetY = 0;
		int i;
		for (i = firstVisible; i < lastVisible; i++) {
			// The header takes the first row, so row k is drawn k+1 font heights below menuY+4:
			// with a font height of 16 and menuY 50, the first entry is at y 70.
			ay = menuY + 4 + offsetY * GameConfig.defaultFont.getHeight()
					+ GameConfig.defaultFont.getHeight();
			text = (String) menuItems.elementAt(i);
			if (selectedIndex == i) {
				if (GameConfig.state == 2) {
					graphics.setClip(menuX, menuY, menuWidth, menuHeight);
					Draw.drawTiledImage(graphics, ImageCache.menuHighlightImage, menuX,
							ay, menuX + menuWidth,
							Graphics.TOP);
					graphics.setClip(0, 0, GameCanvas.screenWidth,
							GameCanvas.screenHeight);
				} else {
					graphics.setColor(GameConfig.menuSelectionColor);
					graphics.fillRect(menuX, ay, menuWidth,
							GameConfig.defaultFont.getHeight());
				}
				graphics.setColor(GameConfig.menuSelectedTextColor);
			} else {
				graphics.setColor(GameConfig.menuTextColor);
			}
			graphics.drawString(text, menuTextX, ay, Graphics.HCENTER
					| Graphics.TOP);
			offsetY++;
		}
		graphics.setColor(GameConfig.menuArrowColor);
		// The arrows show that entries are hidden below or above the window.
		if (lastVisible < menuItems.size())
			Draw.drawMoreBelowArrow(graphics, menuTextX - 4, menuTextX + 4, menuY + menuHeight - 4, 4);
		if (this.firstVisible != 0)
			Draw.drawMoreAboveArrow(graphics, menuTextX - 4, menuTextX + 4, menuY + 4 - 1,
					4);
	}

	public void openMenu() {
		// A menu needs at least one entry. The window is reset so paintMenu recomputes it.
		if (menuItems == null || menuItems.size() < 1)
			return;
		this.selecting = true;
		selectedIndex = 0;
		firstVisible = 0;
		lastVisible = 0;
		repaint();
	}

	public void nextMenuItem() {
		// The window slides by one once the selection passes its bottom: with 6 rows, moving to
		// index 6 gives a window of 1 to 7.
		if (selectedIndex + 1 < menuItems.size()) {
			selectedIndex++;
			if (selectedIndex >= lastVisible) {
				firstVisible++;
				lastVisible++;
			}
		} else { // last item
			// Past the last entry, the selection wraps to the top and the window is left for
			// paintMenu to recompute.
			lastVisible = 0;
			firstVisible = 0;
			selectedIndex = 0;
		}
		repaint();
	}

	public void previousMenuItem() {
		if (selectedIndex > 0) {
			selectedIndex--;
			if (selectedIndex < firstVisible) {
				firstVisible--;
				lastVisible--;
			}
		} else { // first item
			// Wrapping to the end keeps the window size: a window of 0 to 6 over 10 entries
			// becomes 4 to 10, with index 9 selected.
			int numItems = lastVisible - firstVisible;
			lastVisible = menuItems.size();
			selectedIndex = menuItems.size() - 1;
			firstVisible = Math.max(lastVisible - numItems, 0);
		}
		repaint();
	}

	public FormItem getCurrentItem() {
		return getItem(currentIndex);
	}

	/**
	 * Out-of-range indices give null rather than an exception, which paintChrome and selectIndex
	 * rely on.
	 */
	public FormItem getItem(int i) {
		if (i < 0) {
			return null;
		}
		if (i >= items.size()) {
			return null;
		}
		return ((ItemSlot) items.elementAt(i)).item;
	}

	/**
	 * A linear search that compares each item's value with id and returns the first match.
	 */
	public FormItem findItem(String id) {
		for (int i = 0; i < size(); i++) {
			if (getItem(i).value.equals(id))
				return getItem(i);
		}
		return null;
	}

	public void updateScroll() {
		// update scroll distance
		if (totalItemHeight == 0) {
			return;
		}
		// scrollThumbLength becomes the visible share of the list as a percentage, scaled to
		// viewHeight. For a visible height of 200, a total of 400 and a viewHeight of 200, this
		// gives 50% and then 100 pixels. A share of 100% or more means everything fits, and 0
		// hides the scroll bar.
		scrollThumbLength = (bottomY - topY) * 100 / totalItemHeight;
		if (scrollThumbLength >= 100) {
			scrollThumbLength = 0;
		}
		scrollThumbLength = scrollThumbLength * viewHeight / 100;
	}

	/**
	 * Places the thumb in proportion to the slot's unscrolled position: an absY of 200 with a
	 * total of 400, a viewHeight of 200 and a thumb of 100 gives 50% of 100, so 50.
	 */
	public void updateScrollFor(ItemSlot slot) {
		// update scroll bar
		scrollThumbY = slot.absY * 100 / totalItemHeight;
		scrollThumbY = scrollThumbY * (viewHeight - scrollThumbLength) / 100;
	}

	public void handlePointerPress(final int x, final int y) {
		if (!selecting) {
			// Outside the menu, slots are hit-tested by on-screen y with both ends inclusive, so a
			// pixel on a boundary matches the earlier slot.
			for (int i = 0; i < items.size(); i++) {
				final ItemSlot slot = (ItemSlot) items.elementAt(i);
				final int actualY = slot.y;
				final int h = slot.item.getHeight();
				if (y >= actualY && y <= actualY + h) {
					// A first tap focuses the item; a tap on the active item acts as the left soft
					// key.
					if (!slot.item.isActive()) {
						selectIndex(i);
					} else {
						handleKey(GameCanvas.leftSoftKey, 0);
					}
					return;
				}
			}
		}
		if (selecting) {
			// in menu
			for (int i = firstVisible; i < lastVisible; i++) {
				// The visible rows are hit-tested where paintMenu draws them, so the first tap on an
				// entry highlights it and a second tap runs it.
				final int actualY = menuY + 4 + GameConfig.defaultFont.getHeight()
						* (i - firstVisible + 1);
				final int h = GameConfig.defaultFont.getHeight();
				if (y >= actualY && y <= actualY + h) {
					if (selectedIndex == i) {
						selecting = false;
						listener.onAction((String) menuItems.elementAt(i));
						return;
					} else {
						selectedIndex = i;
						repaint();
					}
				}
			}
		}
	}

	public void handlePointerRelease(final int x, final int y, final int downX,
			final int downY) {
	}

	public static int getDirection(final int downX, final int downY,
			final int upX, final int upY) {
		// Returns 0 for left, 1 for right, 3 for up, 2 for down and -1 for no movement. Horizontal
		// wins only when it is strictly larger, so a tie counts as vertical: (100,100) to (60,90)
		// gives xd -40 and yd -10, so 0.
		int direction = -1;
		int xd = (upX - downX);
		int yd = (upY - downY);
		if (xd < 0 && Math.abs(xd) > Math.abs(yd)) {
			direction = 0;
		} else if (xd > 0 && Math.abs(xd) > Math.abs(yd)) {
			direction = 1;
		} else if (yd < 0) {
			direction = 3;
		} else if (yd > 0) {
			direction = 2;
		}
		return direction;
	}

	public void handleDirection(int direction) {
		// A left swipe acts as the right soft key and a right swipe as fire. In paged mode,
		// vertical swipes jump five items; otherwise they act as the DOWN and UP keys.
		switch (direction) {
		case 0:
			handleKey(GameCanvas.rightSoftKey, 0);
			break;
		case 1:
			handleKey(0, Canvas.FIRE);
			break;
		case 2:
			if (pagedNav) {
				moveBy(-5);
			} else {
				handleKey(0, Canvas.DOWN);
			}
			break;
		case 3:
			if (pagedNav) {
				moveBy(5);
			} else {
				handleKey(0, Canvas.UP);
			}
			break;
		}
	}

	public void handlePointerDrag(final int downX, final int downY, final int x,
			final int y) {
		// A movement over 15 pixels on either axis counts as a swipe; anything smaller is treated
		// as a tap at the current point.
		if (Math.abs(x - downX) > 15 || Math.abs(y - downY) > 15) {
			handleDirection(getDirection(downX, downY, x, y));
		} else {
			handlePointerEdge(x, y);
		}

	}

	private void handlePointerEdge(final int x, final int y) {
		// Taps on the soft-key bar map to the left or right soft key by half; a tap exactly at the
		// center does nothing. Taps on the title area are ignored.
		if (y >= bottomY) {
			if (x < GameCanvas.halfWidth) {
				handleKey(GameCanvas.leftSoftKey, 0);
			} else if (x > GameCanvas.halfWidth) {
				handleKey(GameCanvas.rightSoftKey, 0);
			}
		} else if (y <= topY) {
			return;
		} else {
			handlePointerPress(x, y);
		}
	}

	public void handleKey(final int code, final int action) {
		if (!selecting && popup.isShown()) {
			popup.keyPressed(code, action);
			return;
		}
		// During loading, back keys close the screen, but processing still continues below. Other
		// keys are dropped unless this is a BaseScreen.
		if (loading
				&& (code == GameCanvas.rightSoftKey || code == Canvas.KEY_POUND
						|| code == GameCanvas.backKey || action == Canvas.LEFT))
			closeToParent();
		else if (loading && !(this instanceof BaseScreen))
			return;
		// The '3' and '9' keys jump five items back or forward, checked before the game action.
		if (code == '3') {
			moveBy(-5);
			return;
		}
		if (code == '9') {
			moveBy(5);
			return;
		}
		switch (action) {
		case Canvas.UP:
			if (selecting) {
				previousMenuItem();
				return;
			}
			if (pagedNav) {
				pageUp();
			} else
				moveUp();
			return;
		case Canvas.DOWN:
			if (selecting) {
				nextMenuItem();
				return;
			}
			if (pagedNav)
				pageDown();
			else
				moveDown();
			return;
		case Canvas.LEFT:
			// LEFT acts as back, but not while the main menu is shown.
			if (Twogo.mainMenu != null
					&& Twogo.mainMenu.isShown()) {
				return;
			}
			if (keysEnabled)
				handleCommand(GameCanvas.rightSoftKey, 0);
			return;
		case Canvas.RIGHT:
			if (keysEnabled)
				handleCommand(0, Canvas.FIRE);
			return;
		default:
			handleCommand(code, action);
			return;
		}
	}

	public void closeToParent() {
		GameCanvas.setScreen(parent);
	}

	public void handleCommand(final int code, final int action) {
		// The right soft key or '#' on a root screen, with no menu open, asks the shared prompt
		// form to confirm quitting instead of closing.
		if ((code == GameCanvas.rightSoftKey || code == Canvas.KEY_POUND) && parent == this
				&& selecting == false) {
			Twogo.promptForm.setup(Twogo.loginForm,
					"Yes", "No");
			Twogo.promptForm
					.show(
							"Quit",
							"Are you sure you wish to quit Chatterbox?",
							null);
			return;
		}
		if (code == GameCanvas.rightSoftKey || code == GameCanvas.backKey
				|| code == Canvas.KEY_POUND) {
			// A back key closes an open menu first. Otherwise the focused item is released before
			// the parent screen is shown; with no parent nothing happens.
			if (selecting) {
				selecting = false;
				repaint();
				return;
			} else if (parent != null) {
				if (items != null && items.size() > 0)
					getItem(currentIndex).traverseOut();
				closeToParent();
			}
			return;
		}
		if (code == GameCanvas.leftSoftKey || code == '*') {
			if (menuItems == null)
				return;
			// A single command runs at once, with no menu. With several, the first press opens the
			// menu and a press while it is open runs the highlighted entry.
			if (menuItems.size() == 1) {
				listener.onAction((String) menuItems.elementAt(0));
				return;
			} else if (menuItems.size() > 1) {
				if (!selecting) {
					openMenu();
				} else {
					listener.onAction((String) menuItems.elementAt(selectedIndex));
					selecting = false;
				}
				repaint();
				return;
			}
		} else if (action == Canvas.FIRE) {
			if (menuItems == null)
				return;
			if (!selecting) {
				listener.onSelect();
			} else {
				listener.onAction((String) menuItems.elementAt(selectedIndex));
				selecting = false;
				repaint();
			}
		}
	}

	public abstract void paintBody(Graphics graphics);

	/**
	 * The sum of item heights and gaps. It drives the scroll bar, and updateScroll does nothing
	 * while it is zero.
	 */
	private int totalItemHeight;

	/**
	 * Saves the first item's on-screen y together with the focus, so restoreScroll can bring back
	 * the same offset after the list is rebuilt.
	 */
	public void saveScroll() {
		if (items.size() == 0)
			return;
		firstItemY = getItemY(0);
		savedItem = getItem(currentIndex);
		savedIndex = currentIndex;
	}

	public void restoreScroll() {
		// Assumes the list was laid out fresh from topY+1. With topY 20 and a saved firstItemY of
		// -79, it scrolls by 100, taking the first item from 21 back to -79.
		scrollItems(-firstItemY + topY + 1);
		int index = indexOf(savedItem);
		if(index != -1) { 
			selectIndex(index);
		} else{
			selectIndex(savedIndex);
		}
	}

	/**
	 * SizedItem entries are treated as not selectable; -1 means none can be focused.
	 */
	public int firstSelectableIndex() {
		for (int i = 0; i < size(); i++) {
			if (!(getItem(i) instanceof SizedItem)) {
				return i;
			}
		}
		return -1;
	}

	public int lastSelectableIndex() {
		for (int i = size() - 1; i >= 0; i--) {
			if (!(getItem(i) instanceof SizedItem)) {
				return i;
			}
		}
		return -1;
	}

	public void moveDown() {
		if (items.size() == 0) {
			return;
		}
		int firstSelectableIndex = firstSelectableIndex();
		if (firstSelectableIndex == -1) {
			return;
		}
		// At the end, or before a SizedItem, focus wraps to the first selectable item.
		if (currentIndex + 1 == items.size()
				|| (getItem(currentIndex + 1) instanceof SizedItem)) {
			selectIndex(firstSelectableIndex);
			return;
		}
		if (currentIndex + 1 < items.size()) {
			getCurrentItem().traverseOut();
			currentIndex++;
			ItemSlot slot = ((ItemSlot) items.elementAt(currentIndex));
			slot.item.activate();
			slot.item.setOwner(this);
			updateScrollFor(slot);
		}
		// Scrolls so the item after the new focus is fully visible as a lookahead: with a next
		// slot at y 300, height 40 and bottomY 319, it scrolls by 22 so that slot ends at 318.
		if (currentIndex + 1 < items.size()) {
			ItemSlot slot = (ItemSlot) items.elementAt(currentIndex + 1);
			if (slot.y + slot.item.getHeight() > bottomY) {
				// first scroll completely
				scrollItems(slot.item.getHeight() + slot.y - bottomY + 1);
			}
		} else {
			ItemSlot slot = (ItemSlot) items.elementAt(currentIndex);
			if (slot.y + slot.item.getHeight() > bottomY) {
				scrollItems(slot.item.getHeight() + slot.y - bottomY + 1);
			}
		}
		repaint();
		saveScroll();
	}

	public void moveUp() {
		if (items.size() == 0)
			return;
		int lastSelectableIndex = lastSelectableIndex();
		if (lastSelectableIndex == -1) {
			return;
		}
		// At the top, or after a SizedItem, focus wraps to the last selectable item.
		if (currentIndex == 0 || (getItem(currentIndex - 1) instanceof SizedItem)) {
			selectIndex(lastSelectableIndex);
			return;
		}
		if (currentIndex > 0) {
			getCurrentItem().traverseOut();
			currentIndex--;
			ItemSlot slot = ((ItemSlot) items.elementAt(currentIndex));
			slot.item.activate();
			slot.item.setOwner(this);
			updateScrollFor(slot);
		}
		// Keeps the item above the focus in view: with a slot at y 10 and topY 20,
		// scrollItems(-11) moves it down to 21, just below the header.
		if (currentIndex > 0) {
			ItemSlot slot = (ItemSlot) items.elementAt(currentIndex - 1);
			if ((slot.y <= topY)) {
				scrollItems(slot.y - topY - 1);
			}
		} else {
			ItemSlot slot = (ItemSlot) items.elementAt(currentIndex);
			if ((slot.y <= topY)) {
				scrollItems(slot.y - topY - 1);
			}
		}
		repaint();
		saveScroll();
	}

	public void setListener(final MenuListener listener) {
		this.listener = listener;
	}

	public MenuListener getListener() {
		return listener;
	}

	/**
	 * Returns the number of items in the list.
	 *
	 * @return Number of items in the list
	 */
	public int size() {
		return items.size();
	}

	/**
	 * Calls traverseOut on every item without changing the focus.
	 */
	public void releaseItems() {
		for (int i = 0; i < items.size(); i++) {
			FormItem item = getItem(i);
			if (item != null) {
				item.traverseOut();
			}
		}
	}

	public void selectItem(final FormItem item) {
		// An item not in the list gives -1, which selectIndex ignores.
		selectIndex(indexOf(item));
	}

	public void selectIndex(final int index) {
		// Any index outside the list is ignored and leaves the focus as it was.
		if (index < 0 || items.size() == 0)
			return;
		if (index >= items.size()) {
			return;
		}
		FormItem currentItem = getItem(currentIndex);
		if (currentItem != null) {
			currentItem.traverseOut();
		}
		currentIndex = index;
		// The new focus is recorded at once, so restoreScroll can find it later.
		savedItem = getItem(currentIndex);
		savedIndex = currentIndex;
		ItemSlot slot = ((ItemSlot) items.elementAt(currentIndex));
		slot.item.activate();
		slot.item.setOwner(this);
		updateScrollFor(slot);
		// Scrolls the minimum needed: a slot at or above topY moves to topY+1, and a slot reaching
		// bottomY moves up until it ends at bottomY-1.
		if (slot.y <= topY) {
			scrollItems(slot.y - topY - 1);
		} else if (slot.y + slot.item.getHeight() >= bottomY) {
			scrollItems(slot.item.getHeight() + slot.y - bottomY + 1);
		}
		repaint();
	}

	/**
	 * Matches by identity, not equals.
	 */
	public int indexOf(final FormItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (((ItemSlot) items.elementAt(i)).item == item) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes all items from the list
	 */
	public void clear() {
		releaseItems();
		selecting = false;
		items = new Vector();
		currentIndex = 0;
		totalItemHeight = 0;
	}

	public void insertItem(final FormItem item, final int index) {
		// An index at or past the end appends the item instead.
		if (index >= items.size()) {
			addItem(item);
			return;
		}
		final ItemSlot before = (ItemSlot) items.elementAt(index);
		final ItemSlot slot = new ItemSlot();
		item.setOwner(this);
		slot.item = item;
		slot.indent = 0;
		// The new slot takes the position of the slot it pushes down, then indexOf(item)+1 shifts
		// everything after it, including that slot, by the new height.
		items.insertElementAt(slot, index);
		totalItemHeight += slot.item.getHeight();
		if (index == 0) {
			slot.absY = topY;
			firstItemY = slot.absY;
		} else {
			slot.absY = before.absY;
		}
		slot.y = before.y;
		shiftItemsAfterBy(item, item.getHeight());
		updateScroll();
	}

	public void addItem(final FormItem item) {
		addItemWithGap(item, 0, 0);
	}

	/**
	 * Each slot is stacked below the last one plus the gap, and the gap also counts toward
	 * totalItemHeight: a last slot at y 21 with height 30 and a gap of 4 puts the new slot at 55.
	 */
	public void addItemWithGap(final FormItem item, final int indent, int gap) {
		final ItemSlot slot = new ItemSlot();
		item.setOwner(this);
		slot.item = item;
		slot.indent = indent;
		if (items.size() > 0) {
			ItemSlot before = (ItemSlot) items.lastElement();
			slot.absY = before.absY + before.item.getHeight() + gap;
			slot.y = before.y + before.item.getHeight() + gap;
		} else {
			// The first slot starts just below the header, at topY+1 plus the gap.
			slot.absY = slot.y = (topY + 1) + gap;
			if (firstItemY == 0) {
				firstItemY = slot.y;
			}
		}
		items.addElement(slot);
		totalItemHeight += slot.item.getHeight() + gap;
		updateScroll();
	}

	/**
	 * Shifts all items after the given item by the given delta
	 *
	 * @param item
	 *            The item after which to shift
	 * @param delta
	 *            The vertical delta to shift the items by
	 */
	public void shiftItemsAfterBy(final FormItem item, final int delta) {
		shiftItemsFrom(indexOf(item) + 1, delta);
	}

	/**
	 * Shifts both y and absY, since the layout itself changes; scrollItems moves only y.
	 */
	public void shiftItemsFrom(final int index, final int delta) {
		for (int i = index; i < items.size(); i++) {
			((ItemSlot) items.elementAt(i)).y += delta;
			((ItemSlot) items.elementAt(i)).absY += delta;
		}
	}

	public void shiftItemsBackAfter(final FormItem item, final int delta) {
		shiftItemsBack(indexOf(item) + 1, delta);
	}

	public void shiftItemsBack(final int index, final int delta) {
		for (int i = index; i < items.size(); i++) {
			((ItemSlot) items.elementAt(i)).y -= delta;
			((ItemSlot) items.elementAt(i)).absY -= delta;
		}
	}

	public void removeItem(final int i, final boolean shift) {
		if (i >= items.size())
			return;
		final int removeHeight = getItem(i).getHeight();
		items.removeElementAt(i);
		totalItemHeight -= removeHeight;
		// With shift, later items close the gap on screen. Without it, only their unscrolled
		// positions change, so the screen keeps the gap until the list is laid out again.
		if (shift) {
			shiftItemsBack(i, removeHeight);
		} else {
			for (int j = i; j < items.size(); j++) {
				((ItemSlot) items.elementAt(j)).absY -= removeHeight;
			}
		}
		// Keeps the same item selected when an earlier item is removed; removing the selected last
		// item selects the new last item.
		if (this.currentIndex > i || this.currentIndex == items.size() && i > 0) {
			currentIndex--;
		}
		updateScroll();
		repaint();
	}

	public void refreshCommands() {
		// Commands come from the first source present: the open popup, then the current item's
		// labels, then the screen's commands, else none.
		this.menuItems = null;
		if (popup.isShown()) {
			menuItems = popup.getMenuItems();
			return;
		}
		if (getCurrentItem() != null && getCurrentItem().labels != null) {
			menuItems = getCurrentItem().labels;
			return;
		}
		if (this.commands != null) {
			menuItems = commands;
		}
	}

	/**
	 * Changes only on-screen positions; absY keeps the unscrolled layout for the scroll bar.
	 */
	public void scrollItems(final int amount) {
		for (int j = 0; j < items.size(); j++) {
			((ItemSlot) items.elementAt(j)).y -= amount;
		}

	}

	public void paintItems(final Graphics graphics) {
		for (int i = 0; i < items.size(); i++) {
			final ItemSlot slot = (ItemSlot) items.elementAt(i);
			// only paint visible items
			if (slot.y < bottomY
					&& slot.y + slot.item.getHeight() >= topY) {
				// See if we are the current item
				if (i == currentIndex) {
					// Activate the item
					slot.item.activate();
					slot.item.setOwner(this);
				}
				// The translation is reset and then set to the slot's origin, so each item paints
				// at its own 0,0, indented past the margin.
				graphics.translate(-graphics.getTranslateX(), -graphics
						.getTranslateY());
				graphics.translate(margin + 2 + slot.indent, slot.y);
				int w;
				// A width of -1 means fill: narrowContentWidth when the scroll bar shows, otherwise
				// contentWidth. A height of -1 means full screen height.
				if (slot.item.getWidth() == -1) {
					if (size() > 0 && scrollThumbLength > 0) {
						w = narrowContentWidth;
					} else {
						w = Screen.contentWidth;
					}
				} else {
					w = slot.item.getWidth();
				}
				// The indent narrows the width as well as moving the item right.
				w -= slot.indent;
				int h;
				if (slot.item.getHeight() == -1) {
					h = screenHeight;
				} else {
					h = slot.item.getHeight();
				}
				slot.item.paint(graphics, w, h);
			}
		}
	}

	public void paint(final Graphics graphics) {
		// Layers are drawn from the bottom up: body, items or loading text, menu, scroll bar,
		// title, chrome, then popup. Any error is printed and the rest of the frame
		// is skipped.
		try {
			refreshCommands();
			paintBody(graphics);
			if (loading && !(this instanceof BaseScreen)) {
				paintLoading(graphics);
			} else {
				paintItems(graphics);
				if (selecting && !(this instanceof BaseScreen)) {
					paintMenu(graphics);
				}
			}
			if (showScrollbar && this.size() > 0 && this.scrollThumbLength > 0)
				paintScrollBar(graphics);
			if (title != null && showChrome) {
				paintTitle(graphics);
			}
			if (showChrome)
				paintChrome(graphics);
			if (popup.isShown()) {
				popup.paint(graphics);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** Called when another screen replaces this one. */
	public void onHidden() {
	}

	/** Gives the menu and fire keys back to the screen itself, when it handles them. */
	public void activateDefault() {
		if (this instanceof MenuListener)
			listener = (MenuListener) this;
	}

	/**
	 * Makes this screen the owner of every item again, for items that may also be shown by another
	 * screen.
	 */
	public void showNotify() {
		for (int i = 0; i < size(); i++) {
			getItem(i).setOwner(this);
		}
	}

	private void paintLoading(Graphics g) {
		g.setFont(GameConfig.boldLargeFont);
		g.setColor(GameConfig.menuTextColor);
		g.drawString("Loading...", GameCanvas.halfWidth,
				GameCanvas.halfHeight, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Returns the on-screen, scrolled y rather than absY.
	 */
	public int getItemY(final int i) {
		return ((ItemSlot) items.elementAt(i)).y;
	}

	public boolean isShown() {
		return (GameCanvas.isScreen(this));
	}

	public void repaint() {
		Twogo.canvas.repaint();
	}

	public void moveBy(int i) {
		// In paged mode a page move happens first and the step shrinks by one, so moveBy(5) pages
		// down and then moves four more items from the new focus.
		if (pagedNav) {
			if(i > 0)
				pageDown();
			else
				pageUp();
			i += (i > 0) ? -1 : 1;
		} 
		// The target is clamped into the list: index 3 moving by -5 gives 0.
		int x = currentIndex + i;
		if(x >= size()){
			x = size() - 1;
		} else if(x < 0){
			x = 0;
		}
		selectIndex(x);
	}

	public void pageDown() {
		// Picks the first later item that runs past bottomY or is selectable, and the last item
		// when there is none.
		for (int i = currentIndex + 1; i < size(); i++) {
			if(getItemY(i) + getItem(i).getHeight() > bottomY){
				selectIndex(i);
				return;
			} else if(!(getItem(i) instanceof SizedItem)){
				selectIndex(i);
				return;
			}
		}
		selectIndex(size()-1);
	}

	public void pageUp() {
		// Picks the first earlier item that starts above topY or is selectable, and the first item
		// when there is none.
		for (int i = currentIndex - 1; i >= 0; i--) {
			if(getItemY(i) < topY){
				selectIndex(i);
				return;
			} else if(!(getItem(i) instanceof SizedItem) && i != currentIndex){
				selectIndex(i);
				return;
			}
		}
		selectIndex(0);
	}

	/**
	 * Position of one item in the list: y is its on-screen position after
	 * scrolling, absY its position in the unscrolled list.
	 */
	class ItemSlot {
		public FormItem item;

		/**
		 * Added to the x offset in paintItems and taken off the painted width.
		 */
		public int indent;

		/**
		 * Moved by both scrolling and layout shifts.
		 */
		public int y;

		/**
		 * Moved only by layout shifts and removals. updateScrollFor uses it to place the thumb.
		 */
		public int absY;
	}

}
