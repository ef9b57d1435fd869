package server;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in chat server: roster, friend requests, presence and messages between friends (live, or stored
 * for a friend who is offline and sent as OM when he asks with MO).
 */
class Friends {
    private final ChatServer server;

    Friends(ChatServer server) {
        this.server = server;
    }

    /** RGE: REE per friend, RE per unanswered own request, RT, presence, requests received. */
    void roster(User u) {
        for (Map.Entry<User, User.Entry> e : u.friends.entrySet()) {
            server.send(u, buddyLine(e.getKey(), e.getValue()));
        }
        for (Map.Entry<User, User.Entry> e : u.outgoing.entrySet()) {
            server.send(u, plainLine(e.getKey(), e.getValue()));
        }
        server.send(u, "RT");
        for (User f : u.friends.keySet()) {
            server.send(u, ChatServer.line("P", String.valueOf(f.shownPresence()), f.id()));
        }
        for (Map.Entry<User, String> e : u.incoming.entrySet()) {
            server.send(u, ChatServer.line("P", "S", e.getKey().id(), e.getValue()));
        }
    }

    /** REE|id|picId|name|group|level+1|status */
    private static String buddyLine(User f, User.Entry e) {
        return ChatServer.line("REE", f.id(), String.valueOf(f.picId()), e.name, e.group,
                String.valueOf(f.level() + 1), f.statusText);
    }

    /** RE|group|name|id: a contact who has not accepted yet. */
    private static String plainLine(User f, User.Entry e) {
        return ChatServer.line("RE", e.group, e.name, f.id());
    }

    /** MO: the stored messages, then MO. */
    void offlineMessages(User u) {
        for (User.StoredMessage m : u.offlineMessages) {
            server.send(u, ChatServer.line("OM", m.fromId, m.text, m.time));
        }
        u.offlineMessages.clear();
        server.send(u, "MO");
    }

    /** The user's presence to all his online friends. */
    void broadcastPresence(User u) {
        String line = ChatServer.line("P", String.valueOf(u.shownPresence()), u.id());
        for (User f : u.friends.keySet()) {
            server.send(f, line);
        }
    }

    /** P|status (own presence), P|S|id (ask again), P|W|id (refuse a request). */
    void presenceOrAction(User u, String[] f) {
        if (f.length == 2 && f[1].length() > 0) {
            u.presence = f[1].charAt(0);
            broadcastPresence(u);
            return;
        }
        if (f.length < 3) {
            return;
        }
        User t = server.user(f[2]);
        if (t == null) {
            return;
        }
        if (f[1].equals("S")) {
            User.Entry e = u.outgoing.get(t);
            request(u, t, e != null ? e.name : t.name, e != null ? e.group : "Friends", true);
        } else if (f[1].equals("W")) {
            // The requester keeps his plain entry and may ask again.
            u.incoming.remove(t);
        }
    }

    /**
     * RA|id|name|group[|service]: for a friend already on the roster this moves him (new name and group);
     * otherwise it accepts his request or sends one.
     */
    void addOrMove(User u, String[] f) {
        String name = f.length > 2 && f[2].trim().length() > 0 ? f[2].trim() : null;
        String group = f.length > 3 && f[3].trim().length() > 0 ? f[3].trim() : "Friends";
        boolean otherService = f.length > 4 && !f[4].trim().equals("0") && !f[4].trim().equals("");
        User t = otherService ? null : server.user(f[1]);
        if (t == null) {
            server.send(u, ChatServer.line("E", "Add Friend", "There is no user called " + f[1].trim() + ".", "0"));
            return;
        }
        if (t == u) {
            server.send(u, ChatServer.line("I", "Add Friend", "You cannot add yourself."));
            return;
        }
        User.Entry known = u.friends.get(t);
        if (known != null) {
            if (name != null) {
                known.name = name;
            }
            known.group = group;
            return;
        }
        // The 4-field form comes from a request row the client has removed already.
        addFriend(u, t, name != null ? name : t.name, group, f.length > 4);
    }

    /** Accepts t's request to u (or his CCS) if there is one, else sends u's request to t. */
    void addFriend(User u, User t, String name, String group, boolean clientHoldsEntry) {
        if (u.friends.containsKey(t)) {
            server.send(u, ChatServer.line("I", "Add Friend", t.name + " is already your friend."));
        } else if (u.incoming.containsKey(t)) {
            makeFriends(u, t, name, group, clientHoldsEntry);
        } else if (t.askedToAdd.remove(u)) {
            makeFriends(u, t, name, group, false);
        } else {
            request(u, t, name, group, u.outgoing.containsKey(t));
        }
    }

