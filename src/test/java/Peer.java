import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

/**
 * Test helper: a second user, a small scripted client of the stand-in server's socket transport.
 * Lines are written and read with '|' for the field separator.
 */
public final class Peer {
    private final Socket socket;
    private final OutputStream out;
    /** A Vector: the wait message reads it under the same lock as the reader thread. */
    private final List<String> lines = new Vector<String>();

    /** Logs in (registering the user at the first login) and asks for the roster. */
    public Peer(String user, String password) throws IOException {
        socket = new Socket("127.0.0.1", Emulator.server.getSocketPort());
        out = socket.getOutputStream();
        Thread reader = new Thread(this::read, "peer " + user);
        reader.setDaemon(true);
        reader.start();
        send("0L|" + user + "|" + password + "|1|en|" + user + "|0|1|0");
        await("0L");
        send("RGE");
        await("RT");
    }

    public void send(String line) throws IOException {
        out.write((line.replace('|', '\u0001') + ";\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Waits for a line (received since the last await) that starts with the given text and returns it. */
    public String await(String start) {
        String[] found = new String[1];
        Emulator.waitFor("line " + start + " at the peer; it has " + lines, () -> {
            synchronized (lines) {
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).startsWith(start)) {
                        found[0] = lines.get(i);
                        lines.subList(0, i + 1).clear();
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    public void close() throws IOException {
        socket.close();
    }

    private void read() {
        try {
            InputStream in = socket.getInputStream();
            StringBuilder b = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                if (c != '\n') {
                    b.append((char) c);
                    continue;
                }
                String line = b.toString().replace('\u0001', '|');
                b.setLength(0);
                synchronized (lines) {
                    lines.add(line.endsWith(";") ? line.substring(0, line.length() - 1) : line);
                }
            }
        } catch (IOException e) {
            // closed
        }
    }
}
