package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in chat server: a chat room of the directory (key = its path, e.g. ^rooms^Lobby) or a group chat
 * (key = its id, e.g. g3). Members are kept with the name the others see.
 */
class Room {
    final String key;
    final String title;
    final boolean group;
    final Map<User, String> members = new LinkedHashMap<User, String>();
    /** Rooms: moderators may ban. Group chats: the owner may kick. */
    final Set<User> moderators = new HashSet<User>();
    User owner;
    final Set<User> invited = new HashSet<User>();
    /** Banned user -> end of the ban (ms). */
    final Map<User, Long> bans = new HashMap<User, Long>();

    Room(String key, String title, boolean group) {
        this.key = key;
        this.title = title;
        this.group = group;
    }

    User memberByName(String name) {
        for (Map.Entry<User, String> e : members.entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) {
                return e.getKey();
            }
        }
        return null;
    }

    boolean banned(User u) {
        Long until = bans.get(u);
        if (until == null) {
            return false;
        }
        if (until < System.currentTimeMillis()) {
            bans.remove(u);
            return false;
        }
        return true;
    }
}
