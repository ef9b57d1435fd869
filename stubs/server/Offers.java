package server;

/**
 * Stand-in chat server: photos and files (SUSF + FLP parts), shared friends (SUSC) and shared credits
 * (SUSR) held as offers until the receiver accepts (SUA) or rejects (SUR) them. Credits move only on
 * accept; an offer to a user who is offline reaches him at his next login.
 */
class Offers {
    private final ChatServer server;

    Offers(ChatServer server) {
        this.server = server;
    }

    /** SUSF|sendId|parts|toId[|fileName]: the parts follow as FLP|sendId|index|b64. */
    void announceFile(User u, String[] f) {
        User.Parts parts = new User.Parts(Integer.parseInt(f[2]));
        parts.to = f[3];
        parts.fileName = f.length > 4 && f[4].length() > 0 ? f[4] : null;
        u.fileUploads.put(f[1], parts);
    }

    void filePart(User u, String[] f) {
        User.Parts parts = u.fileUploads.get(f[1]);
        if (parts == null || f.length < 4) {
            return;
        }
        parts.put(Integer.parseInt(f[2]), f[3]);
        if (!parts.complete()) {
            return;
        }
        u.fileUploads.remove(f[1]);
        User to = server.user(parts.to);
        if (!isFriend(u, to, parts.to)) {
            return;
        }
        Offer o = new Offer(server.newKey(), parts.fileName != null ? 'F' : 'I', u, to);
        o.parts = parts.parts;
        o.fileName = parts.fileName;
        offer(o);
    }

    /** SUSC|sharedId|toUname */
    void shareFriend(User u, String[] f) {
        User to = server.user(f[2]);
        if (!isFriend(u, to, f[2])) {
            return;
        }
        Offer o = new Offer(server.newKey(), 'C', u, to);
        o.sharedId = f[1].trim().toLowerCase();
        offer(o);
    }

    /** SUSR|amount|picId of the receiver */
    void shareCredits(User u, String[] f) {
        int amount;
        try {
            amount = Integer.parseInt(f[1].trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            server.send(u, ChatServer.line("E", "Share Credits", "Please enter a number of credits above 0.", "0"));
            return;
        }
        User to = server.userByPicId(f[2]);
        if (!isFriend(u, to, f[2])) {
            return;
        }
        if (amount > u.credits - u.reservedCredits) {
            server.send(u, "CE");
            return;
        }
        u.reservedCredits += amount;
        Offer o = new Offer(server.newKey(), 'R', u, to);
        o.amount = amount;
        offer(o);
    }

    private boolean isFriend(User u, User to, String asked) {
        if (to != null && u.friends.containsKey(to)) {
            return true;
        }
        server.send(u, ChatServer.line("E", "Share", "Only friends can receive this: " + asked.trim() + ".", "0"));
        return false;
    }

    private void offer(Offer o) {
        server.offers.put(o.key, o);
        if (o.to.online()) {
            server.send(o.to, o.sueLine());
            o.delivered = true;
        }
        ChatServer.log("offer " + o.key + " (" + o.what() + ") " + o.from.name + " -> " + o.to.name);
    }

    /** After the roster: offers the user's client has not seen. */
    void deliverPending(User u) {
        for (Offer o : server.offers.values()) {
            if (o.to == u && !o.delivered) {
                server.send(u, o.sueLine());
                o.delivered = true;
            }
        }
    }

    /** SUA|key */
    void accept(User u, String[] f) {
        Offer o = server.offers.get(f[1]);
        if (o == null || o.to != u) {
            server.send(u, ChatServer.line("E", "Share", "This offer is no longer available.", "0"));
            return;
        }
        server.offers.remove(o.key);
        if (o.kind == 'I' || o.kind == 'F') {
            String total = String.valueOf(o.parts.length);
            for (int i = 0; i < o.parts.length; i++) {
                server.send(u, ChatServer.line("FLP", o.key, String.valueOf(i), total, o.parts[i]));
            }
        } else if (o.kind == 'C') {
            User shared = server.user(o.sharedId);
            if (shared == null || shared == u) {
                server.send(u, ChatServer.line("E", "Add Friend", "There is no user called " + o.sharedId + ".", "0"));
            } else {
                server.friends.addFriend(u, shared, shared.name, "Friends", u.incoming.containsKey(shared));
            }
        } else {
            o.from.reservedCredits -= o.amount;
            o.from.credits -= o.amount;
            u.credits += o.amount;
            server.send(u, server.accounts.profileLine(u));
            server.send(o.from, server.accounts.profileLine(o.from));
        }
        server.send(o.from, ChatServer.line("SM", u.name, u.name + " accepted your " + o.what() + "."));
    }

    /** SUR|key */
    void reject(User u, String[] f) {
        Offer o = server.offers.get(f[1]);
        if (o == null || o.to != u) {
            return;
        }
        server.offers.remove(o.key);
        if (o.kind == 'R') {
            o.from.reservedCredits -= o.amount;
        }
        server.send(o.from, ChatServer.line("SM", u.name, u.name + " declined your " + o.what() + "."));
    }
}