    private void request(User u, User t, String name, String group, boolean clientHoldsEntry) {
        if (t.outgoing.containsKey(u)) {
            makeFriends(u, t, name, group, true);
            return;
        }
        User.Entry e = new User.Entry(name, group);
        u.outgoing.put(t, e);
        t.incoming.put(u, u.name);
        if (!clientHoldsEntry) {
            server.send(u, plainLine(t, e));
        }
        server.send(t, ChatServer.line("P", "S", u.id(), u.name));
        server.send(u, ChatServer.line("I", "Add Friend", "Your friend request was sent to " + t.name + "."));
    }

    /** u accepts t: both rosters get the other as a full friend. */
    private void makeFriends(User u, User t, String name, String group, boolean uHoldsEntry) {
        User.Entry tSide = t.outgoing.remove(u);
        u.incoming.remove(t);
        u.outgoing.remove(t);
        t.incoming.remove(u);
        User.Entry uSide = new User.Entry(name, group);
        u.friends.put(t, uSide);
        t.friends.put(u, tSide != null ? tSide : new User.Entry(u.name, "Friends"));
        if (uHoldsEntry) {
            server.send(u, ChatServer.line("RD", t.id()));
        }
        server.send(u, buddyLine(t, uSide));
        server.send(u, ChatServer.line("P", String.valueOf(t.shownPresence()), t.id()));
        if (tSide != null) {
            server.send(t, ChatServer.line("RD", u.id()));
        }
        server.send(t, buddyLine(u, t.friends.get(u)));
        server.send(t, ChatServer.line("P", String.valueOf(u.shownPresence()), u.id()));
    }

    /** RD|id: ends a friendship, withdraws an own request or drops a refused one. */
    void remove(User u, String[] f) {
        User t = server.user(f[1]);
        if (t == null) {
            return;
        }
        if (u.friends.remove(t) != null) {
            t.friends.remove(u);
            server.send(t, ChatServer.line("RD", u.id()));
        } else if (u.outgoing.remove(t) != null) {
            if (t.incoming.remove(u) != null) {
                server.send(t, ChatServer.line("RD", u.id()));
            }
        } else if (u.incoming.remove(t) != null) {
            t.outgoing.remove(u);
        }
    }

    /** RC|id|name */
    void rename(User u, String[] f) {
        User t = server.user(f[1]);
        String name = ChatServer.rest(f, 2).trim();
        if (t == null || name.length() == 0) {
            return;
        }
        User.Entry e = u.friends.containsKey(t) ? u.friends.get(t) : u.outgoing.get(t);
        if (e != null) {
            e.name = name;
        }
    }

    /** RN|old|new: moves every entry of a group. */
    void renameGroup(User u, String[] f) {
        if (f.length < 3 || f[2].trim().length() == 0) {
            return;
        }
        for (User.Entry e : u.friends.values()) {
            if (e.group.equals(f[1])) {
                e.group = f[2].trim();
            }
        }
        for (User.Entry e : u.outgoing.values()) {
            if (e.group.equals(f[1])) {
                e.group = f[2].trim();
            }
        }
    }

    /** M|to|text */
    void message(User u, String[] f) {
        User t = server.user(f[1]);
        String text = ChatServer.rest(f, 2);
        if (text.length() == 0) {
            return;
        }
        if (t == null || !u.friends.containsKey(t)) {
            String who = t == null ? f[1].trim().toLowerCase() : t.name;
            int at = who.indexOf('@');
            server.send(u, ChatServer.line("SM", at > 0 ? who.substring(0, at) : who,
                    "Not delivered: " + who + " is not your friend yet."));
            return;
        }
        deliver(u, t, text);
    }

    /** H|group|text: as M to every friend in that group of the sender's roster. */
    void groupMessage(User u, String[] f) {
        String text = ChatServer.rest(f, 2);
        if (f.length < 3 || text.length() == 0) {
            return;
        }
        for (Map.Entry<User, User.Entry> e : new ArrayList<Map.Entry<User, User.Entry>>(u.friends.entrySet())) {
            if (e.getValue().group.equals(f[1])) {
                deliver(u, e.getKey(), text);
            }
        }
    }

    private void deliver(User from, User to, String text) {
        from.points++;
        if (to.online()) {
            server.send(to, ChatServer.line("M", from.id(), text));
        } else {
            to.offlineMessages.add(new User.StoredMessage(from.id(), text, ChatServer.dateTime()));
        }
    }
}
