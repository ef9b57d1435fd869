/*
 * Collapsible contact-group header plus the static registry of groups kept in Twogo.groupList.
 * Each group owns one BaseItem whose commands are dispatched through onAction; showing, hiding and
 * removal save the chat screen's scroll first and rebuild it afterwards. Which groups start shown
 * comes from savedGroups, filled by loadGroups from the "grp" record, so loadGroups has to run
 * before groups are created for the saved state to apply; saveGroups writes the shown names back.
 * Renames and removals are also sent to the server as RN commands.
 */
import java.util.Vector;

public final class FriendList implements MenuListener
{
	private String name;
	private BaseItem item;
	private boolean hidden;
	
	public FriendList(String n)
	{
		name = n;
		item = new BaseItem(n, -1, null, this);
		item.addCommand("Show/Hide");
		item.addCommand("Add Friend");
		item.addCommand("Msg Group");
		// The default "Friends" group gets no Remove Group command, since removed groups hand
		// their members to it.
		if (!n.equals("Friends")) item.addCommand("Remove Group");
		item.addCommand("Rename Group");
		item.addCommand("New Group");
		
		// Set show/hide icon
		if (savedGroups.contains(n))
		{
			// Names saved as shown start visible with icon 8; with no saved record every group
			// takes the hidden branch with icon 9.
			hidden = false;
			item.updateImage(ImageCache.icons[8], false);
		}
		else
		{
			hidden = true;
			item.updateImage(ImageCache.icons[9], false);
		}
	}
	
	public void updateCount(int all, int shown)
	{
		// Label reads like "Work (2/5)" for 2 shown out of 5.
		item.updateText(name + " (" + shown + "/" + all + ")", false);
	}
	
	// --- Getters ---
	
	public BaseItem getItem() { return item; }
	public String getName() { return name; }
	
	public void updateIcon()
	{
		item.setImage(ImageCache.icons[hidden ? 9 : 8]);
	}
	
	public void rename(String newName)
	{
		Twogo.connection.sendTriple("RN", name, newName);
		name = newName;
		item.setText(name);
	}
	
	public boolean isHidden() { return hidden; }
	
	/**
	 * Scroll position is saved before the visibility change and the chat screen rebuilt after it;
	 * Remove Group uses the same order.
	 */
	public void setHidden(boolean h)
	{
		// Changes hidden state
		Twogo.chatScreen.saveScroll();
		hidden = h;
		updateIcon();
		Twogo.chatScreen.rebuild();
	}
	
	public void onAction(String label)
	{
		if (label == "Show/Hide") setHidden(!hidden);
		else if (label == "Msg Group") Twogo.contactList.open(name, name, 3, Twogo.chatScreen);
		else if (label == "Add Friend")
		{
			// Prefill the group on the add friend screen
			Twogo.addFriendMenu.groupField.setText(name);
			Twogo.addFriendMenu.open();
		}
		else if (label == "Remove Group")
		{
			Twogo.chatScreen.saveScroll();
			removeGroup(this);
			Twogo.chatScreen.rebuild();
		}
		else if (label == "Rename Group") Twogo.renameForm.showFor(this);
		else if (label == "New Group") Twogo.alertDialog.open();
	}
	
	/**
	 * The unread flag is set when at least one Twogo.activeItems entry belongs to this group, and
	 * always stays cleared while the group is hidden.
	 */
	public void refreshUnread()
	{
		item.setActive(false);
		if (hidden) return;
		for (int i = 0; i < Twogo.activeItems.size(); ++i)
		{
			try
			{
				if (((Contact)Twogo.activeItems.elementAt(i)).group != this) continue;
				item.setActive(true);
				return;
			}
			catch (Exception e) {}
		}
	}
	
	/**
	 * Same rule as refreshUnread, checked against the Buddy entries of Twogo.highlightedItems.
	 */
	public void refreshIncoming()
	{
		item.setIncomingFlag(false);
		if (hidden) return;
		for (int i = 0; i < Twogo.highlightedItems.size(); ++i)
		{
			if (((Buddy)Twogo.highlightedItems.elementAt(i)).group == this)
			{
				item.setIncomingFlag(true);
				return;
			}
		}
	}
	
	public void onSelect() { onAction("Show/Hide"); }
	
	// --- Static data ---
	
	// Names of the groups that were shown when last saved
	private static Vector savedGroups = new Vector();
	
	public static FriendList getGroup(int index)
	{
		return (FriendList)Twogo.groupList.elementAt(index);
	}
	
	/**
	 * Exact, case-sensitive name match; the first group in list order is returned, or null.
	 */
	public static FriendList findGroup(String name)
	{
		for (int i = 0; i < Twogo.groupList.size(); ++i)
		{
			if (getGroup(i).getName().equals(name)) return getGroup(i);
		}
		return null;
	}
	
	/**
	 * An existing group with that name is reused, so no duplicate names are appended to
	 * Twogo.groupList.
	 */
	public static FriendList getOrCreateGroup(String name)
	{
		FriendList g = findGroup(name);
		if (g != null) return g;
		g = new FriendList(name);
		Twogo.groupList.addElement(g);
		return g;
	}
	
	public static void removeGroup(FriendList g)
	{
		// Moves all buddies in that group back to "Friends"
		Twogo.instance.moveGroupMembers(g.getName(), "Friends");
		Twogo.connection.sendTriple("RN", g.getName(), "Friends");
		// Contact entries still pointing at this group are relabelled "Friends" before the group
		// leaves the list.
		for (int i = 0; i < Twogo.friendsMap.size(); ++i)
		{
			ContactEntry e = ContactEntry.getAt(i);
			if (e.group == g) e.setGroupName("Friends");
		}
		Twogo.groupList.removeElement(g);
	}
	
	public static void saveGroups()
	{
		if (Twogo.groupList == null) return;
		// Shown group names each followed by '|', e.g. "Friends|Work|"; hidden groups are left out
		// and so reload as hidden.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Twogo.groupList.size(); ++i)
		{
			FriendList g = getGroup(i);
			if (g.isHidden()) continue;
			sb.append(g.name);
			sb.append('|');
		}
		RecordStorage.put("grp", sb.toString());
	}
	
	public static void loadGroups()
	{
		String saved = RecordStorage.get("grp");
		if (saved == null) return;
		String[] groups = Draw.split(saved, '|');
		for (int i = 0; i < groups.length; ++i)
		{
			// Only shown groups are saved in the record storage
			savedGroups.addElement(groups[i]);
		}
	}
}
