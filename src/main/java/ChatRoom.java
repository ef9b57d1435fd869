/**
 * Represents one joined chat room through two views: a menu entry and a chat screen, both titled
 * with the last separator-delimited part of the room name. Both views send their commands back to
 * onAction. The room is registered in the shared joinedRooms list by create(). While it has unread
 * messages it is also kept in activeItems, and leaveRoom() undoes all of this. Static finders look
 * rooms up in joinedRooms by name, id or position.
 */
public class ChatRoom implements MenuListener, TextInputListener {
	public String roomName;
	public String roomId;
	public RoomChat roomChat;
	public BaseItem roomMenu;
	
	public ChatRoom(String roomId, String roomName) {
		this.roomName = roomName;
		this.roomId = roomId;
		
		// Only the last part becomes the visible title, while roomName stays whole for server
		// calls and lookups; a name with no separator gives a single part, used as is.
		String[] parts = Draw.split(roomName, NavPage.separatorChar);
		
		this.roomChat = new RoomChat(this, parts[parts.length - 1]);
		this.roomMenu = new BaseItem(
			parts[parts.length - 1], -1, 
			ImageCache.icons[26], this);
		this.roomMenu.addCommand("Chat");
		this.roomMenu.addCommand("List Users");
		this.roomMenu.addCommand("Add Someone");
		this.roomMenu.addCommand("Report User");
		this.roomMenu.addCommand("Leave Room");

		// The chat screen gets the same commands as the menu except "Chat", since the user is
		// already in it; "Ban User" goes on the chat screen only, through setBanVisible.
		this.roomChat.addCommand("List Users");
		this.roomChat.addCommand("Add Someone");
		this.roomChat.addCommand("Report User");
		this.roomChat.addCommand("Leave Room");
	}
	
	public void setBanVisible(boolean on) {
		if (on) {
			this.roomChat.addCommand("Ban User");
		} else {
			this.roomChat.removeCommand("Ban User");
		}
	}
	
	public String getRoomName() {
		return this.roomName;
	}
	
	public BaseItem getView() {
		return this.roomMenu;
	}
	
	public String getRoomId() {
		return this.roomId;
	}
	
	public RoomChat getRoomChat() {
		return this.roomChat;
	}
	
	/**
	 * Keeps activeItems free of duplicates, then refreshes the main-menu badges and the splash
	 * entry for the full room name.
	 */
	public void setUnread(boolean unread) {
		roomMenu.setActive(unread);
		if (unread) {
			if (!Twogo.activeItems.contains(this)) {
				Twogo.activeItems.addElement(this);
			}
			Twogo.refreshWithAlert(2, 1);
		} else {
			// Clearing unread also drops the highlight on the menu entry.
			this.roomMenu.setHighlighted(false);
			Twogo.activeItems.removeElement(this);
		}
		Twogo.mainMenu.refreshBadges();
		Twogo.splashScreen.setRoomUnread(this.roomName, unread);
	}
	
	public void onAction(String label) {
		if (label == "Chat") {
			GameCanvas.setScreen(this.roomChat);
		} else if (label == "Leave Room") {
			this.setUnread(false);
			// The server is told by full room name before local cleanup; setUnread runs again
			// inside leaveRoom, which is harmless because removing an absent element does nothing.
			Twogo.connection.sendPair("CRP", this.roomName);
			this.leaveRoom();	
		} else if (label == "List Users" ||
			label == "Add Someone") {
			Twogo.requestScreen.startAdd(this.roomName, 1);
		} else if (label == "Ban User") {
			Twogo.requestScreen.startBan(this.roomName, 1);
		} else if (label == "Report User") {
			Twogo.requestScreen.startReport(this.roomName);
		} else if (label == "Write") {
			if (AppState.liveEdit) {
				Screen.popup.show(this.roomChat, this);
			} else {
				Twogo.contactList.open(this.getRoomId(), this.getRoomName(), 2, this.roomChat);
			}
		}
	}

	public void onSelect() {
		this.onAction("Chat");
	}
	
	/**
	 * Unregisters the room from joinedRooms and from groupChats, then drops roomChat. After this,
	 * getRoomChat returns null.
	 */
	public void leaveRoom() {
		Twogo.joinedRooms.removeElement(this);
		Twogo.groupChats.removeElement(GroupChat.findGroup(this.roomName));
		this.setUnread(false);

		Twogo.updateChatLineLimit(-1);
		
		this.roomChat = null;
		// A group chat goes back to active chats; any other room rebuilds the splash items and
		// returns to whichever list was shown last.
		if (this instanceof GroupChat) {
			Twogo.activeChats.rebuild();
			GameCanvas.setScreen(Twogo.activeChats);
		} else {
			Twogo.splashScreen.clearItems();
			Twogo.activeChats.rebuild();
			if (Twogo.lastList == Twogo.activeChats)
				GameCanvas.setScreen(Twogo.activeChats);
			else
				GameCanvas.setScreen(Twogo.splashScreen);
		}
		
		System.gc();
	}
	
	public void onCommand(String text) {		
		Twogo.instance.sendRoomMessage(this.getRoomName(), text);
	}
	
	/**
	 * Linear search over joinedRooms; returns the first exact name match, or null.
	 */
	public static ChatRoom findByName(String name) {
		for (int i = 0; i < Twogo.joinedRooms.size(); i++) {
			ChatRoom item = ((ChatRoom) Twogo.joinedRooms.elementAt(i));
			if (item.roomName.equals(name)) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException when index is outside 0..size()-1.
	 */
	public static ChatRoom getRoomAt(int index) {
		return (ChatRoom) Twogo.joinedRooms.elementAt(index);
	}
	
	public static ChatRoom findById(String hash) {
		// find existing match		
		for (int i = 0; i < Twogo.joinedRooms.size(); i++) {
			ChatRoom item = getRoomAt(i);
			if (item.getRoomId().equals(hash)) {
				return item;				
			}
		}	
		return null;
	}

	/**
	 * True if any unread room name starts with prefix.
	 */
	public static boolean hasUnreadPrefix(String prefix) {
		for (int i = 0; i < Twogo.activeItems.size(); i++) {
			// Entries of other types in activeItems, such as contacts, are skipped.
			if (Twogo.activeItems.elementAt(i) instanceof ChatRoom)
				if (((ChatRoom) Twogo.activeItems.elementAt(i)).getRoomName().startsWith(prefix))
					return true;
		}
		return false;
	}
	
	/**
	 * The caller receives the room already registered, so findByName and findById can reach it at
	 * once.
	 */
	public static ChatRoom create(String id, String roomName) {
		ChatRoom r = new ChatRoom(id, roomName);
		Twogo.joinedRooms.addElement(r);
		Twogo.splashScreen.clearItems();

		return r;
	}
}
