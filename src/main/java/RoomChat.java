/**
 * Conversation view of a chat room or group chat, the sibling of ChatBuffer for a ChatRoom.
 * Members' lines get a time prefix and the sender in bold, notices from "*" the system prefix,
 * and own lines are added as sent (the server does not echo them). A line that arrives while the
 * view is hidden marks the room unread through ChatRoom.setUnread. Menu commands and fire go to
 * the room, fire as "Write".
 */
public class RoomChat extends FriendsView
{
	private ChatRoom room;
	
	public RoomChat(ChatRoom room, String title)
	{
		super(title);
		this.room = room;
	}
	
	public void addNotice(String msg)
	{
		appendPair("* ", msg, true);
	}
	
	public void addMessage(String sender, String msg, int color)
	{
		// Spaces in the name close and reopen the bold mark, as in Contact.getFormattedName
		appendText(Draw.timePrefix() + "*" + Draw.replace(sender, " ", "* *") + ":* " + msg, color, !isShown());
		
		if (isShown()) Twogo.refreshWithAlert(4, 1);
	}
	
	public void onText(String msg)
	{
		// Add own message to the room view
		appendText(Draw.timePrefix() + "*" + "Me:" + "* " + msg, AppState.colorIndex, false);
	}
	
	public void onAction(String cmd) { room.onAction(cmd); }
	public void onSelect() { room.onAction("Write"); }
	
	public void setUnread(boolean unread) { room.setUnread(unread); }
}
