import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J2 (the server refuses the password; blank fields) and J3 (log in over HTTP polling) through the login form. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    private static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startServer();
        new Peer("alice", "secret").close();
        bob = new Peer("bob", "secret");
        bob.send("RA|alice@chat.local|bob|Friends|0");
        Emulator.startMidlet("alice", "wrong");
    }

    /** Fires the item at index i of the login form. */
    private static void fire(int i) {
        Emulator.selectIndex(i);
        Emulator.action(Canvas.FIRE);
    }

    @Test
    public void j2WrongPasswordThenBlankFields() {
        Emulator.waitFor("the server's error", () -> Emulator.text().contains("Wrong user name or password."));
        assertEquals("Login failed", Emulator.screen().getTitle());
        Emulator.leftSoft();
        Emulator.waitFor("the login form", () -> Emulator.screen() == Twogo.loginForm);
        assertTrue(Emulator.text().startsWith("alice\nwrong\nGoXtreme\n"));

        fire(0);
        Emulator.type("", UiConstants.doneCommand);
        fire(3);
        Emulator.waitFor("the blank fields error", () -> Emulator.text().contains("Fields cannot be blank."));
        Emulator.leftSoft();
        Emulator.waitFor("the login form again", () -> Emulator.screen() == Twogo.loginForm);
    }

    @Test
    public void j3LogsInOverHttpPolling() throws Exception {
        fire(0);
        Emulator.type("alice", UiConstants.doneCommand);
        fire(1);
        Emulator.type("secret", UiConstants.doneCommand);
        fire(2);
        Emulator.menu("GoBurst");
        fire(3);
        Emulator.waitFor("the main menu", () -> Twogo.mainMenu != null && Twogo.mainMenu.isShown());
        assertTrue(Twogo.connection instanceof ServerSession);
        assertTrue(Emulator.server.isOnline("alice"));
        // Lines go both ways: bob's request came in, the answer goes out.
        Emulator.waitFor("bob's request", () -> ContactEntry.isFriendRequest("bob@chat.local"));
        ContactEntry.findById("bob@chat.local").onAction("Accept Friend");
        bob.await("REE|alice@chat.local");

        // Quit: the logout line and the close request reach the server before the MIDlet ends.
        Emulator.waitFor("the news prompt", () -> Emulator.screen() == Twogo.promptForm);
        Emulator.rightSoft();
        // Message text goes whole; a character that Latin-1 lacks comes as '?'.
        Emulator.waitFor("bob as friend", () -> ContactEntry.findBuddy("bob@chat.local") != null);
        ContactEntry.findBuddy("bob@chat.local").onSelect();
        Emulator.menu("Write");
        Emulator.type("fish & chips = 2\u20ac?", UiConstants.sendCommand);
        bob.await("M|alice@chat.local|fish & chips = 2??");
        GameCanvas.setScreen(Twogo.mainMenu);
        Emulator.rightSoft();
        assertEquals("Quit", Emulator.screen().getTitle());
        Emulator.leftSoft();
        assertFalse(Emulator.server.isOnline("alice"));
        bob.await("P|U|alice@chat.local");
    }

    @Test
    public void pollingLinesAreEncodedForTheUrl() {
        // Spaces become '+', the separator and other chars %xx; the stand-in decodes the same.
        assertEquals("M|bob%01a+b%25c%e9;%0a", ServerSession.urlEncode("M|bob\u0001a b%c\u00e9;\n"));
    }
}
