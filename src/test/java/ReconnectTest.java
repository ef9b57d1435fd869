import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.ChatServer;

/** J23: the client logs in again by itself after the link drops, and switches to polling when the login stalls. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReconnectTest {
    private static int port;
    private static int http;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.login("alice", "secret");
        port = Emulator.server.getSocketPort();
        http = Emulator.server.getHttpPort();
    }

    /** Binds a listener to the port once the stopped server has let go of it. */
    private static ServerSocket listen(int p) {
        ServerSocket[] listener = new ServerSocket[1];
        Emulator.waitFor("port " + p + " free", () -> {
            try {
                listener[0] = new ServerSocket(p, 5, InetAddress.getByName("127.0.0.1"));
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        return listener[0];
    }

    /** Stops the server and starts a new one on the same HTTP port. */
    private static void restart(int socketPort) throws Exception {
        Emulator.server.stop();
        listen(http).close();
        if (socketPort != 0) {
            listen(socketPort).close();
        }
        Emulator.server = new ChatServer();
        Emulator.server.start(socketPort, http);
    }

    @Test
    public void a_logsInAgainAfterTheServerRestarts() throws Exception {
        restart(port);
        Emulator.waitFor("alice online again", () -> Emulator.server.isOnline("alice"));
        Emulator.waitFor("the main menu", () -> Emulator.screen().parent == Twogo.mainMenu);
        assertTrue(Twogo.connection instanceof SocketServerConnection);
    }

    @Test
    public void b_watchdogLeavesAFinishedLoginAlone() {
        ServerConnection c = Twogo.connection;
        new PollTask("Reconnecting", (SocketServerConnection) c).run();
        assertTrue(Twogo.connection == c && c.getStatus() == 1);
    }

    @Test
    public void c_closesTheDroppedLinkBeforeLoggingInAgain() throws Exception {
        restart(0);
        ServerSocket ending = listen(port);
        Socket link = ending.accept();
        ending.close();
        restart(port);
        // The link ends from the far side: the client closes its own at once, before it waits to log in again.
        link.shutdownOutput();
        link.setSoTimeout(2000);
        while (link.getInputStream().read() != -1) {
            // the client's login lines
        }
        link.close();
        Emulator.waitFor("alice online again", () -> Emulator.server.isOnline("alice"));
    }

    @Test
    public void d_switchesToPollingWhenTheLoginStalls() throws Exception {
        restart(0);
        // The socket port answers nothing: it only accepts.
        ServerSocket stall = listen(port);
        List<Socket> held = new Vector<Socket>();
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    held.add(stall.accept());
                }
            } catch (Exception e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        // The watchdog waits 30 s for the login.
        long end = System.currentTimeMillis() + 45000;
        while (!Emulator.server.isOnline("alice") && System.currentTimeMillis() < end) {
            Emulator.sleep(200);
        }
        stall.close();
        assertEquals(1, held.size());
        assertTrue(Emulator.server.isOnline("alice"));
        assertTrue(Twogo.connection instanceof ServerSession);
        assertEquals("socket://localhost:" + port, ServerConnection.backupServer);
        assertEquals("http://localhost:" + http + "/poll", ServerConnection.pollUrl);
    }
}
