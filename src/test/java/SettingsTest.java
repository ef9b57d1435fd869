import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J19 settings in one session of alice with dave as a scripted friend: the settings forms (saved, stored by the
 * server, applied), the password change and a style; then the password form's own checks.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    private static StringBuffer trace;
    private static Peer dave;

    @BeforeClass
    public static void start() throws Exception {
        trace = Emulator.loginTraced("alice", "secret");
        Emulator.waitFor("the news prompt", () -> Emulator.screen() == Twogo.promptForm);
        Emulator.rightSoft();
        dave = ProfileTest.befriend("dave");
    }

    private static void settings(String entry) {
        ExtrasTest.home();
        Emulator.key('8');
        ExtrasTest.fire(entry);
    }

    /** Chooses an option of the form's choice group with the title. */
    private static void choose(String title, String option) {
        Screen s = Emulator.screen();
        for (int i = 0; i < s.size(); i++) {
            if (title.equals(s.getItem(i).hint)) {
                Emulator.selectIndex(i);
                Emulator.menu(option);
                return;
            }
        }
        throw new AssertionError("no choice " + title);
    }

    /** Types the texts into the form's input fields, in their order. */
    private static void fill(String... texts) {
        Screen s = Emulator.screen();
        for (int i = 0, n = 0; i < s.size(); i++) {
            if (s.getItem(i) instanceof InputField) {
                Emulator.selectIndex(i);
                Emulator.menu("Edit");
                Emulator.type(texts[n++], UiConstants.doneCommand);
            }
        }
    }

    private static void waitTrace(String line) {
        Emulator.waitFor(line + " in the server's trace", () -> trace.indexOf(line) > 0);
    }

    private static void friends() {
        ExtrasTest.home();
        Emulator.key('1');
        if (FriendList.findGroup("Friends").isHidden()) {
            ExtrasTest.fire("Friends (");
        }
    }

    /** Logs in as alice on a socket of its own and checks the server's first answer. */
    private static Socket login(String password, String answer) throws Exception {
        Socket s = new Socket("127.0.0.1", Emulator.server.getSocketPort());
        s.getOutputStream().write(("0L|alice|" + password + "|1|en|alice|0|1|0;\n").replace('|', '\u0001').getBytes());
        String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
        assertTrue(line, line.replace('\u0001', '|').startsWith(answer));
        return s;
    }

    @Test
    public void a_j19SettingsFormsSavedStoredAndApplied() throws Exception {
        settings("Change Presence");
        ExtrasTest.fire("Away");
        dave.await("P|B|alice@chat.local");

        settings("General Settings");
        choose("Show Offline Friends", "No");
        ExtrasTest.fire("Save");
        waitTrace("alice/socket > SES|0|alice|0|0|0|1|0|1");
        dave.close();
        friends();
        Emulator.waitFor("offline dave hidden", () -> Emulator.text().equals("Friends (0/1)\n"));
        dave = new Peer("dave", "secret");

        settings("Chat Settings");
        choose("Text Colour", "Red");
        choose("Text Size", "Large");
        choose("Show Timestamps", "Yes");
        fill("Ally");
        ExtrasTest.fire("Save");
        waitTrace("alice/socket > SES|1|Ally|0|0|1|2|0|1");
        Twogo.connection.sendLine("SEG");
        waitTrace("alice/socket < SEG|1|Ally|0|0|1|2|0|1");
        assertEquals(Font.SIZE_LARGE, GameConfig.chatFont.getSize());
        dave.send("M|alice@chat.local|hi alice");
        friends();
        ExtrasTest.fire("dave");
        Emulator.waitFor("dave's line with its time", () -> Emulator.text().matches("(?s).*\\(\\d\\d:\\d\\d\\) dave: hi alice.*"));
        Emulator.menu("Write");
        Emulator.type("hi dave", UiConstants.sendCommand);
        dave.await("M|alice@chat.local|`1hi dave");

        settings("Alert Settings");
        choose("Sound", "No");
        ExtrasTest.fire("Save");
        assertFalse(AppState.alertFlags[8]);
        assertEquals("Sound On", UiConstants.mainMenuItems[UiConstants.mainMenuItems.length - 1]);

        settings("Shortcuts");
        ExtrasTest.waitText("anywhere for shortcut menu.");
    }

    @Test
    public void b_j19ChangePasswordLetsOnlyTheNewOneIn() throws Exception {
        settings("Change Password");
        fill("secret", "newpw1", "newpw1");
        ExtrasTest.fire("Change");
        ExtrasTest.waitText("Your password has been changed.");
        waitTrace("alice/socket > PWD|secret|newpw1");
        login("secret", "E|Login failed|Wrong user name or password.|1").close();
        // The new password takes the account over; the MIDlet then logs in again with what it stored.
        Socket other = login("newpw1", "0L");
        other.setSoTimeout(20000);
        while (other.getInputStream().read() != -1) {
            // until the MIDlet's login closes this one
        }
        other.close();
        waitTrace("login alice (socket, reconnect)");
        Emulator.waitFor("the news prompt again", () -> Emulator.screen() == Twogo.promptForm);
        Emulator.rightSoft();
        assertEquals("newpw1", AppState.password);
    }

    @Test
    public void c_j19StylePreviewedDownloadedAndApplied() {
        settings("Change Style");
        ExtrasTest.fire("Forest");
        Emulator.waitFor("the preview", () -> Emulator.screen() == Twogo.promptForm);
        ExtrasTest.waitText("Calm greens.");
        assertTrue(Emulator.text(), Emulator.text().startsWith("Preview of Forest:\n"));
        assertTrue(Emulator.screen().getItem(1) instanceof ImageBlock);
        Emulator.leftSoft();
        waitTrace("alice/socket > SPG|st2|st2|");
        Emulator.waitFor("the style list back", () -> Emulator.screen() == Twogo.listScreen && !Screen.loading);
        assertEquals(2, GameConfig.state);
        assertEquals(0x1b3a1d, GameConfig.textColor);
        assertEquals(22, ImageCache.titleBarImage.getHeight());
    }

    @Test
    public void d_passwordFormRefusesBlankMismatchedAndWrongOld() {
        String[][] cases = {
            {"", "a1", "a1", "Fields cannot be blank."},
            {"newpw1", "a1", "b1", "The new passwords do not match."},
            {"wrong", "a1", "a1", "The old password is wrong."},
        };
        for (String[] c : cases) {
            settings("Change Password");
            fill(c[0], c[1], c[2]);
            ExtrasTest.fire("Change");
            ExtrasTest.waitText(c[3]);
            Emulator.leftSoft();
            assertTrue(Emulator.screen() == SettingsMenu.passwordForm);
        }
        assertEquals("newpw1", AppState.password);
        assertEquals(1, trace.toString().split("> PWD").length - 1);
    }
}
