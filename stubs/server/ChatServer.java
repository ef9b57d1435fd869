package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in chat server for the client (socket and HTTP poll transports of PROTOCOL.md). It keeps
 * accounts, friends, messages, rooms, group chats, offers, pictures and credits in memory and serves
 * several clients at once. Listens on 127.0.0.1 only.
 *
 * <pre>java -cp target/classes server.ChatServer [--port 6595] [--http 8080] [--trace]</pre>
 *
 * In-process (tests): new ChatServer().start(0, 0), then getSocketPort() / getHttpPort(), stop().
 * Credits are given only through giveCredits (billing always ends unpaid).
 */
public class ChatServer {
    static final String DOMAIN = "chat.local";
    static final char SEP = '\u0001';
    /** HTTP sessions without a poll for this long are closed. */
    private static final long HTTP_TIMEOUT = 30000;

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    final Map<String, Offer> offers = new LinkedHashMap<String, Offer>();
    private final Map<String, HttpSession> httpSessions = new LinkedHashMap<String, HttpSession>();
    private final List<Session> sessions = new ArrayList<Session>();
    int nextUid = 1;
    int nextKey = 1;

    final Friends friends = new Friends(this);
    final Accounts accounts = new Accounts(this);
    final Offers offerDesk = new Offers(this);
    final Rooms roomDesk = new Rooms(this);
    final Extras extras = new Extras(this);

