import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Process-wide login, server and preference state, persisted through RecordStorage.
 */
public final class AppState{
	public static String userName;
	public static String password;
	public static String channelId;
	public static String language;
	public static String encodedUser;
	public static String goCode;
	public static boolean reconnecting;
	/** Set when the server changes the own status; the next key press restores the default one. */
	public static boolean statusPending;

	public static String profileName = "...";
	private static Long pictureId = new Long(0L);
	private static Image avatar = null;
	public static String statusText = "chewing bubble gum";
	public static String gender = "...";
	public static String age = "...";
	public static String location = "...";
	public static String mobile = "...";
	public static int levelIndex = -1;
	public static int credits = -1;
	public static int points = -1;
	public static int pointsPerLevel = -1;
	public static boolean fastMode = false;
	public static boolean[] alertFlags = new boolean[10];
	public static boolean[] seenFlags = new boolean[6];
	public static int colorIndex = 0;
	public static String nickname;
	public static char statusCode = 'A';
	public static boolean showFriendsOnLogin;
	public static boolean showOffline;
	public static boolean showTimestamps;
	private static int fontSizeIndex;
	public static boolean liveEdit = false;
	public static boolean showProfilePics = true;
	public static boolean offlineMessagesDone = false;
	public static char connectionType = 'S';

	public static String getDisplayName() {
        return userName + UiConstants.userDomainSuffix;
    }



	/**
	 * Reads the stored go-code and compares it with the JAD "k" property; a missing record counts
	 * as empty, so it differs from any non-empty "k".
	 */
	public static synchronized boolean isGoCodeChanged() {
		goCode = RecordStorage.get("gocode");
		if(goCode == null) {
			goCode = "";
		}

		return !goCode.equals(Twogo.instance.getAppProperty("k"));
	}

	/**
	 * Colour 0 sends no prefix; otherwise a backquote and the index go before the text, e.g. colour
	 * 2 gives "`2".
	 */
	public static String getColorPrefix() {
		return colorIndex == 0?"":"`" + colorIndex;
	}

	public static void saveSettings() {
		RecordStorage.put("uname", userName);
		RecordStorage.put("pass", password);
		RecordStorage.put("alert", encodeFlags(alertFlags));
		RecordStorage.put("seen", encodeFlags(seenFlags));
		RecordStorage.put("theme", GameConfig.configString);
		RecordStorage.put("gocode", goCode);
		RecordStorage.put("style", String.valueOf(GameConfig.state));
		RecordStorage.put("vol", VolumeControl.getVolume() + "");
		RecordStorage.put("sockAddr", ServerConnection.serverUrl);
		RecordStorage.put("sockDNSAddr", ServerConnection.primaryServer);
		RecordStorage.put("sockIPAddr", ServerConnection.backupServer);
		RecordStorage.put("httpAddr", ServerConnection.pollUrl);
		if(alertFlags[8]) {
			UiConstants.mainMenuItems[UiConstants.mainMenuItems.length - 1] = "Sound Off";
		} else {
			UiConstants.mainMenuItems[UiConstants.mainMenuItems.length - 1] = "Sound On";
		}

	}

