package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in chat server: one registered account and everything the server keeps for it (in memory).
 */
class User {

    /** A roster line as this user sees it: the name he gave the other user and the group he put him in. */
    static class Entry {
        String name;
        String group;

        Entry(String name, String group) {
            this.name = name;
            this.group = group;
        }
    }

    /** A message kept for a user who was offline. */
    static class StoredMessage {
        final String fromId;
        final String text;
        final String time;

        StoredMessage(String fromId, String text, String time) {
            this.fromId = fromId;
            this.text = text;
            this.time = time;
        }
    }

    final String name;
    String password;
    final int uid;

    /** Picture version; 0 = no picture. The picture id the clients see is uid * 1000 + picVersion. */
    int picVersion;
    byte[] picture;
    final Map<Character, byte[]> scaledPictures = new LinkedHashMap<Character, byte[]>();

    String statusText = "Hello!";
    String statusTime = "";
    char presence = 'A';
    String lastSeen = "Never";

    String gender = "Not given";
    String mobile = "Not given";
    String age = "Not given";
    String location = "Not given";

    int credits;
    /** Credits promised in offers not yet answered. */
    int reservedCredits;
    /** One point per message sent; every 100 points give a level (0-10). */
    int points;

    /** Stored settings (SES fields 1-8); null until the user saves them. */
    String[] settings;

    final Map<User, Entry> friends = new LinkedHashMap<User, Entry>();
    /** Requests this user sent and that are not answered yet (shown to him as plain entries). */
    final Map<User, Entry> outgoing = new LinkedHashMap<User, Entry>();
    /** Requests sent to this user: requester and the name shown. */
    final Map<User, String> incoming = new LinkedHashMap<User, String>();
    /** Users this user asked, from a room or group chat (CCS), to add him: their RA makes friends at once. */
    final Set<User> askedToAdd = new HashSet<User>();
    final List<StoredMessage> offlineMessages = new ArrayList<StoredMessage>();
    final Set<Integer> readNews = new HashSet<Integer>();

    /** Picture uploads in progress: upload id -> parts. */
    final Map<String, Parts> pictureUploads = new LinkedHashMap<String, Parts>();
    /** Photo/file uploads in progress: send id -> parts. */
    final Map<String, Parts> fileUploads = new LinkedHashMap<String, Parts>();

    /** Gateway form shown last (its button sends only the values) and the values saved per gateway. */
    String lastGateway;
    final Map<String, String[]> gateways = new LinkedHashMap<String, String[]>();
    final List<String> phoneBook = new ArrayList<String>();

    Session session;

    User(String name, String password, int uid) {
        this.name = name;
        this.password = password;
        this.uid = uid;
    }

    String id() {
        return name + "@" + ChatServer.DOMAIN;
    }

    long picId() {
        return uid * 1000L + picVersion;
    }

    int level() {
        return Math.min(10, points / 100);
    }

    boolean online() {
        return session != null;
    }

    /** Presence as friends see it. */
    char shownPresence() {
        return session == null ? 'U' : presence;
    }

    /** Name in rooms: the nick of the stored settings, else the user name. */
    String nick() {
        if (settings != null && settings.length > 1 && settings[1].trim().length() > 0) {
            return settings[1].trim();
        }
        return name;
    }

    /** Base64 text sent in numbered parts (photo, file, picture upload). */
    static class Parts {
        final int total;
        final String[] parts;
        int received;
        String to;
        String fileName;

        Parts(int total) {
            this.total = total;
            this.parts = new String[total];
        }

        void put(int index, String data) {
            if (index < 0 || index >= total) {
                return;
            }
            if (parts[index] == null) {
                received++;
            }
            parts[index] = data;
        }

        boolean complete() {
            return received == total;
        }

        String joined() {
            StringBuilder sb = new StringBuilder();
            for (String p : parts) {
                sb.append(p);
            }
            return sb.toString();
        }
    }
}