    private ServerSocket socketListener;
    private ServerSocket httpListener;
    private Timer timer;
    private boolean trace;

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = 6595;
        int http = 8080;
        ChatServer server = new ChatServer();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--http") && i + 1 < args.length) {
                http = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--trace")) {
                server.setTrace(true);
            } else {
                System.err.println("usage: ChatServer [--port 6595] [--http 8080] [--trace]");
                System.exit(2);
            }
        }
        server.start(port, http);
        System.out.println("[server] socket on 127.0.0.1:" + server.getSocketPort()
                + ", HTTP poll on http://127.0.0.1:" + server.getHttpPort() + "/poll");
        // The server's threads are daemons (for tests); the command-line server runs until killed.
        Thread.currentThread().join();
    }

    public ChatServer() {
        roomDesk.createDirectory();
    }

    /** Prints every line in and out. */
    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    /** Starts both listeners; a port of 0 picks a free one. */
    public void start(int socketPort, int httpPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        socketListener = new ServerSocket();
        socketListener.setReuseAddress(true);
        socketListener.bind(new InetSocketAddress(local, socketPort));
        httpListener = new ServerSocket();
        httpListener.setReuseAddress(true);
        httpListener.bind(new InetSocketAddress(local, httpPort));
        Thread accept = new Thread(this::acceptLoop, "socket-accept");
        accept.setDaemon(true);
        accept.start();
        new HttpPoll(this, httpListener).start();
        timer = new Timer("http-expiry", true);
        timer.schedule(new TimerTask() {
            public void run() {
                expireHttpSessions();
            }
        }, 5000, 5000);
    }

    public int getSocketPort() {
        return socketListener.getLocalPort();
    }

    public int getHttpPort() {
        return httpListener.getLocalPort();
    }

    /** Closes the listeners and every connection. */
    public void stop() {
        try {
            socketListener.close();
            httpListener.close();
        } catch (IOException e) {
            // closing anyway
        }
        timer.cancel();
        List<Session> all;
        synchronized (this) {
            all = new ArrayList<Session>(sessions);
        }
        for (Session s : all) {
            s.close();
            sessionEnded(s);
        }
    }

    /** The only way to add credits (tests). Creates nothing: the user must have logged in once. */
    public synchronized void giveCredits(String userName, int amount) {
        User u = users.get(userName.toLowerCase());
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + userName);
        }
        u.credits += amount;
        if (u.online()) {
            send(u, accounts.profileLine(u));
        }
    }

    public synchronized int getCredits(String userName) {
        User u = users.get(userName.toLowerCase());
        return u == null ? 0 : u.credits;
    }

    public synchronized boolean isOnline(String userName) {
        User u = users.get(userName.toLowerCase());
        return u != null && u.online();
    }

    // ---- connections ----

    private void acceptLoop() {
        while (!socketListener.isClosed()) {
            try {
                Socket s = socketListener.accept();
                s.setTcpNoDelay(true);
                SocketSession session = new SocketSession(this, s);
                synchronized (this) {
                    sessions.add(session);
                }
                session.start();
            } catch (IOException e) {
                // listener closed
            }
        }
    }

    synchronized void httpOpened(HttpSession session) {
        httpSessions.put(session.id, session);
        sessions.add(session);
    }

    synchronized HttpSession httpSession(String id) {
        return httpSessions.get(id);
    }

    private void expireHttpSessions() {
        List<HttpSession> old = new ArrayList<HttpSession>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (HttpSession s : httpSessions.values()) {
                if (now - s.lastPoll > HTTP_TIMEOUT) {
                    old.add(s);
                }
            }
        }
        for (HttpSession s : old) {
            s.close();
            sessionEnded(s);
        }
    }

    /** A connection is gone: its user (if it still owns the account) goes offline. */
    synchronized void sessionEnded(Session s) {
        if (!sessions.remove(s)) {
            return;
        }
        if (s instanceof HttpSession) {
            httpSessions.remove(((HttpSession) s).id);
        }
        User u = s.user;
        s.user = null;
        if (u != null && u.session == s) {
            accounts.goOffline(u);
        }
    }

    /** 0L (one field): the user goes offline. A socket is closed; an HTTP session stays until ?a=c. */
    private void logout(Session s) {
        User u = s.user;
        s.user = null;
        if (u.session == s) {
            accounts.goOffline(u);
        }
        if (s instanceof SocketSession) {
            s.close();
        }
    }

    // ---- lines ----

    /** One line from a client, without its terminator. */
    synchronized void received(Session s, String line) {
        if (s.closed) {
            return;
        }
        String[] f = line.split(String.valueOf(SEP), -1);
        if (trace) {
            log(s.who() + " > " + printable(line));
        }
        try {
            dispatch(s, f[0], f);
        } catch (RuntimeException e) {
            log("error on line from " + s.who() + ": " + printable(line) + " (" + e + ")");
            e.printStackTrace(System.out);
        }
    }

    private void dispatch(Session s, String code, String[] f) {
        // Lines that need no login.
        if (code.equals("delta") || code.equals("ZD") || code.equals("Z") || code.equals("SSI")
                || code.equals("CWO") || code.equals("V")) {
            return;
        }
        if (code.equals("W")) {
            s.splashId = f.length > 20 ? f[20] : null;
            return;
        }
        if (code.equals("0L") && f.length > 2) {
            accounts.login(s, f);
            return;
        }
        User u = s.user;
        if (u == null) {
            log("line before login from " + s.who() + ": " + printable(join(f)));
            return;
        }
        if (code.startsWith("BU") && code.length() > 2) {
            extras.buy(u, code.substring(2));
            return;
        }
        switch (code) {
            case "0L": logout(s); break;
            case "CDS": extras.creditOffers(u); break;
            case "SEG": accounts.sendSettings(u); break;
            case "SES": accounts.saveSettings(u, f); break;
            case "MPG": send(u, accounts.profileLine(u)); break;
            case "RGE":
                friends.roster(u);
                offerDesk.deliverPending(u);
                s.rosterSent = true;
                if (s.offlineMessagesAsked) {
                    friends.offlineMessages(u);
                }
                break;
            case "SUL": break;
            case "NIU": extras.unreadNews(u); break;
            case "NI": extras.newsList(u); break;
            case "NT": extras.article(u, f); break;
            case "MO":
                if (s.rosterSent) {
                    friends.offlineMessages(u);
                } else {
                    s.offlineMessagesAsked = true;
                }
                break;
            case "P": friends.presenceOrAction(u, f); break;
            case "RA": friends.addOrMove(u, f); break;
            case "RD": friends.remove(u, f); break;
            case "RC": friends.rename(u, f); break;
            case "RN": friends.renameGroup(u, f); break;
            case "M": friends.message(u, f); break;
            case "H": friends.groupMessage(u, f); break;
            case "PG": accounts.profile(u, f); break;
            case "STU": accounts.statusText(u, f); break;
            case "PWD": accounts.changePassword(u, f); break;
            case "IS": accounts.picture(u, f); break;
            case "PIU": accounts.pictureDone(u, f); break;
            case "SUSF": offerDesk.announceFile(u, f); break;
            case "FLP": offerDesk.filePart(u, f); break;
            case "SUSC": offerDesk.shareFriend(u, f); break;
            case "SUSR": offerDesk.shareCredits(u, f); break;
            case "SUA": offerDesk.accept(u, f); break;
            case "SUR": offerDesk.reject(u, f); break;
            case "GCS": extras.page(u, f); break;
            case "CRJ": roomDesk.join(u, f); break;
            case "CRM": roomDesk.talk(u, f); break;
            case "CRP": roomDesk.leave(u, f); break;
            case "CRQ": roomDesk.members(u, f); break;
            case "CCS": roomDesk.askToAdd(u, f); break;
            case "CRB": roomDesk.ban(u, f); break;
            case "CRU": roomDesk.report(u, f); break;
            case "CPC": roomDesk.createGroup(u); break;
            case "CPI": roomDesk.invite(u, f); break;
            case "CPJ": roomDesk.joinGroup(u, f); break;
            case "CPK": roomDesk.kick(u, f); break;
            case "SPP": extras.stylePreview(u, f); break;
            case "SPG": extras.styleDownload(u, f); break;
            case "FRM": extras.gatewayForm(u, f); break;
            case "GWS": extras.gatewaySave(u, f); break;
            case "PBK": send(u, "UAP"); break;
            case "UAP": extras.phoneBook(u, f); break;
            default:
                log("unknown line from " + s.who() + ": " + printable(join(f)));
        }
    }

    // ---- helpers for the desks ----

    /** Sends a line to a user if he is online. */
    void send(User u, String line) {
        if (u != null && u.session != null) {
            if (trace) {
                log(u.session.who() + " < " + printable(line));
            }
            u.session.send(line);
        }
    }

    /** A user by id (user@domain) or plain user name, any case; null if unknown or of another domain. */
    User user(String idOrName) {
        String n = idOrName.trim().toLowerCase();
        int at = n.indexOf('@');
        if (at >= 0) {
            if (!n.substring(at + 1).equals(DOMAIN)) {
                return null;
            }
            n = n.substring(0, at);
        }
        return users.get(n);
    }

    /** A user by the numeric id the clients hold (picture id = uid * 1000 + version). */
    User userByPicId(String picId) {
        long uid = Long.parseLong(picId.trim()) / 1000;
        for (User u : users.values()) {
            if (u.uid == uid) {
                return u;
            }
        }
        return null;
    }

    String newKey() {
        return String.valueOf(nextKey++);
    }

    /** Fields joined with the separator; separators, line ends and 0 chars inside a field become spaces. */
    static String line(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(SEP);
            }
            String f = fields[i] == null ? "" : fields[i];
            for (int j = 0; j < f.length(); j++) {
                char c = f.charAt(j);
                sb.append(c == SEP || c == '\n' || c == '\r' || c == 0 ? ' ' : c);
            }
        }
        return sb.toString();
    }

    /** Fields from index `from` on, joined back (user text that may hold separators). */
    static String rest(String[] f, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < f.length; i++) {
            if (i > from) {
                sb.append(' ');
            }
            sb.append(f[i]);
        }
        return sb.toString();
    }

    static String time() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    static String dateTime() {
        return new SimpleDateFormat("dd/MM HH:mm").format(new Date());
    }

    private static String join(String[] f) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < f.length; i++) {
            sb.append(i > 0 ? String.valueOf(SEP) : "").append(f[i]);
        }
        return sb.toString();
    }

    /** For the log: separator as '|', other control chars as \\uXXXX, long lines cut. */
    static String printable(String line) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < line.length() && i < 300; i++) {
            char c = line.charAt(i);
            if (c == SEP) {
                sb.append('|');
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        if (line.length() > 300) {
            sb.append("... (").append(line.length()).append(" chars)");
        }
        return sb.toString();
    }

    static void log(String text) {
        System.out.println("[server " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + "] " + text);
    }
}
