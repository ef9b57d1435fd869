import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Twogo extends MIDlet {
	public static Timer timer;
	public static Vector commandQueue;
	public static GameCanvas canvas;
	public static Runtime runtime;
	public static long peakFreeMemory;
	public static Twogo instance;
	public static Hashtable friendsMap;
	public static Vector recentMessages;
	public static Vector joinedRooms;
	public static Vector groupChats;
	public static Vector activeItems;
	public static Vector groupList;
	public static Vector highlightedItems;
	public static BaseListForm lastList;
	public static MainMenuForm mainMenu;
	public static SettingsMenu settingsMenu;
	public static AddFriendMenu addFriendMenu;
	public static StarsForm starsForm;
	public static ListScreen listScreen;
	public static FriendsView friendsView;
	public static LoginForm loginForm;
	public static ChatScreen chatScreen;
	public static ContactList contactList;
	public static ProfileScreen profileScreen;
	public static MessageScreen textScreen;
	public static NewsForm newsForm;
	public static ShareCreditsForm shareCreditsForm;
	public static ConfirmScreen confirmScreen;
	public static PromptForm promptForm;
	public static AlertDialog alertDialog;
	public static ErrorScreen errorScreen;
	public static RequestScreen requestScreen;
	public static TextPrompt activeChats;
	public static AboutScreen aboutScreen;
	public static RenameForm renameForm;
	public static MoveFriendForm moveFriendForm;
	public static GatewaysList extrasForm;
	public static DialogManager dialogManager;
	public static ScreenManager screenManager;
	public static int openChats;
	public static int cycleStep = 1;
	public static int chatLineLimit;
	public static ServerConnection connection;
	public static boolean paused;
	public static SplashScreen splashScreen;

	public void showLoggingIn() {
		connect("Logging In", false);
	}

	/**
	 * Builds the login line: "0L", then user, password, channel, language, encoded user, the
	 * go-code-changed flag, app key "k" and the gateway flag, each separated by SEPARATOR.
	 */
	public void connect(String status, boolean gateway) {
		// login line: credentials, go-code state, app key and gateway flag
		String loginLine = "0L" + ServerConnection.SEPARATOR + AppState.userName + ServerConnection.SEPARATOR + AppState.password + ServerConnection.SEPARATOR + AppState.channelId + ServerConnection.SEPARATOR + AppState.language + ServerConnection.SEPARATOR + AppState.encodedUser + ServerConnection.SEPARATOR;
		if (AppState.isGoCodeChanged()) {
			loginLine += "1";
		} else {
			loginLine += "0";
		}

		loginLine = loginLine + ServerConnection.SEPARATOR + this.getAppProperty("k");
		loginLine = loginLine + ServerConnection.SEPARATOR;
		if(gateway) {
			loginLine += "1";
		} else {
			loginLine += "0";
		}
		AlertScreen.show();
		// A new connection is made only when none exists or its status is -1, so repeated calls
		// while one is live send nothing. connectionType picks the transport: 'S' or 'P'; any other
		// value leaves connection unchanged.
		if(connection == null || connection.getStatus() == -1) {
			if (AppState.connectionType == 'S') {
				this.connection = new SocketServerConnection();
			}

			if (AppState.connectionType == 'P') {
				this.connection = new ServerSession();
			}

			this.connection.connect(status, loginLine, gateway);
			this.connection.start();
		}

	}

	/**
	 * Runs once the server accepts the login. Joined room and group chat counts are subtracted
	 * from openChats before those vectors are replaced, so they do not carry into the new
	 * session.
	 */
	public void initSession() {
		if(!this.connection.reconnecting) {
			AlertScreen.showStatus("Starting 2go");
		}
        AppState.saveSettings();
        if(joinedRooms != null) {
			openChats -= joinedRooms.size();
		}
		if(groupChats != null) {
			openChats -= groupChats.size();
		}
		AddContactItem.load();
		// Contacts and screens are built only on the first session; a reconnect keeps the existing
		// friend map and screen objects and only resets the per-session queues.
		if(friendsMap == null) {
			friendsMap = new Hashtable();
			ContactEntry.load();
			activeItems = new Vector();
			groupList = new Vector();
			highlightedItems = new Vector();
		}
		recentMessages = new Vector();
		joinedRooms = new Vector();
		groupChats = new Vector();
		commandQueue = new Vector();
		if(mainMenu == null) {
			mainMenu = new MainMenuForm();
            profileScreen = new ProfileScreen();
            newsForm = new NewsForm();
			settingsMenu = new SettingsMenu();
			contactList = new ContactList();
			chatScreen = new ChatScreen();
			activeChats = new TextPrompt();
			confirmScreen = new ConfirmScreen();
			starsForm = new StarsForm();
			aboutScreen = new AboutScreen();
			listScreen = new ListScreen();
			requestScreen = new RequestScreen();
            addFriendMenu = new AddFriendMenu();
			renameForm = new RenameForm();
			errorScreen = new ErrorScreen();
			alertDialog = new AlertDialog();
			moveFriendForm = new MoveFriendForm();
			shareCreditsForm = new ShareCreditsForm();
			extrasForm = new GatewaysList();
		}

		splashScreen = new SplashScreen();

		// Any previous clock is cancelled first so a reconnect never leaves two one-second tasks
		// running.
		this.cancelTimer();
		timer = new Timer();
		timer.scheduleAtFixedRate(new ClockTask(), 0L, 1000L);
		this.connection.sendLine("ZD");
		// Startup requests are sent only when the stored go-code matches the app property "k".
		if (!AppState.isGoCodeChanged()) {
			this.sendStartup();
		}

		// Free memory is sampled after a collection, so it reflects the fresh session;
		// updateChatLineLimit and updateCycleStep both scale from this value.
		System.gc();
		peakFreeMemory = runtime.freeMemory();
	}

	/**
	 * startApp also runs on resume; only the first start clears the old record stores, loads
	 * settings and builds the UI.
	 */
	public void startApp() throws MIDletStateChangeException {
		if(this.isPaused()) {
			this.setPaused(false);
		} else {
			RecordStorage.delete("twogo");
			RecordStorage.delete("twogo1.1");
			// The JAD property rms=1 also wipes the current store before it is reopened.
			if(this.getAppProperty("rms") != null && this.getAppProperty("rms").equals("1")) {
				RecordStorage.delete("twogo1.5");
			}
			RecordStorage.open("twogo1.5");
			instance = this;
			canvas = new GameCanvas(Display.getDisplay(this));
			runtime = Runtime.getRuntime();
			GameCanvas.setScreen(new StartupScreen());
			setPaused(false);
			Screen.setLoading(false);
			RecordStorage.loadResources();
			AppState.loadSettings();
			screenManager = new ScreenManager();
			// With a splash image and no key mapping needed, login waits for the splash fetch;
			// without a splash it logs in at once, and when key mapping is needed the error page
			// is shown instead.
			if(!GameCanvas.needsKeyMapping() && ImageCache.getSplash ()!= null) {
				screenManager.show(null, true, RecordStorage.get("splashURL"));
			}
			ImageCache.loadIcons();	
			GameConfig.init();
			textScreen = new MessageScreen();
			dialogManager = new DialogManager();
			promptForm = new PromptForm();
			loginForm = new LoginForm();
			if(GameCanvas.needsKeyMapping()) {
				ErrorPage.show();
			} else if (ImageCache.getSplash ()== null) {
				this.showLoggingIn();
			}

			screenManager.repaint();
		}
	}

	public void pauseApp() {
		this.setPaused(true);
	}

	public static synchronized void setPaused(boolean state) {
		paused = state;
	}

	public static synchronized boolean isPaused() {
		return paused;
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		this.shutdown();
	}

	public void cancelTimer() {
		try {
			if(timer != null) {
				timer.cancel();
			}
		} catch (Throwable e) {
			;
		}

		timer = null;
	}



	/**
	 * A logout line is sent only while status is 1, before the socket is closed. The friend list
	 * is saved before record storage closes, since saving afterwards would have no store.
	 */
	public void shutdown() {
		this.cancelTimer();
		if(connection != null && connection.getStatus() == 1) {
			this.connection.sendLine("0L");
		}

		if(connection != null) {
			this.connection.close();
		}

		FriendList.saveGroups();
		RecordStorage.close();
		if(recentMessages != null) {
			recentMessages.removeAllElements();
		}

		if(friendsMap != null) {
			friendsMap.clear();
		}

		if(joinedRooms != null) {
			joinedRooms.removeAllElements();
		}

		if(groupChats != null) {
			groupChats.removeAllElements();
		}

		if(activeItems != null) {
			activeItems.removeAllElements();
		}

		if(groupList != null) {
			groupList.removeAllElements();
		}

		if(highlightedItems != null) {
			highlightedItems.removeAllElements();
		}

		this.notifyDestroyed();
	}

	public void addContact(String login, String message) {
		ContactEntry.addFriendRequest(login, message);
		refreshWithAlert(7, 2);
	}

	/**
	 * Presence for a pending friend request is ignored; for a contact not yet loaded, the update is
	 * queued and replayed by flushQueuedCommands.
	 */
	public void updatePresence(char presence, String contact) {
		if(ContactEntry.isFriendRequest(contact)) {
			return;
		}

		Contact target = ContactEntry.findContact(contact);
		if(target == null) {
			queueCommand("P" + ServerConnection.SEPARATOR + presence + ServerConnection.SEPARATOR + contact + ";");
			return;
		}

		target.setStatus(presence);
	}

	public void receiveRoomMessage(String room, String sender, String message) {
		int color = 0;
		// A leading backquote marks a one-digit colour code, e.g. "`3hi" gives colour 3 and
		// text "hi". A non-digit leaves colour 0 and the text unchanged; an empty message throws
		// here.
		if(message.charAt(0) == '`') {
			try {
				color = Integer.parseInt(message.substring(1, 2));
				message = message.substring(2);
			} catch (Exception e) {
				;
			}
		}

		if(ChatRoom.findByName(room) != null) {
			// A sender of "*" marks a notice rather than a chat line. Rooms are tried before
			// groups.
			if(sender.equals("*")) {
				ChatRoom.findByName(room).getRoomChat().addNotice(message);
			} else {
				ChatRoom.findByName(room).getRoomChat().addMessage(sender, message, color);
			}
		} else if(GroupChat.findGroup(room) != null) {
			if(sender.equals("*")) {
				GroupChat.findGroup(room).getRoomChat().addNotice(message);
			} else {
				GroupChat.findGroup(room).getRoomChat().addMessage(sender, message, color);
			}
		}
	}

	public void addBuddy(String[] fields) {
		if(!friendsMap.containsKey(fields[1])) {
			ContactEntry.addBuddy(fields[1], new Long(Long.parseLong(fields[2])), fields[3], fields[4], Integer.parseInt(fields[5]), fields[6]);
		}
	}

	public void addPendingContact(String[] fields) {
		if(!friendsMap.containsKey(fields[3])) {
			ContactEntry.addContact(fields[3], fields[2], fields[1]);
		}
	}

	/**
	 * Identical command strings are queued only once.
	 */
	public static void queueCommand(String command) {
		if(!commandQueue.contains(command)) {
			commandQueue.addElement(command);
		}
	}

	/**
	 * Clears the whole queue after dispatching, so commands that dispatch adds during the loop are
	 * dropped.
	 */
	public static void flushQueuedCommands() {
		for(int i = 0; i < commandQueue.size(); ++i) {
			CommandDispatcher.processCommand((String)commandQueue.elementAt(i));
		}

		commandQueue.removeAllElements();
	}

	public void sendClientInfo() {
		this.connection.sendArray(new String[]{"V", AppState.userName, GameCanvas.deviceModel, getAppProperty("b"), System.getProperty("microedition.platform"), System.getProperty("device.model"), System.getProperty("device.firmware"), "v2.0.2", GameCanvas.screenWidth + "x" + GameCanvas.screenHeight, GameCanvas.screenWidth + "x" + (GameCanvas.screenHeight - GameConfig.titleFont.getHeight() - GameConfig.boldSmallFont.getHeight()), GameConfig.plainSmallFont.getHeight() + "", GameConfig.plainFont.getHeight() + "", GameConfig.plainLargeFont.getHeight() + "", RecordStorage.freeSpace() + "", AppState.connectionType + "", GameCanvas.leftSoftKey + "", GameCanvas.rightSoftKey + "", GameCanvas.backKey == Integer.MIN_VALUE?"null":GameCanvas.backKey + "", String.valueOf(GameCanvas.getColorCount()), String.valueOf(GameCanvas.numAlphaLevels()), String.valueOf(runtime.totalMemory()), String.valueOf(runtime.freeMemory()), hasMessaging()? "1":"0", hasPim()? "1":"0", hasFileConnection()? "1":"0", hasVideoCapture()? "1":"0", hasAmms()? "1":"0", hasLocation()? "1":"0", hasBluetooth()? "1":"0", hasM2g()? "1":"0"});
	}

	public void sendSplashInfo() {
		this.connection.sendArray(new String[]{"W", AppState.userName, getAppProperty("u"), AppState.password, GameCanvas.deviceModel, getAppProperty("b"), System.getProperty("microedition.platform"), System.getProperty("device.model"), System.getProperty("device.firmware"), "v2.0.2", GameCanvas.screenWidth + "x" + GameCanvas.screenHeight, GameCanvas.screenWidth + "x" + (GameCanvas.screenHeight - GameConfig.titleFont.getHeight() - GameConfig.boldSmallFont.getHeight()), GameConfig.plainSmallFont.getHeight() + "", GameConfig.plainFont.getHeight() + "", GameConfig.plainLargeFont.getHeight() + "", RecordStorage.freeSpace() + "", AppState.connectionType + "", GameCanvas.leftSoftKey + "", GameCanvas.rightSoftKey + "", GameCanvas.backKey == Integer.MIN_VALUE?"null":GameCanvas.backKey + "", RecordStorage.get("splashId")});
	}

	public void receiveOfflineMessage(String friend, String message, String time) {
		Contact contact;
		if((contact = ContactEntry.findContact(friend)) == null) {
			return;
		}
		// Drops the backquote and its one following digit, as with messages.
		if (message.charAt(0) == '`') {
			try {
				message = message.substring(2);
			} catch (Exception e) {
				;
			}
		}

		contact.getOrCreateChat().showOfflineMessage(message, time);
	}

	public void receiveMessage(String contact, String message) {
		Contact who = ContactEntry.findContact(contact);
		if (who == null) {
			queueCommand("M" + ServerConnection.SEPARATOR + contact + ServerConnection.SEPARATOR + message + ";");
			return;
		}
		int color = 0;
		if (message.charAt(0) == '`') {
			try {
				color = Integer.parseInt(message.substring(1, 2));
				message = message.substring(2);
			} catch (Exception e) {

			}
		}

		who.getOrCreateChat().showMessage(message, color);
	}

	public void receiveSystemMessage(String friend, String message) {
		Contact contact;
		if((contact = ContactEntry.findContact(friend + UiConstants.userDomainSuffix)) == null) {
			return;
		}
		contact.getOrCreateChat().showSystemMessage(message);
	}

	public void applyProfile(String[] fieldVals) {
		AppState.userName = Draw.decodeText(fieldVals[1]);
		AppState.setPictureId(Long.parseLong(fieldVals[2]));
		AppState.profileName = fieldVals[3];
		AppState.statusText = fieldVals[4];
		AppState.gender = fieldVals[5];
		AppState.mobile = fieldVals[6];
		AppState.age = fieldVals[7];
		AppState.location = fieldVals[8];
		// The level icon changes only on promotion; a lower level is stored without a new icon.
		int level = Draw.toInt(fieldVals[9]);
		if(level > AppState.levelIndex) {
			ImageCache.icons[1] = ImageCache.rankIcons[level];
			canvas.repaint();
		}

		AppState.levelIndex = level;
		AppState.credits = Integer.parseInt(fieldVals[10]);
		AppState.pointsPerLevel = Integer.parseInt(fieldVals[11]);
		AppState.points = Integer.parseInt(fieldVals[12]);
		// Login info arriving while the connecting alert is up completes the login via
		// reconnect().
		if(AlertScreen.instance.isShown()) {
			reconnect();
		} else if(profileScreen.isShown()) {
			profileScreen.buildMenu();
		}

	}

	/**
	 * Raises the reconnecting flag before switching screens. showFriendsOnLogin chooses the chat screen over
	 * the main menu. "SUL" is skipped on a reconnecting connection.
	 */
	public static void reconnect() {
		AppState.reconnecting = true;
		mainMenu.refresh();
		if(AppState.showFriendsOnLogin) {
			GameCanvas.setScreen(chatScreen);
		} else {
			GameCanvas.setScreen(mainMenu);
		}

		if(!connection.reconnecting) {
			connection.sendLine("SUL");
		}

		connection.sendLine("NIU");
		connection.sendLine("MO");
		AlertScreen.showStatus("Reconnecting");
		VolumeControl.playSound(0);
		System.gc();
	}

	public void applySettings(String[] fieldVals) {
		AppState.colorIndex = Integer.parseInt(fieldVals[1]);
		AppState.nickname = fieldVals[2];
		AppState.showOffline = fieldVals[3].equals("1");
		AppState.showFriendsOnLogin = fieldVals[4].equals("1");
		AppState.showTimestamps = fieldVals[5].equals("1");
		AppState.setFontSize(Integer.parseInt(fieldVals[6]));
		AppState.liveEdit = fieldVals[7].equals("1");
		AppState.showProfilePics = fieldVals[8].equals("1");
	}

	public void receiveGroupInvite(String friend, String group) {
		if(ContactEntry.findContact(friend + UiConstants.userDomainSuffix) == null) {
			return;
		}

		if(GroupChat.findGroup(group) != null) {
			return;
		}
		new FileTransfer(null, 'G', friend, group);
	}

	/**
	 * Before a session starts, messages are handled at once; afterwards at most nine are kept,
	 * with the oldest dropped first.
	 */
	public void addRecentMessage(String message) {
		if(recentMessages == null) {
			handleServerCommand(message);
		} else {
			if(recentMessages.size() > 8) {
				recentMessages.removeElementAt(0);
			}
			recentMessages.addElement(message);
		}
	}

	/**
	 * The last character of the message is a terminator and is stripped before splitting.
	 */
	public static void handleServerCommand(String message) {
		String[] fields = Draw.split(message.substring(0, message.length() - 1), ServerConnection.SEPARATOR);
		if(fields[0].equals("E")) {
			dialogManager.showDialog(fields[1], fields[2], GameCanvas.getScreen(), fields[3].equals("1"));
		} else if(fields[0].equals("I")) {
			vibrate();
			textScreen.showMessage(fields[1], fields[2], null);
		} else if(fields[0].equals("CCS")) {
			promptForm.setup(requestScreen, "Accept", "Reject");
			promptForm.show("Add Friend", MessageFormatter.format(1, new String[]{fields[2], fields[1]}), message);
			requestScreen.friendName = fields[3];
		}

	}

	public void sendRoomMessage(String to, String message) {
		if(!message.equals("")) {
			connection.sendTriple("CRM", to, AppState.getColorPrefix() + message);
			friendsView.onText(message);
		}

	}

	public void removeFriend(String id) {
		connection.sendPair("RD", id);
	}

	public void sendMessage(String to, String message) {
		if(!message.equals("")) {
			connection.sendTriple("M", to, AppState.getColorPrefix() + message);
			friendsView.onText(message);
		}

	}

	public void sendSettings() {
		this.connection.sendArray(new String[]{"SES", String.valueOf(AppState.colorIndex), AppState.nickname, AppState.showOffline? "1":"0", AppState.showFriendsOnLogin? "1":"0", AppState.showTimestamps? "1":"0", String.valueOf(AppState.getFontSize()), AppState.liveEdit? "1":"0", AppState.showProfilePics? "1":"0"});
		if(!AppState.showProfilePics) {
			ProfilePictureCache.flushListeners();
		}

	}

	public void sendStatus() {
		this.connection.sendPair("P", String.valueOf(AppState.statusCode));
		if(profileScreen.isShown()) {
			profileScreen.buildMenu();
		}

	}

	public void sendContactAction(String id, char action) {
		connection.sendTriple("P", String.valueOf(action), id);
	}

	public void requestProfile() {
		connection.sendLine("SSI");
		connection.sendLine("MPG");
	}

	public void sendStartup() {
		connection.sendLine("CDS");
		connection.sendLine("SEG");
		requestProfile();
		connection.sendLine("RGE");
	}

	public void ignoreMessage(String friend, String message) {
	}

	/**
	 * Moves every entry of one group into another, as when a group is removed.
	 */
	public void moveGroupMembers(String from, String to) {
		for(int i = 0; i < friendsMap.size(); ++i) {
			ContactEntry entry = ContactEntry.getAt(i);
			if(entry != null && entry.group.getName().equals(from)) {
				entry.setGroupName(to);
			}
		}
	}


	public void showNews(int id, String date, String title, String text) {
		textScreen.showMessage("2go News", title, newsForm);
		textScreen.addText("Date: " + date);
		textScreen.addText("");
		textScreen.addText(text);
		newsForm.setUnread(false);
	}

	public void leaveRoom(String name) {
		ChatRoom room;
		if((room = GroupChat.findGroup(name)) == null) {
			ChatRoom.findByName(name).leaveRoom();
		} else {
			room.leaveRoom();
		}

	}

	public void sendRequestAction(String id, String nickname, String group, int service, boolean fullRequest) {
		if(fullRequest) {
			this.connection.sendQuint("RA", id, nickname, group, service + "");
		} else {
			this.connection.sendQuad("RA", id, nickname, group);
		}

	}

	public void sendGroupMessage(String group, String message, Screen resumeScr) {
		if(!message.equals("")) {
			connection.sendTriple("H", group, AppState.getColorPrefix() + message);
			textScreen.showMessage("2go", "Your group message was sent to the following friends:", resumeScr);
			textScreen.addText("");

			// Iterates by friend-map size and skips null entries, listing only members of the
			// named group.
			for(int i = 0; i < friendsMap.size(); ++i) {
				Contact contact = ContactEntry.getContactAt(i);
				if(contact != null && contact.group.getName().equals(group)) {
					textScreen.addText(contact.getUserName());
					if(contact.isChatOpen()) {
						contact.getOrCreateChat().onText("(GRP)" + message);
					}
				}
			}

			GameCanvas.setScreen(textScreen);
		}

	}

	/**
	 * The screen repaints even when this alert type is off. Vibration uses slot 9 of alertFlags,
	 * and a sound of -1 means silent.
	 */
	public static void refreshWithAlert(int alertType, int sound) {
		canvas.repaint();

		if(!AppState.alertFlags[alertType]) {
			return;
		}

		if(AppState.alertFlags[9]) {
			vibrate();
		}
		if(sound != -1) {
			VolumeControl.playSound(sound);
		}
	}

	public static void vibrate() {
		Display.getDisplay(instance).vibrate(600);
	}

	/**
	 * Clamps the count of open chats at zero so the divisor never goes negative; chatLineLimit is
	 * peak free memory in thousands divided by openChats, floored at the number of
	 * medium-font lines that fit on screen. Example: 2,000,000 bytes free and 40 open chats gives
	 * 2000/40 = 50 lines.
	 */
	public static void updateChatLineLimit(int change) {
		openChats += change;
		if(openChats < 0) {
			openChats = 0;
		}

		int minLines = GameCanvas.screenHeight / GameConfig.chatFont.getHeight();
		int freeKilobytes = (int)(peakFreeMemory / 1000L);

		// No open chats makes the division throw, which falls back to the minimum instead of an
		// unbounded limit.
		try {
			chatLineLimit = freeKilobytes / openChats;
		} catch (ArithmeticException e) {
			chatLineLimit = minLines;
		}

		if(chatLineLimit < minLines) {
			chatLineLimit = minLines;
		}

		// Fast mode overrides the computed value with a fixed five times the minimum, whatever the
		// number of open chats.
		if(AppState.fastMode) {
			chatLineLimit = minLines * 5;
		}

	}

	/**
	 * Ten percent of peak free memory spread over tickCount, never below 1. Example:
	 * 1,000,000 bytes free and 50 ticks gives 100000 / 50 = 2000. A tickCount of zero throws
	 * ArithmeticException, which this method does not catch.
	 */
	public static void updateCycleStep(int tickCount) {
		cycleStep = (int)(peakFreeMemory * 10L) / 100 / tickCount;
		if(cycleStep < 1) {
			cycleStep = 1;
		}

	}

	public InputStream openResource(String name) {
		return this.getClass().getResourceAsStream(name);
	}

	/**
	 * Detects optional APIs through class lookup or system properties, so the client info carries
	 * 1 or 0 for each without linking to them.
	 */
	public static boolean hasMessaging() {
		try {
			Class.forName("javax.wireless.messaging.MessageConnection");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasPim() {
		return System.getProperty("microedition.pim.version") != null;
	}

	public static boolean hasFileConnection() {
		return System.getProperty("microedition.io.file.FileConnection.version") != null;
	}

	public static boolean hasVideoCapture() {
		String capture = System.getProperty("supports.video.capture");
		return capture != null && capture.toLowerCase().equals("true");
	}

	public static boolean hasAmms() {
		return System.getProperty("microedition.amms.version") != null;
	}

	public static boolean hasLocation() {
		return System.getProperty("microedition.location.version") != null;
	}

	public static boolean hasBluetooth() {
		return System.getProperty("bluetooth.api.version") != null;
	}

	public static boolean hasM2g() {
		return System.getProperty("microedition.m2g.version") != null;
	}


}
