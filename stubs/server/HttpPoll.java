package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in chat server: the HTTP poll transport. A small HTTP/1.1 server (one request per connection, no
 * limit on the request line) that answers the client's GET ?a=i (new session), ?a=g (queued lines),
 * ?a=s&d=... (client lines) and ?a=c (close). The session travels in the JSESSIONID cookie.
 */
class HttpPoll {
    private final ChatServer server;
    private final ServerSocket listener;
    private final SecureRandom random = new SecureRandom();

    HttpPoll(ChatServer server, ServerSocket listener) {
        this.server = server;
        this.listener = listener;
    }

    void start() {
        Thread t = new Thread(this::acceptLoop, "http-accept");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                final Socket s = listener.accept();
                Thread t = new Thread(() -> serve(s), "http " + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // listener closed
            }
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            String cookie = null;
            String header;
            while ((header = readLine(in)) != null && header.length() > 0) {
                int colon = header.indexOf(':');
                if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Cookie")) {
                    cookie = sessionFromCookie(header.substring(colon + 1));
                }
            }
            String target = requestLine;
            int sp = target.indexOf(' ');
            int end = target.lastIndexOf(" HTTP/");
            if (sp > 0 && end > sp) {
                target = target.substring(sp + 1, end);
            }
            int q = target.indexOf('?');
            String query = q < 0 ? "" : target.substring(q + 1);
            answer(s.getOutputStream(), query, cookie);
        } catch (IOException e) {
            // client went away
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    private void answer(OutputStream out, String query, String sessionId) throws IOException {
        if (query.startsWith("a=sms")) {
            // The stand-in SMS network hands over a text sent to the credits number.
            int d = query.indexOf("d=");
            server.extras.smsReceived(d < 0 ? "" : decode(query.substring(d + 2)));
            respond(out, 200, new byte[0]);
            return;
        }
        if (query.startsWith("a=i")) {
            String id = newId();
            server.httpOpened(new HttpSession(id));
            respond(out, 200, (id + "\n").getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        HttpSession session = sessionId == null ? null : server.httpSession(sessionId);
        if (session == null) {
            // A close of a session that is gone already is fine.
            respond(out, query.startsWith("a=c") ? 200 : 404, new byte[0]);
            return;
        }
        if (query.startsWith("a=g")) {
            session.lastPoll = System.currentTimeMillis();
            respond(out, 200, session.drain());
        } else if (query.startsWith("a=s")) {
            int d = query.indexOf("d=");
            if (d >= 0) {
                // As on any web server, a raw '&' ends the value.
                int end = query.indexOf('&', d);
                for (String line : splitLines(decode(query.substring(d + 2, end < 0 ? query.length() : end)))) {
                    server.received(session, line);
                }
            }
            respond(out, 200, new byte[0]);
        } else if (query.startsWith("a=c")) {
            respond(out, 200, new byte[0]);
            session.close();
            server.sessionEnded(session);
        } else {
            respond(out, 400, new byte[0]);
        }
    }

    private static void respond(OutputStream out, int code, byte[] body) throws IOException {
        String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : "Bad Request";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: text/plain; charset=ISO-8859-1\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** One header line, Latin-1, without CR LF; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                buf.write(b);
            }
        }
        if (b == -1 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static String sessionFromCookie(String value) {
        for (String part : value.split(";")) {
            String p = part.trim();
            if (p.startsWith("JSESSIONID=")) {
                return p.substring("JSESSIONID=".length());
            }
        }
        return null;
    }

    /**
     * The client's own url-encoding: '+' is a space and %XX a Latin-1 char, two hex digits at a time (its
     * chars above 0xFF cannot be told apart and come out as two chars). Everything else is as sent.
     */
    static String decode(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                sb.append(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                sb.append((char) (hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2))));
                i += 2;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** "line1;\nline2;\n" -> lines without their ';'. */
    private static List<String> splitLines(String data) {
        List<String> lines = new ArrayList<String>();
        int start = 0;
        while (start < data.length()) {
            int nl = data.indexOf('\n', start);
            if (nl < 0) {
                nl = data.length();
            }
            String line = data.substring(start, nl);
            if (line.endsWith(";")) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.trim().length() > 0) {
                lines.add(line);
            }
            start = nl + 1;
        }
        return lines;
    }

    private String newId() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime() & 0xFFFF);
    }
}
