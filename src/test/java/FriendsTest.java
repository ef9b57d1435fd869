import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The friends jobs, in one session of alice (socket) with scripted users: J6, J5, J8, J9, J10, the rule for
 * offline friends, and J4 (which quits) last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest {
    private static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.login("alice", "secret");
        Emulator.waitFor("the news prompt", () -> Emulator.screen() == Twogo.promptForm);
        Emulator.rightSoft();
    }

    /** Waits for a dialog or message showing the text and answers it with the left soft key. */
    private static void dismiss(String text) {
        Emulator.waitFor("a dialog with " + text, () -> Emulator.screen() instanceof BaseScreen && Emulator.text().contains(text));
        Emulator.leftSoft();
    }

    private static void home() {
        for (int i = 0; i < 5 && !Twogo.mainMenu.isShown(); i++) {
            Emulator.rightSoft();
        }
        Emulator.waitFor("the main menu", () -> Twogo.mainMenu.isShown());
    }

    /** Fires the item at index i of the current form. */
    private static void fire(int i) {
        Emulator.selectIndex(i);
        Emulator.action(Canvas.FIRE);
    }

    /** Chooses an entry of the menu of the first item showing the text. */
    private static void menu(String item, String entry) {
        Emulator.waitFor(item + " on the screen", () -> Emulator.text().contains(item));
        Emulator.select(item);
        Emulator.menu(entry);
    }

    /** Fills the Add Friend form (main menu key 2) and adds the user. */
    private static void addFriend(String user, String nick) {
        home();
        Emulator.key('2');
        fire(1);
        Emulator.type(user, UiConstants.doneCommand);
        fire(2);
        Emulator.type(nick, UiConstants.doneCommand);
        fire(4);
        dismiss("Your friend request");
    }

    private static void friends() {
        home();
        Emulator.key('1');
        FriendList group = FriendList.findGroup("Friends");
        if (group.isHidden()) {
            Emulator.select("Friends (");
            Emulator.action(Canvas.FIRE);
        }
    }

    private static Contact contact(String user) {
        return ContactEntry.findContact(user + "@chat.local");
    }

    @Test
    public void a_j6AddAcceptRejectAndRoomRequest() throws Exception {
        bob = new Peer("bob", "secret");
        addFriend("bob", "Bobby");
        bob.await("P|S|alice@chat.local|alice");
        bob.send("RA|alice@chat.local|alice|Friends");
        Emulator.waitFor("bob as a friend", () -> ContactEntry.findBuddy("bob@chat.local") != null);

        Peer carol = new Peer("carol", "secret");
        Peer dave = new Peer("dave", "secret");
        carol.send("RA|alice@chat.local|carol|Friends|0");
        dave.send("RA|alice@chat.local|dave|Friends|0");
        friends();
        menu("dave", "Reject Friend");
        assertFalse(Emulator.text().contains("dave"));
        menu("carol", "Accept Friend");
        carol.await("REE|alice@chat.local");
        Emulator.waitFor("carol as a friend", () -> ContactEntry.findBuddy("carol@chat.local") != null);
        assertTrue(Emulator.text().contains("Bobby\ncarol\n"));

        // A user of the same room asks alice to add him.
        home();
        Emulator.key('3');
        menu("Lobby", "Join");
        Emulator.waitFor("the room", () -> Emulator.screen().getTitle().equals("Lobby"));
        Peer erin = new Peer("erin", "secret");
        erin.send("CRJ|\u001frooms\u001fLobby");
        erin.send("CCS|\u001frooms\u001fLobby|alice");
        dismiss("erin from the room Lobby");
        erin.await("REE|alice@chat.local");
        Emulator.waitFor("erin as a friend", () -> ContactEntry.findBuddy("erin@chat.local") != null);
        assertTrue(Emulator.screen() == Twogo.chatScreen);
    }

    @Test
    public void b_j5FriendsByGroupWithLivePresence() throws Exception {
        friends();
        assertTrue(Emulator.text().startsWith("Friends (3/3)\nBobby\n"));
        bob.send("P|B");
        Emulator.waitFor("bob away", () -> contact("bob").statusLetter.charValue() == 'B');
        bob.close();
        Emulator.waitFor("bob offline", () -> contact("bob").statusLetter.charValue() == 'U');
        bob = new Peer("bob", "secret");
        Emulator.waitFor("bob online", () -> contact("bob").statusLetter.charValue() == 'A');

        menu("Friends (", "Show/Hide");
        assertEquals("Friends (3/3)\n", Emulator.text());
        Emulator.action(Canvas.FIRE);
        assertTrue(Emulator.text().contains("Bobby"));
    }

    @Test
    public void c_j8RenameMoveProfileRemoveAddAgain() throws Exception {
        friends();
        menu("Bobby", "Rename Friend");
        fire(1);
        Emulator.type("Robert", UiConstants.doneCommand);
        fire(2);
        menu("Friends (", "New Group");
        fire(0);
        Emulator.type("Work", UiConstants.doneCommand);
        fire(1);
        menu("Robert", "Move Friend");
        Emulator.selectIndex(1);
        Emulator.menu("Work");
        fire(2);
        assertTrue(Emulator.text().contains("Work (1/1)\nRobert\n"));

        menu("Robert", "View Profile");
        Emulator.waitFor("bob's profile", () -> Emulator.screen() == Twogo.profileScreen && !Screen.loading);
        assertTrue(Emulator.text().startsWith("Robert\n"));
        Emulator.rightSoft();

        Peer carol = new Peer("carol", "secret");
        menu("carol", "Remove Friend");
        Emulator.leftSoft();
        assertFalse(Emulator.text().contains("carol"));
        carol.await("RD|alice@chat.local");

        Peer frank = new Peer("frank", "secret");
        addFriend("frank", "frank");
        frank.await("P|S|alice@chat.local");
        frank.send("P|W|alice@chat.local");
        friends();
        menu("frank", "Add Again");
        frank.await("P|S|alice@chat.local");
        dismiss("frank");
    }

    @Test
    public void d_j9RenameGroupMessageItRemoveIt() throws Exception {
        friends();
        menu("Work (", "Rename Group");
        fire(1);
        Emulator.type("Team", UiConstants.doneCommand);
        fire(2);
        menu("Team (", "Msg Group");
        Emulator.type("hello team", UiConstants.sendCommand);
        bob.await("M|alice@chat.local|hello team");
        assertTrue(Emulator.text().contains("Robert"));
        Emulator.leftSoft();
        menu("Team (", "Remove Group");
        assertEquals("Friends", contact("bob").group.getName());
        assertFalse(Emulator.text().contains("Team"));
        menu("Friends (", "Msg Group");
        Emulator.type("hello friends", UiConstants.sendCommand);
        bob.await("M|alice@chat.local|hello friends");
    }

    @Test
    public void e_j10ActiveChatsWithUnreadMarksAndNewGroupChat() throws Exception {
        bob.send("M|alice@chat.local|are you there?");
        home();
        Emulator.waitFor("the unread mark", () -> contact("bob").getView().isFlagged());
        Emulator.key('4');
        dismiss("active chats");
        Emulator.waitFor("Active Chats", () -> Emulator.screen() == Twogo.activeChats);
        assertTrue(Emulator.text().contains("Robert"));
        Emulator.key('7');
        Emulator.waitFor("a new group chat", () -> Emulator.text().contains("My Group Chat 1"));
    }

    @Test
    public void f_offlineFriendsShownOnlyWhenAskedOrChatting() throws Exception {
        AppState.showOffline = false;
        friends();
        bob.close();
        Emulator.waitFor("bob offline", () -> contact("bob").statusLetter.charValue() == 'U');
        assertTrue(Emulator.text().startsWith("Friends (2/3)\nRobert\n"));
        menu("Robert", "Clear Chat");
        friends();
        assertTrue(Emulator.text().startsWith("Friends (1/3)\n"));
        assertFalse(Emulator.text().contains("Robert"));
        AppState.showOffline = true;
        friends();
        assertTrue(Emulator.text().startsWith("Friends (3/3)\nRobert\n"));
        bob = new Peer("bob", "secret");
    }

    @Test
    public void z_j4MainMenuShortcutsAndQuit() throws Exception {
        home();
        Emulator.keys("06");
        assertFalse(AppState.alertFlags[8]);
        assertEquals("Sound On", UiConstants.mainMenuItems[5]);
        Emulator.key('0');
        assertFalse(ThemedScreen.shortcutsVisible);
        Emulator.key('0');
        assertTrue(ThemedScreen.shortcutsVisible);
        Emulator.key('3');
        assertTrue(Emulator.screen() == Twogo.activeChats);
        home();
        Emulator.keys("05");
        assertEquals("Change Presence", Emulator.screen().getTitle());
        home();
        Emulator.key('1');
        assertTrue(Emulator.screen() == Twogo.chatScreen);
        home();
        Emulator.rightSoft();
        assertEquals("Quit", Emulator.screen().getTitle());
        Emulator.leftSoft();
        bob.await("P|U|alice@chat.local");
        assertFalse(Emulator.server.isOnline("alice"));
    }
}
