/**
 * Group chat room built on ChatRoom. The constructor swaps Report User for Invite and Rename Group
 * on both the chat screen and its menu row, and onAction routes those commands to screens or to
 * the server. The two factory methods register groups in Twogo.groupChats, and findGroup finds
 * them again by room name.
 */
public final class GroupChat extends ChatRoom {

    /**
     * Numbers user-created groups: createMyGroup uses the current value and then increments it,
     * giving My Group Chat 1, then 2, and so on.
     */
    public static int groupCounter = 1;

    public GroupChat(String id, String title, boolean userCreated) {
        super(title, id);
        roomChat.setTitle(title);
        roomChat.removeCommand("Report User");
        roomChat.addCommand("Invite");
        roomChat.addCommand("Rename Group");

        roomMenu.removeCommand("Report User");
        roomMenu.addCommand("Invite");
        roomMenu.addCommand("Rename Group");
        roomMenu.setText(title);
        roomMenu.setImage(ImageCache.icons[27]);
    }

    public void setGroupTitle(String newTitle) {
        // Changes roomId and both titles; roomName, which the server commands here use, stays the
        // same.
        roomId = newTitle;
        roomChat.setTitle(newTitle);
        roomMenu.setText(newTitle);
    }

    public void setKickable(boolean kickable) {
        // Making the chat kickable adds the Kick User label and its icon; setting it back to false
        // removes both.
        if (kickable == true) {
            roomChat.addCommand("Kick User");
            roomMenu.addCommand("Kick User");
            // Icon 28 marks a kickable group and icon 27 a normal one, matching the constructor.
            roomMenu.setImage(ImageCache.icons[28]);
        } else {
            roomChat.removeCommand("Kick User");
            roomMenu.removeCommand("Kick User");
            roomMenu.setImage(ImageCache.icons[27]);
        }
    }

    public void onAction(String action) {

        if (action == "Chat") {
            GameCanvas.setScreen(roomChat);
        } else if (action == "Write") {
            // With live edit on, writing opens the popup over the chat; otherwise the contact list
            // is opened for this room with mode 2.
            if (AppState.liveEdit) {
                Screen.popup.show(roomChat, this);
            } else {
                Twogo.contactList.open(getRoomId(), getRoomName(), 2, roomChat);
            }

        } else if (action == "Invite") {
            
            Twogo.requestScreen.startInvite(roomName);
        } else if (action == "List Users" || action == "Add Someone") {
            Twogo.requestScreen.startAdd(roomName, 0);
        } else if (action == "Leave Room") {
            // The server is told with CRP and the room name before the room is left locally.
            Twogo.connection.sendPair("CRP", roomName);
            leaveRoom();
        } else if (action == "Rename Group") {
            Twogo.errorScreen.open(this);
        }else if (action == "Kick User") {
            Twogo.requestScreen.startKick(roomName);

        }
    }

    public static GroupChat createGroup(String id, String userName) {
        // create chat room gui holder

        GroupChat gc = new GroupChat(id,
                "Group Chat with " + userName, false);
        // Both groups are tracked in groupChats, which findGroup scans. Every element there
        // is expected to be a GroupChat, or the cast throws.
        Twogo.groupChats.addElement(gc);
        return gc;
    }

    public static GroupChat createMyGroup(String id) {
        // create chat room gui holder

        GroupChat gc = new GroupChat(id, "My Group Chat " + groupCounter,
                true);
        groupCounter++;
        Twogo.groupChats.addElement(gc);
        return gc;
    }

    public static GroupChat findGroup(String roomName) {
        for (int i = 0; i < Twogo.groupChats.size(); i++) {
            GroupChat gc = (GroupChat) Twogo.groupChats.elementAt(i);
            if (gc.getRoomName().equals(roomName))
                return gc;
        }
        return null;
    }

}
