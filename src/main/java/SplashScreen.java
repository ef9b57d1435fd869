/*
 * Room directory page on NavPage, where each entry key is currentKey, the separator and the entry
 * id. Known rooms reuse their own view, unread rooms are marked, setRoomUnread flags entries by
 * key prefix, and key '1' jumps to the next unread entry when the shortcut overlay is hidden.
 */
import java.util.Enumeration;

public class SplashScreen extends NavPage
{
	public SplashScreen()
	{
		super("2go Rooms", "rooms", "rooms");
		collecting = true;
	}
	
	public void clearItems()
	{
		clear();
	}
	
	/**
	 * The full key is looked up among known rooms; a match shows that room's view, otherwise a
	 * plain link is added.
	 */
	public void addLinkItem(String id, String label, String type, int imageIndex)
	{
		// Use the view of a known room instead of a plain link
		ChatRoom room = ChatRoom.findById(currentKey + NavPage.separatorChar + id);
		
		if (room != null) addItem(room.getView());
		else super.addLinkItem(id, label, type, imageIndex);
	}
	
	public void addItem(String id, String label, int imageIndex)
	{
		super.addItem(id, label, imageIndex, ChatRoom.hasUnreadPrefix(

			currentKey + NavPage.separatorChar + id));
	}
	
	public void setRoomUnread(String roomKey, boolean unread)
	{
		// Every entry whose key is a prefix of roomKey is updated, so key "ab" matches roomKey "abc"
		// and several entries can change at once.
		Enumeration e = items.keys();
		while (e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			// Implement prefix based find
			if (roomKey.startsWith(key))
			{
				NotifyItem ni = (NotifyItem)items.get(key);
				ni.setFlagged(unread);
			}
		}
	}
	
	public void showNotify()
	{
		super.showNotify();
		Twogo.lastList = null;
	}
	
	// --- Inherit from Screen ---
	
	public void handleKey(int key, int state)
	{
		// Key 1 jumps to the next unread item
		if (!ThemedScreen.shortcutsVisible) if (key == '1')
		{
			selectUnreadItem();
			return;
		}

		super.handleKey(key, state);
	}
	
	// Selects the next item that is marked as unread
	private void selectUnreadItem()
	{
		// Circular scan from the item after the current one, wrapping to 0 and stopping on return
		// to currentIndex, so the current item is never tested; with four items and index 1 the
		// order is 2, 3, 0. Flagged NotifyItems and BaseItems with unread content qualify.
		int curr = currentIndex + 1;
		while (curr != currentIndex)
		{
			FormItem item = super.getItem(curr);
			if (item instanceof NotifyItem)
			{
				NotifyItem n = (NotifyItem)item;
				if (n.isFlagged())
				{
					selectIndex(curr);
					return;
				}
			}
			else if (item instanceof BaseItem)
			{
				BaseItem b = (BaseItem)item;
				if (b.isFlagged())
				{
					selectIndex(curr);
					return;
				}
			}
			curr = (curr + 1 >= super.size()) ? 0 : curr + 1;
		}
	}
}
