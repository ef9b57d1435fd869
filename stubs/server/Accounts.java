package server;

import java.util.ArrayList;

/**
 * Stand-in chat server: login (accounts are registered at their first login), logout, own profile,
 * stored settings, password change, status text and profile pictures.
 */
class Accounts {
    private final ChatServer server;

    Accounts(ChatServer server) {
        this.server = server;
    }

    /** 0L|user|pass|channel|lang|encUser|gocodeChanged|k|reconnect */
    void login(Session s, String[] f) {
        String name = f[1].trim().toLowerCase();
        String password = f[2];
        if (name.length() == 0 || password.length() == 0) {
            s.send(ChatServer.line("E", "Login failed", "Fields cannot be blank.", "1"));
            return;
        }
        if (!validName(name)) {
            s.send(ChatServer.line("E", "Login failed",
                    "A user name may have only letters, digits and dots.", "1"));
            return;
        }
        User u = server.users.get(name);
        if (u == null) {
            u = new User(name, password, server.nextUid++);
            server.users.put(name, u);
            ChatServer.log("registered " + name + " (uid " + u.uid + ")");
        } else if (!u.password.equals(password)) {
            s.send(ChatServer.line("E", "Login failed", "Wrong user name or password.", "1"));
            ChatServer.log("wrong password for " + name + " (" + s.transport() + ")");
            return;
        }
        boolean reconnect = f.length > 8 && f[8].equals("1");
        boolean wasOnline = u.online();
        Session old = u.session;
        if (old != null && old != s) {
            // The new login takes the account over without an offline/online flap.
            old.user = null;
            old.close();
        }
        if (s.user != null && s.user != u && s.user.session == s) {
            goOffline(s.user);
        }
        s.user = u;
        u.session = s;
        if (!reconnect || u.presence == 'U') {
            u.presence = 'A';
        }
        if (!reconnect) {
            // A fresh client knows none of the offers yet.
            for (Offer o : server.offers.values()) {
                if (o.to == u) {
                    o.delivered = false;
                }
            }
        }
        ChatServer.log("login " + name + " (" + s.transport() + (reconnect ? ", reconnect" : "") + ")");
        server.send(u, "0L");
        server.send(u, ChatServer.line("LDN", ChatServer.DOMAIN));
        if (f.length > 6 && f[6].equals("1")) {
            server.send(u, "ANIT");
        }
        server.extras.splash(u);
        server.send(u, "V");
        if (!wasOnline) {
            server.friends.broadcastPresence(u);
        }
    }

