package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in chat server: the rooms directory (one sub-folder), joining, talking, member lists, add-me
 * requests, bans by a moderator (the first user to join an empty room), reports, and group chats
 * (create, invite, join, kick, talk, leave). Rooms are keyed by their path (^rooms^Lobby), group chats
 * by their id (g1, g2 ...).
 */
class Rooms {
    static final char PATH = '\u001f';
    static final String ROOT = PATH + "rooms";
    /** Folders of the directory: folder path -> sub-folder names, and the rooms in each. */
    private static final String[][] DIRECTORY = {
        {ROOT, "Regional", "Lobby", "Music", "Sports"},
        {ROOT + PATH + "Regional", "", "North", "South"},
    };

    private final ChatServer server;
    private int nextGroup = 1;

    Rooms(ChatServer server) {
        this.server = server;
    }

    void createDirectory() {
        for (String[] folder : DIRECTORY) {
            for (int i = 2; i < folder.length; i++) {
                String key = folder[0] + PATH + folder[i];
                server.rooms.put(key, new Room(key, folder[i], false));
            }
        }
    }

    /** GCS for the ^rooms page: GCSB, sub-folders (GCSN), rooms (GCSL ... CRJ), GCSE. */
    void directory(User u, String path) {
        String[] folder = null;
        for (String[] d : DIRECTORY) {
            if (d[0].equals(path)) {
                folder = d;
            }
        }
        if (folder == null) {
            server.send(u, ChatServer.line("GCSB", ROOT, path, "This folder is empty.", "Join"));
            server.send(u, ChatServer.line("GCSE", ROOT));
            return;
        }
        server.send(u, ChatServer.line("GCSB", ROOT, path, "Choose a room to join:", "Join"));
        if (folder[1].length() > 0) {
            server.send(u, ChatServer.line("GCSN", "-1", folder[1], "Open"));
        }
        for (int i = 2; i < folder.length; i++) {
            server.send(u, ChatServer.line("GCSL", "26", folder[i], "CRJ", "Join"));
        }
        server.send(u, ChatServer.line("GCSE", ROOT));
    }

    /** CRJ|path (a directory link) */
    void join(User u, String[] f) {
        Room r = server.rooms.get(f[1]);
        if (r == null || r.group) {
            server.send(u, ChatServer.line("E", "Rooms", "This room does not exist.", "0"));
            return;
        }
        if (r.members.containsKey(u)) {
            return;
        }
        if (r.banned(u)) {
            server.send(u, ChatServer.line("E", "Rooms", "You are banned from " + r.title + " for now.", "0"));
            return;
        }
        String nick = u.nick();
        if (r.memberByName(nick) != null) {
            nick = u.name;
        }
        boolean empty = r.members.isEmpty();
        r.members.put(u, nick);
        if (empty) {
            r.moderators.add(u);
        }
        server.send(u, ChatServer.line("CRJ", r.key, r.key));
        server.send(u, ChatServer.line("CRM", r.key, "*", "Welcome to " + r.title + ". Here now: " + names(r) + "."));
        notice(r, u, nick + " has joined");
        if (empty) {
            server.send(u, ChatServer.line("CRB", r.key));
            server.send(u, ChatServer.line("CRM", r.key, "*", "You are the moderator of this room."));
        }
    }

    /** CRM|room or group|text */
    void talk(User u, String[] f) {
        Room r = server.rooms.get(f[1]);
        String text = ChatServer.rest(f, 2);
        if (r == null || !r.members.containsKey(u) || text.length() == 0) {
            return;
        }
        u.points++;
        String line = ChatServer.line("CRM", r.key, r.members.get(u), text);
        for (User m : r.members.keySet()) {
            if (m != u) {
                server.send(m, line);
            }
        }
    }

    /** CRP|room or group */
    void leave(User u, String[] f) {
        Room r = server.rooms.get(f[1]);
        if (r != null && r.members.containsKey(u)) {
            removeMember(r, u, " has left");
        }
    }

    void removeMember(Room r, User u, String why) {
        String name = r.members.remove(u);
        r.moderators.remove(u);
        if (r.group && r.members.isEmpty()) {
            server.rooms.remove(r.key);
            return;
        }
        notice(r, null, name + why);
    }

    /** CRQ|room or group: CRQE|name|level per other member, then CRQT. */
    void members(User u, String[] f) {
        Room r = server.rooms.get(f[1]);
        if (r != null) {
            for (Map.Entry<User, String> e : r.members.entrySet()) {
                if (e.getKey() != u) {
                    server.send(u, ChatServer.line("CRQE", e.getValue(), String.valueOf(e.getKey().level())));
                }
            }
        }
        server.send(u, "CRQT");
    }

