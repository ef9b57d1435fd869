/*
 * Builds the Active Chats list. refresh clears it, then adds friend requests, joined rooms,
 * contacts with an open chat and group chats, in that order. If none are found it adds an
 * explanation instead. The group chat button always comes last. Pressing 7 asks the server to
 * create a group chat through the CPC command, and the dispatcher's CPC handler clears the loading
 * state.
 */
import javax.microedition.lcdui.Canvas;

public class TextPrompt extends BaseListForm implements ActionHandler {

    private ButtonItem groupChatItem;

    public void onFirstShow() {
        Twogo.textScreen.showMessage(getTitle(), "The Zapchat active chats screen conveniently organises all your conversations for you.", this);
        Twogo.textScreen.addText("");
        Twogo.textScreen.addText("All Zapchat Rooms you have joined, Group Chats and Private Chats will be listed here.");

    }

    public TextPrompt() {
        super("Active Chats");
        groupChatItem = new ButtonItem("Push 7 for Group Chat", this);
        groupChatItem.label = "";
        seenFlagIndex = 3;
    }

    public void refresh() {
        // A refresh that arrives while the list is busy is skipped.
        if(isBusy()) {
            return;
        }

        clear();

        for(int i = 0; i < Twogo.friendsMap.size(); ++i) {
            ContactEntry entry = ContactEntry.getAt(i);
            if(entry instanceof FriendRequest) {
                addItem(entry.getView());
            }
        }

        for(int i = 0; i < Twogo.joinedRooms.size(); ++i) {
            addItem(ChatRoom.getRoomAt(i).getView());
        }

        // Both loops over friendsMap use its size. Entries that are not contacts give null here
        // and are skipped.
        for(int i = 0; i < Twogo.friendsMap.size(); ++i) {
            Contact contact = ContactEntry.getContactAt(i);
            if(contact != null && contact.hasChat()) {
                addItem(contact.getView());
            }
        }

        for(int i = 0; i < Twogo.groupChats.size(); ++i) {
            addItem(((GroupChat) Twogo.groupChats.elementAt(i)).getView());
        }

        // Checked before the button is added, so the explanation appears only when no chat entries
        // were found.
        if(size() == 0) {
            TextPanel.addLines("You have no active chats. You can start a chat from your friends list, Zapchat Rooms or start a group chat below:", this);
        }

        addItem(groupChatItem);

        // The base refresh runs only after every item is in place.
        super.refresh();
        parent = Twogo.mainMenu;
    }

    public void handleKey(int keyCode, int gameAction) {
        // The '7' key opens a new group chat.
        if(!ThemedScreen.shortcutsVisible && keyCode == Canvas.KEY_NUM7) {
            Screen.setLoading(true);
            repaint();
            Twogo.connection.sendLine("CPC");
        }

        super.handleKey(keyCode, gameAction);
    }

    public void handleAction(String actionName, String value) {
    }
}
