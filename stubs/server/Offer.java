package server;

/**
 * Stand-in chat server: a photo, file, friend or credits offer held until the receiver accepts or rejects it.
 * Kinds as in SUE: I photo, F file, C shared friend, R credits.
 */
class Offer {
    final String key;
    final char kind;
    final User from;
    final User to;
    /** I/F: the base64 parts as uploaded; C: the shared id; R: the amount. */
    String[] parts;
    String fileName;
    String sharedId;
    int amount;
    /** Sent to the receiver's current client already. */
    boolean delivered;

    Offer(String key, char kind, User from, User to) {
        this.key = key;
        this.kind = kind;
        this.from = from;
        this.to = to;
    }

    /** The SUE line for the receiver. */
    String sueLine() {
        String payload;
        if (kind == 'I' || kind == 'F') {
            int chars = 0;
            for (String p : parts) {
                chars += p.length();
            }
            payload = String.valueOf(Math.max(1, (chars * 3 / 4 + 1023) / 1024));
        } else if (kind == 'C') {
            payload = sharedId;
        } else {
            payload = String.valueOf(amount);
        }
        if (kind == 'F' && fileName != null) {
            return ChatServer.line("SUE", key, String.valueOf(kind), from.name, payload, fileName);
        }
        return ChatServer.line("SUE", key, String.valueOf(kind), from.name, payload);
    }

    String what() {
        switch (kind) {
            case 'I': return "photo";
            case 'F': return "file";
            case 'C': return "shared friend";
            default: return amount + " credits";
        }
    }
}