    /** CCS|room|name: asks that member to add the sender as a friend. */
    void askToAdd(User u, String[] f) {
        Room r = server.rooms.get(f[1]);
        User t = r == null || f.length < 3 ? null : r.memberByName(f[2]);
        if (t == null || !r.members.containsKey(u)) {
            server.send(u, ChatServer.line("E", "Add Someone", "That user is no longer here.", "0"));
            return;
        }
        u.askedToAdd.add(t);
        server.send(t, ChatServer.line("CCS", r.group ? "a group chat" : r.title, r.members.get(u), u.name));
        server.send(u, ChatServer.line("I", "Add Someone", "Your request was sent to " + r.members.get(t) + "."));
    }

    /** CRB|duration|name|reason|room (moderators only) */
    void ban(User u, String[] f) {
        Room r = f.length < 5 ? null : server.rooms.get(f[4]);
        if (r == null || !r.moderators.contains(u)) {
            server.send(u, ChatServer.line("E", "Ban User", "Only a moderator of the room can ban.", "0"));
            return;
        }
        User t = r.memberByName(f[2]);
        if (t == null || t == u) {
            return;
        }
        r.bans.put(t, System.currentTimeMillis() + duration(f[1]));
        String name = r.members.get(t);
        r.members.remove(t);
        r.moderators.remove(t);
        server.send(t, ChatServer.line("CPK", r.key));
        String reason = f[3].trim().length() > 0 ? " (" + f[3].trim() + ")" : "";
        server.send(t, ChatServer.line("I", "Banned", "You were banned from " + r.title + " for " + f[1] + reason + "."));
        notice(r, null, name + " was banned for " + f[1] + reason);
        ChatServer.log(u.name + " banned " + t.name + " from " + r.title + " for " + f[1]);
    }

    /** "1 hour", "1 day", "3 days" -> ms */
    static long duration(String label) {
        String[] p = label.trim().split(" ");
        long n;
        try {
            n = Long.parseLong(p[0]);
        } catch (NumberFormatException e) {
            n = 1;
        }
        String unit = p.length > 1 ? p[1] : "hour";
        long ms = unit.startsWith("day") ? 86400000L : unit.startsWith("min") ? 60000L : 3600000L;
        return n * ms;
    }

    /** CRU|room|name|reason: logged. */
    void report(User u, String[] f) {
        ChatServer.log("report by " + u.name + ": room " + ChatServer.printable(f[1]) + ", user "
                + (f.length > 2 ? f[2] : "?") + ", reason: " + ChatServer.rest(f, 3));
        server.send(u, ChatServer.line("I", "Report User", "Thank you. Your report was sent."));
    }

    // ---- group chats ----

    /** CPC: a new group chat owned by the sender. */
    void createGroup(User u) {
        String id = "g" + nextGroup++;
        Room g = new Room(id, id, true);
        g.owner = u;
        g.moderators.add(u);
        g.members.put(u, u.name);
        server.rooms.put(id, g);
        server.send(u, ChatServer.line("CPC", id));
        server.send(u, ChatServer.line("CPO", id));
    }

    /** CPI|gid|uname: the friend gets CPI|inviter|gid. */
    void invite(User u, String[] f) {
        Room g = server.rooms.get(f[1]);
        User t = f.length > 2 ? server.user(f[2]) : null;
        if (g == null || !g.group || !g.members.containsKey(u) || t == null || !u.friends.containsKey(t)) {
            return;
        }
        if (!t.online()) {
            server.send(u, ChatServer.line("E", "Invite", t.name + " is not online.", "0"));
            return;
        }
        g.invited.add(t);
        server.send(t, ChatServer.line("CPI", u.name, g.key));
    }

    /** CPJ|gid: an invited user joins. */
    void joinGroup(User u, String[] f) {
        Room g = server.rooms.get(f[1]);
        if (g == null || !g.group || !g.invited.remove(u)) {
            server.send(u, ChatServer.line("E", "Group Chat", "This group chat has ended.", "0"));
            return;
        }
        notice(g, null, u.name + " joined the group chat");
        g.members.put(u, u.name);
        server.send(u, ChatServer.line("CRM", g.key, "*", "You joined the group chat. Here now: " + names(g) + "."));
    }

    /** CPK|gid|name (the owner only) */
    void kick(User u, String[] f) {
        Room g = server.rooms.get(f[1]);
        if (g == null || !g.group || g.owner != u || f.length < 3) {
            return;
        }
        User t = g.memberByName(f[2]);
        if (t == null || t == u) {
            return;
        }
        g.members.remove(t);
        server.send(t, ChatServer.line("CPK", g.key));
        notice(g, null, t.name + " was removed from the group chat");
    }

    // ---- helpers ----

    /** A "*" line to every member except one. */
    private void notice(Room r, User except, String text) {
        String line = ChatServer.line("CRM", r.key, "*", text);
        for (User m : r.members.keySet()) {
            if (m != except) {
                server.send(m, line);
            }
        }
    }

    private static String names(Room r) {
        List<String> n = new ArrayList<String>(r.members.values());
        return String.join(", ", n);
    }
}
