import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J1/J2: the MIDlet starts in the emulator and logs in over the socket to the main menu. */
public class StartTest {
    @Test
    public void startsAndLogsIn() throws Exception {
        Emulator.login("alice", "secret");
        assertTrue(Twogo.mainMenu.isShown() || Twogo.promptForm.parent instanceof MainMenuForm);
        assertTrue(Twogo.connection instanceof SocketServerConnection && Emulator.server.isOnline("alice"));
    }
}
