/*
 * Models a friend entry: a menu view whose colour and icon follow a status letter, plus a chat
 * buffer that exists only while a chat is open. getOrCreateChat builds the buffer with an info
 * header at index 0, and closeChat drops it. The unread and highlighted flags are mirrored into
 * shared lists, the group's counts and the main-menu badges. The first time the chat is shown,
 * notifyChatOpened sends CWO to the server. Menu and prompt callbacks arrive in onAction, accept
 * and decline.
 */
import javax.microedition.lcdui.Image;

public class Contact extends ContactEntry implements DialogListener, TextInputListener {	
	public ChatBuffer chatWindow;
	public boolean chatOpened;
	
	/**
	 * Leaves id, view, group and statusLetter unset, so methods that use them need those fields
	 * assigned first.
	 */
	public Contact() {
		
	}
	
	/**
	 * New contacts start offline, with letter 'U', the offline colour and icon 24, until setStatus
	 * reports otherwise.
	 */
	public Contact(String id, String displayName, FriendList group) {
		this.id = id;
		this.displayName = displayName;
		this.group = group;
		this.chatOpened = false;
		this.statusLetter = UiConstants.statusLetterU;
		this.view = new BaseItem(displayName, GameConfig.offlineTextColor, 
				ImageCache.icons[24], this);
		this.addMenuItems();		
	}
		
	public void addMenuItems() {
		this.view.addCommand("Chat");
		this.view.addCommand("View Profile");
		// The profile-picture command is offered only for Buddy instances.
		if (this instanceof Buddy)
			this.view.addCommand("View Profile Pic");
		this.view.addCommand("Add Friend");
		this.view.addCommand("Remove Friend");
		this.view.addCommand("Rename Friend");
		this.view.addCommand("Move Friend");
		this.view.addCommand("Add Again");
	}
	
	public BaseItem getView() {
		return view;
	}
	
	/**
	 * Builds the buffer only once. "Clear Chat" is present exactly while the buffer exists, and
	 * the info header inserted first is what refreshChat later replaces at index 0.
	 */
	public ChatBuffer getOrCreateChat() {
		if (!this.isChatOpen()) {
			this.chatWindow = new ChatBuffer(this);
			this.view.addCommand("Clear Chat");
			
			Twogo.activeChats.rebuild();
			
			this.chatWindow.addItem(this.createInfo());
			this.chatWindow.appendPair("* ", "Chat started. Press *Write* to send a message.", false);
		}
		return this.chatWindow;	 
	}
	
	public boolean hasChat() {
		return this.isChatOpen();
	}
	
	public boolean isChatOpen() {
		return chatWindow != null;
	}
	
	/**
	 * Clears both flags before dropping the buffer, so no shared list keeps pointing at a closed
	 * chat. chatOpened stays true, so reopening the chat sends no second CWO.
	 */
	public void closeChat() {
		this.view.removeCommand("Clear Chat");
		
		this.setUnread(false);
		this.setHighlighted(false);
		Twogo.updateChatLineLimit(-1);

		this.chatWindow = null; // free memory
		Twogo.activeChats.rebuild();
		
		System.gc();
	}
	
	/**
	 * Keeps activeItems membership in step with the view's unread flag, without duplicates.
	 */
	public void setUnread(boolean unread) {
		this.view.setActive(unread);
		if (unread) {
			if (!Twogo.activeItems.contains(this))
				Twogo.activeItems.addElement(this);
			Twogo.refreshWithAlert(1, 1);
		} else {
			Twogo.activeItems.removeElement(this);
		}
		this.group.refreshUnread();
		Twogo.mainMenu.refreshBadges();
	}
	
	/**
	 * Same rule for highlightedItems and the highlighted flag.
	 */
	public void setHighlighted(boolean isHighlighted) {
		this.view.setHighlighted(isHighlighted);
		if (isHighlighted) {
			if (!Twogo.highlightedItems.contains(this)) {
				Twogo.highlightedItems.addElement(this);
			}
			Twogo.refreshWithAlert(1, 1);
		} else {
			Twogo.highlightedItems.removeElement(this);
		}
		this.group.refreshIncoming();
		Twogo.mainMenu.refreshBadges();
	}
	
	/**
	 * Reapplies colour and icon from the stored letter, for example after the view was rebuilt.
	 */
	public void refreshView() {
		this.applyStatusMenu(this.statusLetter.charValue());
	}
	
	/**
	 * Letters other than A, B, U and X leave the view unchanged.
	 */
	public void applyStatusMenu(char status) {
		switch (status) {
		case 'A':
			this.view.setTextColor(GameConfig.onlineTextColor);
			this.view.updateImage(ImageCache.icons[0], false);
			break;
		case 'B':
			this.view.setTextColor(GameConfig.awayTextColor);
			this.view.updateImage(ImageCache.icons[25], false);
			break;
		case 'U':
		case 'X':
			this.view.setTextColor(GameConfig.offlineTextColor);
			this.view.updateImage(ImageCache.icons[24], false);
			break;
		}		
	}
	
