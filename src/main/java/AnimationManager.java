/*
 * Camera capture screen: start records the caller screen and a ByteListener, picks a JPEG
 * snapshot encoding, opens a capture player and shows a direct-video viewfinder on this
 * GameCanvas. Fire, the left soft key or -4 take a snapshot on a separate thread; run closes the
 * player and shows the image in the notification dialog with Use and Retake. accept hands the
 * bytes to the listener, decline restarts the viewfinder, and the right soft key or -3 cancels
 * with onDone. All state is static, shared through the single private-constructed instance.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class AnimationManager extends javax.microedition.lcdui.game.GameCanvas implements Runnable, DialogListener
{
	// --- Static data ---
	
	public static AnimationManager instance = new AnimationManager();
	private static VideoControl videoControl;
	private static Player player;
	private static String encoding = null;
	/**
	 * Set by start and cleared on capture or cancel; isCapturing also needs fewer than 3 repaints
	 * counted by refreshFrame.
	 */
	public static boolean capturing = false;
	public static int frameCount = 0;
	private static ByteListener callback;
	private static Screen returnScreen;
	private static byte[] imageData;
	/**
	 * Prefers the JPEG encoding with the smallest width, falls back to the first JPEG-like one,
	 * and stays null when none is found.
	 */
	private static void initEncoding()
	{
		// Detect JPEG encoding
		String[] encodings = Draw.split(System.getProperty("video.snapshot.encodings"), ' ');
		encoding = findSizedJpegEncoding(encodings);
		if (encoding == null) encoding = findJpegEncoding(encodings);
	}
	
	private static String findSizedJpegEncoding(String[] encodings)
	{
		int smallestWidth = Integer.MAX_VALUE;
		String returnValue = null;
		
		try
		{
			if (encodings != null)
			{
				for (int i = 0; i < encodings.length; i++)
				{
					// Matching uses a lowercased copy, but the original string is returned;
					// between "encoding=jpeg&width=640" and "encoding=jpeg&width=160" the second
					// wins.
					String encoding = encodings[i].toLowerCase().trim();
					
					if (encoding.indexOf("jpg") != -1 || encoding.indexOf("jpeg") != -1)
					{
						// Check for width
						String[] tokens = Draw.splitByString(encoding, "&");
						
						for (int j = 0; j < tokens.length; j++)
						{
							if (tokens[j].startsWith("width="))
							{
								// A non-numeric width throws, and the catch makes the whole search
								// return null so the plain JPEG search decides.
								int x = Integer.parseInt(tokens[j].substring(6));
								if (x < smallestWidth)
								{
									// Keep the smallest width found so far
									smallestWidth = x;
									returnValue = encodings[i];
								}
							}
						}
					}
				}
			}
			return returnValue;
		}
		catch (Exception e) {e.printStackTrace();}
		return null;
	}
	
	private static String findJpegEncoding(String[] encodings)
	{
		if (encodings != null)
		{
			for(int i = 0; i < encodings.length; i++)
			{
				String encoding = encodings[i].toLowerCase().trim();
				
				if (encoding.indexOf("jpg") != -1 || encoding.indexOf("jpeg") != -1)
				{
					return (encodings[i]);
				}
			}
		}
		return null;
	}
	
	public static void refreshFrame()
	{
		// Counts repaints of the viewfinder
		++frameCount;
		instance.repaint();
		instance.serviceRepaints();
	}
	
	public static boolean isCapturing()
	{
		// Lets other objects monitor that a capture is in progress
		return capturing && frameCount < 3;
	}
	
	public static void start(Screen returnTo, ByteListener listener)
	{
		// Initializes encoding and starts the video preview
		callback = listener;
		returnScreen = returnTo;
		capturing = true;
		frameCount = 0; // Reset frame count which is incremented in background repaint
		initEncoding();
		
		VolumeControl.stop();
		
		// Create player and start the viewfinder
		try
		{
			try
			{
				// Locators are tried in turn, image, then video, then camera, each failure
				// swallowed so the next one is tried.
				player = Manager.createPlayer("capture://image");
			}
			catch (Exception e) {}
			
			if (player == null)
			{
				try
				{
					player = Manager.createPlayer("capture://video");
				}
				catch (Exception e) {}
			}
			if (player == null)
			{
				try
				{
					player = Manager.createPlayer("capture://camera");
				}
				catch (Exception e) {}
			}
			
			// No camera player available
			if (player == null)
			{
				GameCanvas.showCanvas();
				Twogo.textScreen.showMessage("2go", "Your phone is not able " + "to take pictures in 2go. You can take a picture before starting 2go, save "
							+ "it and send it as a file instead.", returnTo);
				return;
			}
			
			// Show finder screen
			GameCanvas.show(instance);
			player.realize();
			
			// Setup runs only while videoControl is null; close clears it, so every new start
			// after a close repeats it.
			if (videoControl == null)
			{
				videoControl = (VideoControl)player.getControl("VideoControl");
				videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, instance);
				try
				{
					// Set bounds based on title and soft key bar size
					int bound = GameConfig.titleFont.getHeight() +
							GameConfig.boldSmallFont.getHeight();
					// Height leaves room for the title and soft key bar, then the view is centered
					// on halfHeight; if sizing throws, the control goes full screen.
					videoControl.setDisplaySize(GameCanvas.screenWidth,
						GameCanvas.screenHeight - bound);
					// Center vertically
					int displayY = GameCanvas.halfHeight -
							(videoControl.getDisplayHeight() >> 1);
					videoControl.setDisplayLocation(0, displayY);
				}
				catch (MediaException e) {videoControl.setDisplayFullScreen(true);}
				videoControl.setVisible(true);
			}
			
			player.start();
		}
		catch (Exception e) {e.printStackTrace();}
	}
	
	// --- Graphics ---
	
	private AnimationManager()
	{
		super(false);
		// Full screen before the first paint, so the host never shows it in the smaller layout
		setFullScreenMode(true);
	}
	
	public void paint(Graphics g)
	{
		try
		{
			// Each repaint forces full screen, blacks out the screen, then draws the title bar and
			// the Capture/Back labels around the video.
			setFullScreenMode(true);
			
			// Black background for padding
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			ThemedScreen.drawTitleBar(g, "2go", null);
			
			// Soft key label
			Screen.drawSoftKeys(g, "Capture", "Back", false);
			
			// Draw directly below title
			g.setClip(0, GameConfig.titleFont.getHeight(), GameCanvas.screenWidth,
				Screen.bottomY);
		}
		catch (Exception e) {}
	}
	
	/**
	 * Touches at or below bottomY act as soft keys by screen half; a tap exactly on halfWidth does
	 * nothing.
	 */
	public void pointerPressed(int x, int y)
	{
		// Soft key touch support
		if (y >= Screen.bottomY)
		{
			if (x < GameCanvas.halfWidth) keyPressed(GameCanvas.leftSoftKey);
			else if (x > GameCanvas.halfWidth) keyPressed(GameCanvas.rightSoftKey);
		}
	}
	
	public void keyPressed(int keyCode)
	{
		int gameAction = 0;
		try {gameAction = getGameAction(keyCode);}
		catch (Throwable t) {}
		repaint();
		
		// Dismiss viewfinder with right soft key or key -3
		if (keyCode == GameCanvas.rightSoftKey || keyCode == -3)
		{
			close();
			capturing = false;
			GameCanvas.showCanvas();
			GameCanvas.setScreen(returnScreen);
			callback.onDone();
		}
		// Capture with fire, left soft key or key -4
		else if (capturing && (gameAction == Canvas.FIRE || keyCode == GameCanvas.leftSoftKey ||
				keyCode == -4))
		{
			// Clearing capturing before the thread starts makes isCapturing false while the
			// snapshot is taken in run, and a second press takes no second snapshot.
			capturing = false;
			new Thread(this).start();
		}
	}
	
	/**
	 * Errors are ignored so both references are always cleared and garbage collection requested.
	 */
	private void close()
	{
		try
		{
			player.close();
			videoControl.setVisible(false);
		}
		catch (Exception e) {}
		player = null;
		videoControl = null;
		System.gc();
	}
	
	public void run()
	{
		// Take the snapshot, falling back to the default encoding
		try
		{
			imageData = videoControl.getSnapshot(encoding);
		}
		catch (Throwable t)
		{
			try
			{
				// A null encoding asks for the default format; if that also fails the camera is
				// closed and an error dialog returns to the caller's screen.
				imageData = videoControl.getSnapshot(null);
			}
			catch (Throwable t2)
			{
				close();
				GameCanvas.showCanvas();
				Twogo.dialogManager.showDialog("Error",
					"2go was unable to detect your " + "phone camera.", returnScreen, false);
				return;
			}
		}
		
		// Stop capture device and preview
		close();
		
		// Show the captured image for confirmation
		Twogo.promptForm.setup(this, "Use", "Retake");
		Twogo.promptForm.open("Preview", "", null, false);
		Twogo.promptForm.addItem(new ImageBlock(
Image.createImage(imageData,
			0, imageData.length)));
		
		GameCanvas.showCanvas();
	}
	
	public void accept()
	{
		// Return the data to the initiating screen
		GameCanvas.setScreen(returnScreen);
		callback.onBytes(imageData);
	}
	
	public void decline()
	{
		// Discard the image and restart the viewfinder
		imageData = null;
		// Retake reuses the saved screen and listener, so encoding detection and player setup run
		// again.
		start(returnScreen, callback);
	}
}
