package server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in chat server: a client on the HTTP poll transport. Lines wait here until the client's next
 * ?a=g, which gets them as Latin-1 "line;;\n" (the client drops two chars of each).
 */
class HttpSession extends Session {
    final String id;
    private final List<String> queue = new ArrayList<String>();
    volatile long lastPoll = System.currentTimeMillis();

    HttpSession(String id) {
        this.id = id;
    }

    String transport() {
        return "http";
    }

    synchronized void send(String line) {
        if (!closed) {
            queue.add(line);
        }
    }

    void close() {
        closed = true;
    }

    /** The body of a ?a=g answer: every queued line, emptied. */
    synchronized byte[] drain() {
        StringBuilder sb = new StringBuilder();
        for (String line : queue) {
            sb.append(line).append(";;\n");
        }
        queue.clear();
        byte[] body = new byte[sb.length()];
        for (int i = 0; i < body.length; i++) {
            char c = sb.charAt(i);
            body[i] = (byte) (c > 0xFF || c == 0 ? '?' : c);
        }
        return body;
    }
}