    static boolean validName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(c >= 'a' && c <= 'z') && !(c >= '0' && c <= '9') && c != '.') {
                return false;
            }
        }
        return true;
    }

    /** The user's connection is gone: friends see him offline, he leaves rooms and group chats. */
    void goOffline(User u) {
        u.session = null;
        u.lastSeen = ChatServer.dateTime();
        ChatServer.log("offline " + u.name);
        server.friends.broadcastPresence(u);
        for (Room r : new ArrayList<Room>(server.rooms.values())) {
            if (r.members.containsKey(u)) {
                server.roomDesk.removeMember(r, u, " has left");
            }
        }
    }

    /** MPG|uname|picId|name|status|gender|mobile|age|location|level|credits|pointsPerLevel|points */
    String profileLine(User u) {
        return ChatServer.line("MPG", u.name, String.valueOf(u.picId()), u.name, u.statusText, u.gender,
                u.mobile, u.age, u.location, String.valueOf(u.level()), String.valueOf(u.credits), "100",
                String.valueOf(u.level() >= 10 ? 100 : u.points % 100));
    }

    /** SEG|colour|nick|showOffline|friendsOnLogin|timestamps|font|liveEdit|profilePics */
    void sendSettings(User u) {
        String[] v = u.settings != null ? u.settings
                : new String[] {"0", u.name, "1", "0", "0", "1", "0", "1"};
        String[] line = new String[9];
        line[0] = "SEG";
        System.arraycopy(v, 0, line, 1, 8);
        server.send(u, ChatServer.line(line));
    }

    void saveSettings(User u, String[] f) {
        if (f.length < 9) {
            return;
        }
        String[] v = new String[8];
        System.arraycopy(f, 1, v, 0, 8);
        if (v[1].trim().length() == 0) {
            v[1] = u.name;
        }
        u.settings = v;
    }

    /** PG|id -> PG|id|name|status|picId|gender|age|location|lastSeen */
    void profile(User u, String[] f) {
        User t = server.user(f[1]);
        if (t == null) {
            server.send(u, ChatServer.line("E", "Profile", "There is no such user.", "0"));
            return;
        }
        server.send(u, ChatServer.line("PG", f[1].trim().toLowerCase(), t.name, t.statusText,
                String.valueOf(t.picId()), t.gender, t.age, t.location, t.online() ? "Now" : t.lastSeen));
    }

    /** STU|text: to the user himself and to his online friends. */
    void statusText(User u, String[] f) {
        String text = ChatServer.rest(f, 1).trim();
        if (text.length() == 0) {
            return;
        }
        u.statusText = text;
        u.statusTime = ChatServer.time();
        String line = ChatServer.line("STU", u.id(), text, u.statusTime);
        server.send(u, line);
        for (User fr : u.friends.keySet()) {
            server.send(fr, line);
        }
    }

    /** PWD|old|new */
    void changePassword(User u, String[] f) {
        if (f.length < 3 || !f[1].equals(u.password)) {
            server.send(u, ChatServer.line("E", "Change Password", "The old password is wrong.", "0"));
            return;
        }
        if (f[2].length() == 0) {
            server.send(u, ChatServer.line("E", "Change Password", "The new password cannot be blank.", "0"));
            return;
        }
        u.password = f[2];
        server.send(u, ChatServer.line("I", "Change Password", "Your password has been changed."));
    }

    /**
     * IS|uploadId|total|index|b64 (5 fields) is a part of a picture upload;
     * IS|picId|T or M (3 fields) asks for a picture, sent back in parts of 100 chars.
     */
    void picture(User u, String[] f) {
        if (f.length >= 5) {
            User.Parts parts = u.pictureUploads.get(f[1]);
            if (parts == null) {
                parts = new User.Parts(Integer.parseInt(f[2]));
                u.pictureUploads.put(f[1], parts);
            }
            parts.put(Integer.parseInt(f[3]), f[4]);
            return;
        }
        if (f.length < 3 || f[2].length() == 0) {
            return;
        }
        char size = f[2].charAt(0);
        User t = server.userByPicId(f[1]);
        if (t == null || t.picture == null) {
            return;
        }
        byte[] png = t.scaledPictures.get(size);
        if (png == null) {
            png = Pictures.scale(t.picture, size == 'T' ? 32 : 96);
            t.scaledPictures.put(size, png);
        }
        String[] chunks = Pictures.chunks(Pictures.base64(png));
        for (int i = 0; i < chunks.length; i++) {
            server.send(u, ChatServer.line("IS", f[1].trim(), String.valueOf(size), String.valueOf(i),
                    String.valueOf(chunks.length), chunks[i]));
        }
    }

    /** PIU|uploadId: the upload is complete; the new picture id goes to the user and his friends. */
    void pictureDone(User u, String[] f) {
        User.Parts parts = u.pictureUploads.remove(f[1]);
        if (parts == null || !parts.complete()) {
            server.send(u, ChatServer.line("E", "Profile Picture", "The picture did not arrive whole. Please try again.", "0"));
            return;
        }
        byte[] data;
        try {
            data = Pictures.decode(parts.joined());
        } catch (IllegalArgumentException e) {
            data = null;
        }
        if (data == null || !Pictures.readable(data)) {
            server.send(u, ChatServer.line("E", "Profile Picture", "The picture could not be read.", "0"));
            return;
        }
        u.picture = data;
        u.picVersion++;
        u.scaledPictures.clear();
        String line = ChatServer.line("PIU", u.id(), String.valueOf(u.picId()), ChatServer.time());
        server.send(u, line);
        for (User fr : u.friends.keySet()) {
            server.send(fr, line);
        }
    }
}
