import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J11 chat rooms and J12 group chats: alice (the MIDlet, socket) with bob and carol (scripted users, her friends);
 * then the empty member list, a ban of alice and a blank group name.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomsTest {
    private static final String LOBBY = "\u001frooms\u001fLobby";
    private static Peer bob;
    private static Peer carol;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.login("alice", "secret");
        dismiss("unread");
        bob = ProfileTest.befriend("bob");
        carol = ProfileTest.befriend("carol");
    }

    /** Waits for a screen showing the text and answers it with the left soft key. */
    private static void dismiss(String text) {
        Emulator.waitFor("a screen with " + text, () -> Emulator.text().replace("\n", "").contains(text));
        Emulator.leftSoft();
    }

    private static void home() {
        for (int i = 0; i < 5 && !Twogo.mainMenu.isShown(); i++) {
            Emulator.rightSoft();
        }
    }

    /** Selects the first item showing the text and fires it. */
    private static void fire(String item) {
        Emulator.waitFor(item + " on the screen", () -> !Screen.loading && Emulator.text().contains(item));
        fireAt(Emulator.screen().indexOf(Emulator.select(item)));
    }

    /** Fires the item at index i, after the paint that precedes every key on the device. */
    private static void fireAt(int i) {
        Emulator.selectIndex(i);
        Emulator.paint();
        Emulator.action(Canvas.FIRE);
    }

    private static void waitText(String text) {
        Emulator.waitFor(text + " on the screen", () -> Emulator.text().replace("\n", "").contains(text));
    }

    @Test
    public void a_j11RoomsDirectoryTalkListAddReportBanLeave() throws Exception {
        home();
        Emulator.key('3');
        // Pages whose answer is read before the send returns end their loading too.
        Emulator.withQuickAnswers(() -> {
            fire("Regional");
            waitText("NorthSouthBack");
            fire("Back");
            fire("Lobby");
        });
        Emulator.waitFor("the room", () -> "Lobby".equals(Emulator.screen().getTitle()));
        bob.send("CRJ|" + LOBBY);
        waitText("bob has joined");
        carol.send("CRJ|" + LOBBY);
        waitText("carol has joined");

        Emulator.menu("Write");
        Emulator.type("hello room", UiConstants.sendCommand);
        carol.await("CRM|" + LOBBY + "|alice|hello room");
        bob.send("CRM|" + LOBBY + "|hi *alice*");
        waitText("bob: hi alice");

        Emulator.menu("List Users");
        waitText("carol");
        assertEquals("Request someone to add you:\nbob\ncarol\n", Emulator.text());
        fire("bob");
        bob.await("CCS|Lobby|alice|alice");
        dismiss("Your request was sent to bob.");

        Emulator.menu("Report User");
        fire("carol");
        fireAt(0);
        Emulator.type("spam", UiConstants.doneCommand);
        fire("Report User");
        dismiss("Thank you. Your report was sent.");

        Emulator.menu("Ban User");
        fire("bob");
        fire("Ban User");
        fire("Ban User");
        bob.await("CPK|" + LOBBY);
        waitText("bob was banned for 1 hour");

        Emulator.menu("Leave Room");
        carol.await("CRM|" + LOBBY + "|*|alice has left");
        assertSame(Twogo.splashScreen, Emulator.screen());
        assertNull(ChatRoom.findByName(LOBBY));
    }

    @Test
    public void b_j12GroupChatCreateInviteTalkKickRenameAndJoin() throws Exception {
        home();
        Emulator.key('4');
        dismiss("Zapchat");
        Emulator.key('7');
        waitText("My Group Chat 1");
        Emulator.select("My Group Chat 1");
        Emulator.menu("Invite");
        fire("bob");
        String gid = bob.await("CPI|alice|").substring(10);
        bob.send("CPJ|" + gid);
        Emulator.select("My Group Chat 1");
        Emulator.menu("Invite");
        fire("carol");
        carol.await("CPI|alice|" + gid);
        carol.send("CPJ|" + gid);
        fire("My Group Chat 1");
        waitText("carol joined the group chat");

        Emulator.menu("Write");
        Emulator.type("hi both", UiConstants.sendCommand);
        bob.await("CRM|" + gid + "|alice|hi both");
        bob.send("CRM|" + gid + "|hi alice");
        waitText("bob: hi alice");

        Emulator.menu("Kick User");
        fire("carol");
        carol.await("CPK|" + gid);
        waitText("carol was removed from the group chat");

        Emulator.menu("Rename Group");
        fire("Rename");
        dismiss("Fields cannot be blank.");
        fireAt(1);
        Emulator.type("Plans", UiConstants.doneCommand);
        fire("Rename");
        assertEquals("Plans", Emulator.screen().getTitle());
        bob.send("CRM|" + gid + "|renamed?");
        waitText("bob: renamed?");

        // carol's own group: her invite is an offer in her chat, accepted there.
        carol.send("CPC");
        String own = carol.await("CPC|").substring(4);
        carol.send("CPI|" + own + "|alice");
        Emulator.waitFor("carol's invite", () -> ContactEntry.findContact("carol@chat.local").isChatOpen());
        home();
        Emulator.key('4');
        fire("carol");
        Emulator.select("GroupChat Invite");
        Emulator.menu("Accept");
        Emulator.waitFor("the joined group", () -> "Group Chat with carol".equals(Emulator.screen().getTitle()));
        carol.send("CRM|" + own + "|welcome");
        waitText("carol: welcome");
        Emulator.menu("Leave Room");
        carol.await("CRM|" + own + "|*|alice has left");
    }

    @Test
    public void c_aloneInARoomThenBannedThere() throws Exception {
        home();
        Emulator.key('3');
        fire("Music");
        Emulator.waitFor("the room", () -> "Music".equals(Emulator.screen().getTitle()));
        Emulator.menu("List Users");
        waitText("You are the only person in this chatroom.");
        Emulator.rightSoft();
        Emulator.menu("Leave Room");

        // carol moderates Sports and bans alice: the room closes, and joining again is refused.
        carol.send("CRJ|\u001frooms\u001fSports");
        carol.await("CRB|");
        fire("Sports");
        Emulator.waitFor("the room", () -> "Sports".equals(Emulator.screen().getTitle()));
        carol.send("CRB|1 day|alice|noise|\u001frooms\u001fSports");
        dismiss("You were banned from Sports");
        assertSame(Twogo.splashScreen, Emulator.screen());
        fire("Sports");
        dismiss("You are banned from Sports");
        assertSame(Twogo.splashScreen, Emulator.screen());
        assertFalse(Screen.loading);
    }
}
