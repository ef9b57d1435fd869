/**
 * Conversation view for one contact, built on FriendsView and titled with the contact's user name.
 * Own text, incoming, offline and system messages and file-transfer progress items are appended
 * here, each with its own prefix, color and unread marking. The public idle flag starts true and
 * every sent or received entry clears it; if the view is left for its parent while still idle,
 * onHidden asks the owner to close the chat. Entered text and the Write action are handed back to
 * the owner contact as commands.
 */
public class ChatBuffer extends FriendsView
{
	private Contact owner;
	public boolean idle;
	
	public ChatBuffer(Contact owner)
	{
		super(owner.getUserName());
		this.owner = owner;
		idle = true;
	}
	
	public void onText(String msg)
	{
		// Add own message to conversation view
		idle = false;
		appendText(Draw.timePrefix() + "*" + "Me:" + "* " + msg, AppState.colorIndex, false);
	}
	
	public void showMessage(String msg, int color)
	{
		// Add message to our contact's chat buffer
		// Unshown chats should be displayed as unread
		idle = false;
		appendText(Draw.timePrefix() + owner.getFormattedName() + " " + msg, color, !isShown());
		
		if (isShown()) Twogo.refreshWithAlert(4, 1);
	}
	
	public void showOfflineMessage(String msg, String sender)
	{
		idle = false;
		appendText(MessageFormatter.offlinePrefix + " [" + sender + "] " + "Offline message:" + " " + msg, 9, !isShown());
	}
	
	public void showSystemMessage(String msg)
	{
		appendPair("* ", msg, true);
	}
	
	public void addMessage(FileTransfer m)
	{
		idle = false;
		// Add a new message and see if we need to scroll
		FormItem last = getItem(size() - 1);
		// Auto-scroll happens only when the previous last item was the active one; with no last
		// item (null) it stays true.
		boolean scrollDown = true;
		if (last != null) scrollDown = last.isActive();
		addItem(m.getProgressItem());
		releaseItems();
		if (!isShown() || scrollDown) selectIndex(size() - 1);
		// A received transfer added while the chat is hidden marks the chat unread through the
		// owner's setUnread.
		if (!isShown() && !m.isSent()) setUnread(true);
	}
	
	public void onHidden()
	{
		super.onHidden();
		
		// If nothing was sent or received, close the chat when it is left for its parent (not
		// for a screen opened from it, such as the smileys or a file browser)
		if (idle && GameCanvas.isScreen(parent)) owner.closeChat();
	}

	public void onAction(String text) { owner.onAction(text); }
	public void onSelect() { onAction("Write"); }


	public void setUnread(boolean unread) { owner.setUnread(unread); }
}
