/*
 * Base type for friend list entries, plus the static registry that holds them. Entries are found
 * by lower-cased id in Twogo.friendsMap and are kept in the entries vector, ordered by their view
 * text. The add methods put an entry into both stores and then rebuild a screen, and removeEntry
 * takes it out of both. The index accessors return null past the end or for an entry of another
 * subclass. load must run before any list call.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public abstract class ContactEntry implements MenuListener {
    /**
     * Maps type indexes 0 to 4, as returned by getTypeIndex, to icons 13 to 17; any other value,
     * including 5, gets icon 0.
     */
    public static Image iconFor(int type) {
        switch (type) {
            case 0:
                return ImageCache.icons[13];
            case 1:
                return ImageCache.icons[14];
            case 2:
                return ImageCache.icons[15];
            case 3:
                return ImageCache.icons[16];
            case 4:
                return ImageCache.icons[17];
            default:
                return ImageCache.icons[0];
        }
    }

    public String id;
    public String displayName;
    public FriendList group;
    public abstract boolean isOnline();
    
    public Character statusLetter;
    public BaseItem view;
    public BaseItem getView() {
        return view;
    }

    public String getUsername() {
        // Returns the text before the first @; an id without @ makes indexOf return -1, and
        // substring then throws.
        return id.substring(0, id.indexOf("@"));
    }

    public int getTypeIndex() {
        // An id with an underscore is type 5. Otherwise the loop returns the first index whose
        // domain suffix occurs in the id, or the last index when none does, so the last suffix
        // acts as the fallback.
        if (id.indexOf('_') != -1) return 5;
        int typeIndex = 0;
        for (; (id.indexOf(UiConstants.domainSuffixes[typeIndex]) == -1) && typeIndex < UiConstants.domainSuffixes.length - 1; typeIndex++) {
        }
        return typeIndex;
    }

    public abstract void refreshView();

    public abstract void remove(boolean removeOnServer);
    public String getId() {
        return id;
    }

    // static part
    private static Vector entries;

    public void setGroupName(String group) {
        this.group = FriendList.getOrCreateGroup(group);
    }

    public static void load() {
        entries = new Vector();

    }

    // list functions
    public static ContactEntry getAt(int index) {
        try {
            // Any failure, such as an index past the end, yields null; insertSorted relies on this
            // to find the end of the list.
            return (ContactEntry) entries.elementAt(index);
        } catch (Exception e) {
            return null;
        }
    }

    public static ContactEntry findById(String id) {
        // The add methods store keys lower-cased, so lookups ignore case.
        id = id.toLowerCase();
        return (ContactEntry) Twogo.friendsMap.get(id);
    }

    public static Contact getContactAt(int index) {
        if (index >= entries.size())
            return null;
        // Returns null for an entry of another subclass, such as a FriendRequest.
        if (entries.elementAt(index) instanceof Contact) {
            return (Contact) entries.elementAt(index);
        }
        return null;
    }

    public static Contact findContact(String id) {
        id = id.toLowerCase();
        ContactEntry e = (ContactEntry) Twogo.friendsMap.get(id);
        if (e instanceof Contact) {
            return (Contact) e;
        }
        return null;
    }

    public static Buddy getBuddyAt(int index) {
        if (index >= entries.size())
            return null;
        if (entries.elementAt(index) instanceof Buddy) {
            return (Buddy) entries.elementAt(index);
        }
        return null;
    }

    public static Buddy findBuddy(String id) {
        id = id.toLowerCase();
        ContactEntry e = (ContactEntry) Twogo.friendsMap.get(id);
        if (e instanceof Buddy) {
            return (Buddy) e;
        }
        return null;
    }

    public static boolean isFriendRequest(String id) {
        id = id.toLowerCase();
        ContactEntry e = (ContactEntry) Twogo.friendsMap.get(id);
        if (e != null) {
            if(e instanceof FriendRequest) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public static String findIdByName(String name) {
        // Linear scan with an exact user name comparison; returns the id of the first match, or
        // null.
        for (int i = 0; i < entries.size(); i++) {
            Contact c = getContactAt(i);
            if (c == null)
                continue;
            if (c.getUserName().equals(name)) {
                return c.getId();
            }
        }
        return null;
    }

    // list operations
    public static void addBuddy(String id, Long userId, String name, String group,
            int level, String statusText) {
        id = id.toLowerCase();
        FriendList g = FriendList.getOrCreateGroup(group);
        Buddy e = new Buddy(id, userId, name, g, level, statusText);
        Twogo.friendsMap.put(id, e);
        insertSorted(e);
        Twogo.chatScreen.rebuild();
    }

    public static void addContact(String id, String name, String group) {
        id = id.toLowerCase();
        FriendList g = FriendList.getOrCreateGroup(group);
        Contact e = new Contact(id, name, g);
        Twogo.friendsMap.put(id, e);
        insertSorted(e);
        Twogo.chatScreen.rebuild();
    }

    /**
     * Inserts before the first entry whose view text compares greater, so equal texts keep their
     * arrival order. For example, "Bob" added to Amy, Cal gives Amy, Bob, Cal. String.compareTo is
     * case-sensitive.
     */
    private static void insertSorted(ContactEntry entry) {
        for (int i = 0; true; i++) {
            ContactEntry test = getAt(i);
            if (test == null) {
                entries.addElement(entry);
                break;
            } else if (test.getView().getText().compareTo(entry.getView().getText()) > 0) {
                entries.insertElementAt(entry, i);
                break;
            }
        }

    }

    public static void addFriendRequest(String id, String name) {
        id = id.toLowerCase();
        // Any existing entry with this id is dropped first, so the request replaces it in both the
        // map and the list.
        removeEntry(id);
        FriendRequest fr = new FriendRequest(id, name);
        Twogo.friendsMap.put(id, fr);
        insertSorted(fr);
        if (Twogo.lastList != null) {

            Twogo.lastList.rebuild();
        }
    }

    public static void removeEntry(String id) {
        try {
            // Removes the entry from the map first, then removes the returned entry from the list;
            // exceptions are swallowed, so an unknown id is ignored.
            entries.removeElement(Twogo.friendsMap.remove(id));
        } catch (Exception e) {
        }
    }

    public abstract void onSelect();


    public abstract void onAction(String action);
}