	/**
	 * JAD credentials are Base64-decoded, falling back to the raw values if decoding throws;
	 * stored uname and pass then override them.
	 */
	public static void loadSettings() {
		try {
			encodedUser = Base64.decodeToString(Twogo.instance.getAppProperty("u"));
			userName = Base64.decodeToString(Twogo.instance.getAppProperty("u"));
			password = Base64.decodeToString(Twogo.instance.getAppProperty("p"));
		} catch (Exception e) {
			encodedUser = userName = Twogo.instance.getAppProperty("u");
			password = Twogo.instance.getAppProperty("p");
		}

		channelId = Twogo.instance.getAppProperty("c");
		language = Twogo.instance.getAppProperty("l");
		userName = RecordStorage.get("uname") == null?userName:RecordStorage.get("uname");
		password = RecordStorage.get("pass") == null?password:RecordStorage.get("pass");
		String sockAddr = RecordStorage.get("sockAddr");
        String sockDnsAddr = RecordStorage.get("sockDNSAddr");
        String sockIpAddr = RecordStorage.get("sockIPAddr");
        String httpAddr = RecordStorage.get("httpAddr");
        if(sockAddr != null) {
            ServerConnection.serverUrl = sockAddr;
        }
        // The IP record fills primaryServer and the DNS record fills backupServer, the reverse of
        // how saveSettings writes them.
        if(sockIpAddr != null) {
            ServerConnection.primaryServer = sockIpAddr;
        }
        if(sockDnsAddr != null) {
            ServerConnection.backupServer = sockDnsAddr;
        }

        if(httpAddr != null) {
            ServerConnection.pollUrl = httpAddr;
        }


		// A missing or wrong-length alert record turns every alert on except slot 4.
		String[] alert = Draw.split(RecordStorage.get("alert"), '|');
		if(alert != null && alert.length == alertFlags.length) {
			decodeFlags(alertFlags, alert);
		} else {
			enableAllFlags(alertFlags);
			alertFlags[4] = false;
		}

		String seen = RecordStorage.get("seen");
		if(seen != null) {
			decodeFlags(seenFlags, Draw.split(seen, '|'));
		}

		String theme = RecordStorage.get("theme");
		if(theme != null) {
			GameConfig.configString = theme;
		}

		String style = RecordStorage.get("style");
		if(style != null) {
			GameConfig.state = Integer.parseInt(style);
		} else {
			GameConfig.state = 1;
		}

		// GameConfig.init runs after theme and style are read so it uses the stored values.
		GameConfig.init();
		String vol = RecordStorage.get("vol");
		if(vol != null) {
			VolumeControl.setVolume(Integer.parseInt(vol));
		} else {
			VolumeControl.setVolume(66);
		}

		FriendList.loadGroups();
	}

	public static Long getPictureId() {
		return pictureId;
	}

	public static Image getAvatar() {
		if(avatar == null) {
			ProfilePictureCache.request(pictureId, 'T', Twogo.profileScreen);
		}

		return avatar;
	}

	public static void setAvatar(Image image) {
		avatar = image;
	}

	/**
	 * A changed picture id clears the cached avatar so getAvatar requests the new one; an unchanged
	 * id keeps it.
	 */
	public static void setPictureId(long id) {
		if (pictureId.longValue() == id) {
			return;
		}
		pictureId = new Long(id);
		avatar = null;
	}

	public static void refreshGoCode() {
		goCode = Twogo.instance.getAppProperty("k");
		RecordStorage.put("gocode", goCode);
	}

	/**
	 * Joins flags as "1|0|1"; the trailing separator is cut, and an empty array would throw.
	 */
	private static String encodeFlags(boolean[] flags) {
		String s = "";

		for(int i = 0; i < flags.length; ++i) {
			s = s + encodeFlag(flags[i]) + "|";
		}

		return s.substring(0, s.length() - 1);
	}

	private static String encodeFlag(boolean value) {
		return value?"1":"0";
	}

	/**
	 * A count mismatch leaves the flags untouched.
	 */
	private static void decodeFlags(boolean[] flags, String[] values) {
		if(values.length != flags.length) {
			return;
		} else {
			for (int i = 0; i < flags.length; ++i) {
				flags[i] = decodeFlag(values[i]);
			}

		}
	}

	private static boolean decodeFlag(String s) {
		return s.equals("1");
	}

	private static void enableAllFlags(boolean[] flags) {
		for(int i = 0; i < flags.length; ++i) {
			flags[i] = true;
		}

	}



	/**
	 * The index must be in range for UiConstants.sizeFontFlags or this throws.
	 */
	public static void setFontSize(int size) {
		fontSizeIndex = size;
		int type = UiConstants.sizeFontFlags[fontSizeIndex];
		GameConfig.chatFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, type);
		GameConfig.italicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, type);
		GameConfig.chatBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, type);
		GameConfig.underlinedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, type);
	}

	public static int getFontSize() {
		return fontSizeIndex;
	}

	public static int getUserNameLength() {
		return userName.length();
	}

	/**
	 * Throws when pointsPerLevel is 0. Example: points 30, pointsPerLevel 120 gives 25.
	 */
	public static int getProgressPercent() {
		return points * 100 / pointsPerLevel;
	}
}