	/**
	 * Repeated status is ignored, so no duplicate chat notice. Unknown letters keep statusLetter
	 * but are still announced in an open chat.
	 */
	public void setStatus(char status) {
		if (status == this.statusLetter.charValue())
			return;
		
		switch (status) {
		case 'A':
			this.statusLetter = UiConstants.statusLetterA;
			this.view.updateTextColor(GameConfig.onlineTextColor, false);
			// Only a change to online triggers an alert; away and offline changes are silent.
			Twogo.refreshWithAlert(0, 2);
			break;
		case 'B':
			this.statusLetter = UiConstants.statusLetterB;
			this.view.updateTextColor(GameConfig.awayTextColor, false);
			break;
		case 'U':
		case 'X':
			this.statusLetter = UiConstants.statusLetterU;
			this.view.updateTextColor(GameConfig.offlineTextColor, false);
			break;
		default:
			
		}
		
		// Passes the raw letter, so an unknown letter leaves the view's appearance as it was.
		this.applyStatusMenu(status);
		
		if (this.isChatOpen()) {
			// The header is refreshed first so its status text matches the notice that follows.
			this.refreshChat();
			this.chatWindow.showSystemMessage(MessageFormatter.format(0,
					new String[] { this.displayName, Draw.statusText(status) }));
		}
		
		if (Twogo.lastList != null)
			Twogo.lastList.rebuild();
		
	}
	
	public String getUserName() {
		return this.displayName;
	}
	
	/**
	 * Bolds each word separately with asterisks: "Ann Lee" becomes "Ann* *Lee" after the replace,
	 * then "*Ann* *Lee:*".
	 */
	public String getFormattedName() {
		return "*" + Draw.replace(this.displayName, " ", "* *") + ":*";
	}
	
	public void rename(String newName) {
		// The server is asked to rename first; the chat title, view text and displayName are then
		// updated locally without waiting for a reply.
		Twogo.connection.sendTriple("RC", this.id, newName);
		
		if (this.chatWindow != null)
			this.chatWindow.setTitle(newName);
		this.view.setText(newName);
		this.displayName = newName;	
	}
	
	public TextImageItem createInfo() {
		return new TextImageItem(getIcon(), getUserName(), getStatusText(), 
				null, chatWindow);
	}
	
	/**
	 * Needs an open chat, because chatWindow is dereferenced directly; it swaps the header at
	 * index 0 for a fresh one.
	 */
	public void refreshChat() {
		chatWindow.removeItem(0, true);
		chatWindow.insertItem(createInfo(), 0);
	}
	
	public String getStatusText() {
		return Draw.statusText(this.statusLetter.charValue());		
	}
	
	public Image getIcon() {
		return null;
	}
	
	public int getIconIndex() {
		return 0;
	}
	
	/**
	 * Offline 'U' counts as online while its chat is open, or whenever showOffline is set.
	 */
	public boolean isOnline() {
		return AppState.showOffline || (statusLetter.charValue() == 'U' && isChatOpen()) 
			|| statusLetter.charValue() != 'U';
	}
	
	/**
	 * Removes the entry and its chat; true also removes the friend on the server.
	 */
	public void remove(boolean removeOnServer) {
		// Closes the chat first so the shared lists and line limit are released before the entry
		// disappears.
		this.closeChat();
		ContactEntry.removeEntry(this.id);
		if (removeOnServer)
			Twogo.instance.removeFriend(this.id);
		
		if (Twogo.lastList != null)
			Twogo.lastList.rebuild();
	}
	
	public void onAction(String label) {
		// Scroll position is saved before any action, since several actions switch screens.
		Twogo.chatScreen.saveScroll();
		
		if (label == "Write") {
			if (AppState.liveEdit) {				
				Screen.popup.show(this.chatWindow, this);
			} else {
				Twogo.contactList.open(getUserName(), this.getId(), 1, this.getOrCreateChat()); 
			}
		} else if (label == "View Profile") {
			Twogo.profileScreen.showProfile(this, GameCanvas.getScreen());
			// The profile screen is shown before PG requests its data.
			Twogo.connection.sendPair("PG", this.id);
		} else if (label == "Remove Friend") {
			// Deletion waits for the prompt; accept() then removes the contact both locally and on
			// the server.
			Twogo.promptForm.setup(this, "Yes", "No");
			Twogo.promptForm.show(label, "Are you sure you want to delete *" + this.displayName + "* from your friends list?", null);
		} else if (label == "Rename Friend") {			
			Twogo.renameForm.showFor(this);

		} else if (label == "Move Friend") {
			Twogo.moveFriendForm.showMove(this);
		} else if (label == "Chat") {			
			this.setUnread(false);
			this.setHighlighted(false);	
			GameCanvas.setScreen(this.getOrCreateChat());
			notifyChatOpened();
		} else if (label == "Clear Chat") {
			this.closeChat();
		} else if (label == "Add Friend") {
			this.group.onAction(label);
		} else if (label == "Add Again") {
			Twogo.instance.sendContactAction(this.id, 'S');			
		}
	}
	
	/**
	 * Sends CWO at most once for the lifetime of this Contact.
	 */
	public void notifyChatOpened() {
		if (!this.chatOpened) {
			this.chatOpened = true;
			Twogo.connection.sendPair("CWO", this.id);
		}
	}

	/**
	 * Same steps as the "Chat" action, but without saving scroll.
	 */
	public void onSelect() {
		this.setUnread(false);
		this.setHighlighted(false);
		
		GameCanvas.setScreen(this.getOrCreateChat());
		notifyChatOpened();
	}
	
	public void accept() {
		this.remove(true);
		Twogo.promptForm.close();
	}

	public void decline() {
		Twogo.promptForm.close();		
	}

	public void onCommand(String text) {		
		Twogo.instance.sendMessage(this.id, text);
	}
	
}
