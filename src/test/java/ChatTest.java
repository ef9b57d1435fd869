import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * J7, chat with a friend: alice (the MIDlet, socket) and bob (a scripted user) write both ways, with the smiley
 * picker, the composer and the T9 editor (live edit), and an offline message; then the rules these rest on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {
    private static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.login("alice", "secret");
        Emulator.waitFor("the news prompt", () -> Emulator.text().contains("unread"));
        Emulator.rightSoft();
        bob = ProfileTest.befriend("bob");
    }

    private static TextBox composer() {
        Emulator.waitFor("the composer", () -> current() instanceof TextBox);
        return (TextBox) current();
    }

    private static Object current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Fire, after the paint that precedes every key on the device. */
    private static void fire() {
        Emulator.paint();
        Emulator.action(Canvas.FIRE);
    }

    /** Opens bob's chat from the friends list. */
    private static ChatBuffer openChat() {
        for (int i = 0; i < 5 && !Twogo.mainMenu.isShown(); i++) {
            Emulator.rightSoft();
        }
        Emulator.key('1');
        if (FriendList.findGroup("Friends").isHidden()) {
            Emulator.select("Friends (");
            fire();
        }
        Emulator.select("bob");
        fire();
        assertTrue(Emulator.screen() instanceof ChatBuffer);
        return (ChatBuffer) Emulator.screen();
    }

    @Test
    public void a_j7ChatBothWaysWithSmileysT9AndOffline() throws Exception {
        ChatBuffer chat = openChat();
        // Composer: text, a smiley from the picker (second cell), Bold Word, Send.
        Emulator.menu("Write");
        Emulator.type("hi there ", UiConstants.smileysCommand);
        assertSame(Twogo.aboutScreen, Emulator.screen());
        Emulator.action(Canvas.RIGHT);
        fire();
        assertEquals("hi there :-(", composer().getString());
        Emulator.type("hi there :-(", UiConstants.sendCommand);
        bob.await("M|alice@chat.local|hi there :-(");
        assertSame(chat, Emulator.screen());
        assertTrue(Emulator.text().endsWith("Me: hi there :-(\n"));

        bob.send("M|alice@chat.local|hello *alice* :-D");
        Emulator.waitFor("bob's line", () -> Emulator.text().endsWith("bob: hello alice :-D\n"));

        // T9 editor (the Live Edit setting): "Hi" by multi-tap, a smiley from the editor's menu, fire sends.
        AppState.liveEdit = true;
        Emulator.menu("Write");
        assertTrue(Screen.popup.isShown());
        Emulator.keys("44");
        Emulator.waitFor("the tap cycle to end", () -> Screen.popup.lastKey == -1);
        Emulator.keys("444");
        Emulator.paint();
        Emulator.menu("Smileys");
        assertSame(Twogo.aboutScreen, Emulator.screen());
        fire();
        assertSame(chat, Emulator.screen());
        assertEquals("Hi:-)", Screen.popup.text.toString());
        Emulator.action(Canvas.FIRE);
        bob.await("M|alice@chat.local|Hi:-)");
        assertFalse(Screen.popup.isShown());
        assertTrue(Emulator.text().endsWith("Me: Hi:-)\n"));
        AppState.liveEdit = false;

        // Offline: alice's account is taken over and closed elsewhere; bob's line waits for her next login.
        new Peer("alice", "secret").close();
        Emulator.waitFor("alice offline", () -> !Emulator.server.isOnline("alice"));
        bob.send("M|alice@chat.local|are you there?");
        Emulator.waitFor("the offline message after the reconnect",
                () -> Emulator.texts(ContactEntry.findContact("bob@chat.local").chatWindow).replace("\n", "")
                        .contains("Offline message: are you there?"));
    }

    @Test
    public void b_markupSmileysAndLoneMarkers() {
        TextItem[] lines = TextItem.createLines("* Press *Menu* to _send_ :-P", Twogo.friendsView,
                GameConfig.chatFont, 0, 6);
        assertEquals(1, lines.length);
        assertEquals("* Press Menu to send :-P", lines[0].value);
        assertTrue(lines[0].hasIcon());
        // An opening marker needs a closing one later; a marker inside a word stays text.
        assertEquals("2*3 /path and ok", TextItem.createLines("2*3 /path and ~ok~", Twogo.friendsView,
                GameConfig.chatFont, 0, 6)[0].value);
    }

    @Test
    public void c_t9CapitalsClearAndCancel() {
        ChatBuffer chat = openChat();
        AppState.liveEdit = true;
        Emulator.menu("Write");
        // '1' gives '.', '0' a space: after a sentence end the next letter is a capital.
        Emulator.keys("1022");
        assertEquals(". B", Screen.popup.text.toString());
        // A key other than a digit ends the tap cycle, and so does a pause of two blinks after a single press.
        Emulator.keys("*2");
        assertEquals(". B*a", Screen.popup.text.toString());
        Emulator.waitFor("the tap cycle to end", () -> Screen.popup.lastKey == -1);
        Emulator.keys("2");
        assertEquals(". B*aa", Screen.popup.text.toString());
        for (int i = 0; i < 6; i++) {
            Emulator.key(GameCanvas.rightSoftKey);
        }
        assertEquals("", Screen.popup.text.toString());
        Emulator.key(GameCanvas.rightSoftKey);
        assertFalse(Screen.popup.isShown());
        assertSame(chat, chat.getListener());
        AppState.liveEdit = false;
    }

    @Test
    public void d_idleChatClosesOnlyWhenLeftForItsParent() {
        ContactEntry.findContact("bob@chat.local").closeChat();
        ChatBuffer chat = openChat();
        Emulator.menu("Write");
        // On a phone 176 pixels wide, 8 smileys to a row, Up from the first cell wraps round to the last smiley.
        int width = Screen.contentWidth;
        Screen.contentWidth = 176 - 4;
        Emulator.type("", UiConstants.smileysCommand);
        Screen.contentWidth = width;
        assertSame(chat, ContactEntry.findContact("bob@chat.local").chatWindow);
        Emulator.action(Canvas.UP);
        fire();
        assertEquals("(*)", composer().getString());
        Emulator.type("", UiConstants.backCommand);
        assertSame(chat, Emulator.screen());
        Emulator.rightSoft();
        assertNull(ContactEntry.findContact("bob@chat.local").chatWindow);
        assertNotNull(Twogo.chatScreen);
    }
}
