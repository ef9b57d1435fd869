package server;

/**
 * Stand-in chat server: one connected client, over a socket or over HTTP polling. Lines sent to it are
 * queued and written in order by the transport.
 */
abstract class Session {
    /** The logged-in user; null before login or after another login took the account over. */
    User user;
    /** Splash id reported in the client's W line. */
    String splashId;
    volatile boolean closed;
    /** The roster (RGE) went to this client; stored messages (MO) wait for it, or the client drops them. */
    boolean rosterSent;
    boolean offlineMessagesAsked;

    /** Queues one server line (without terminator). */
    abstract void send(String line);

    /** Ends the connection; the server is told through ChatServer.sessionEnded. */
    abstract void close();

    abstract String transport();

    String who() {
        return (user == null ? "-" : user.name) + "/" + transport();
    }
}
