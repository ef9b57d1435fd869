package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in chat server: a client on the socket transport. Lines are CESU-8 in both directions. The client
 * ends each line with ";\n" and drops one char of each line it reads, so lines go out as "line;\n".
 */
class SocketSession extends Session {
    private static final String END = "\u0000end";
    private final ChatServer server;
    private final Socket socket;
    private final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();

    SocketSession(ChatServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    void start() {
        Thread reader = new Thread(this::readLoop, "socket-in " + socket.getPort());
        Thread writer = new Thread(this::writeLoop, "socket-out " + socket.getPort());
        reader.setDaemon(true);
        writer.setDaemon(true);
        reader.start();
        writer.start();
    }

    String transport() {
        return "socket";
    }

    void send(String line) {
        if (!closed) {
            out.add(line);
        }
    }

    void close() {
        if (closed) {
            return;
        }
        closed = true;
        out.add(END);
        try {
            socket.shutdownInput();
        } catch (IOException e) {
            // already closed
        }
    }

    private void readLoop() {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b != '\n') {
                    buf.write(b);
                    continue;
                }
                String line = decode(buf.toByteArray());
                buf.reset();
                if (line.endsWith(";")) {
                    line = line.substring(0, line.length() - 1);
                }
                if (line.trim().length() > 0) {
                    server.received(this, line);
                }
            }
        } catch (IOException e) {
            // connection lost
        }
        close();
        server.sessionEnded(this);
    }

    private void writeLoop() {
        try {
            OutputStream os = socket.getOutputStream();
            while (true) {
                String line = out.take();
                if (line == END) {
                    break;
                }
                os.write(encode(line + ";\n"));
                if (out.isEmpty()) {
                    os.flush();
                }
            }
            os.flush();
        } catch (Exception e) {
            // connection lost
        }
        try {
            socket.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }

    /** CESU-8: every char in 1 to 3 bytes, surrogates one by one, U+0000 as C0 80. */
    static byte[] encode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != 0 && c < 0x80) {
                bytes.write(c);
            } else if (c < 0x800) {
                bytes.write(0xC0 | (c >> 6));
                bytes.write(0x80 | (c & 0x3F));
            } else {
                bytes.write(0xE0 | (c >> 12));
                bytes.write(0x80 | ((c >> 6) & 0x3F));
                bytes.write(0x80 | (c & 0x3F));
            }
        }
        return bytes.toByteArray();
    }

    /** Reads CESU-8 (and plain UTF-8 up to 3 bytes a char); anything else becomes '?'. */
    static String decode(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length);
        int i = 0;
        while (i < b.length) {
            int c = b[i] & 0xFF;
            if (c < 0x80) {
                sb.append((char) c);
                i++;
            } else if ((c & 0xE0) == 0xC0 && i + 1 < b.length) {
                sb.append((char) (((c & 0x1F) << 6) | (b[i + 1] & 0x3F)));
                i += 2;
            } else if ((c & 0xF0) == 0xE0 && i + 2 < b.length) {
                sb.append((char) (((c & 0x0F) << 12) | ((b[i + 1] & 0x3F) << 6) | (b[i + 2] & 0x3F)));
                i += 3;
            } else {
                sb.append('?');
                i++;
            }
        }
        return sb.toString();
    }
}
