/*
 * Profile pictures by picture id and size ('T' thumbnail, 'M' larger picture). request answers at
 * once from the cache; otherwise it keeps the callback and asks the server once with
 * "IS|picId|T" or "IS|picId|M". The server answers with chunks "IS|picId|size|index|total|b64"
 * in order; when the last one is in, the picture is decoded, kept, and handed to every callback
 * waiting for it. Nothing is requested while profile pictures are switched off (AppState.showProfilePics),
 * and flushListeners forgets the waiting callbacks. Chunks arrive on the dispatcher thread, so the
 * tables are guarded by one lock and callbacks run outside it.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ProfilePictureCache {

    private static final Object lock = new Object();
    /** "picId" + size to Image. */
    private static Hashtable images = new Hashtable();
    /** "picId" + size to the Vector of ImageCallbacks waiting for it. */
    private static Hashtable listeners = new Hashtable();
    /** "picId" + size to the String[] of chunks received so far. */
    private static Hashtable chunks = new Hashtable();

    private ProfilePictureCache() {
    }

    private static String key(Long picId, char size) {
        return picId.toString() + size;
    }

    public static void request(Long picId, char size, ImageCallback callback) {
        if (picId == null || !AppState.showProfilePics) {
            return;
        }
        String k = key(picId, size);
        Image image;
        boolean ask = false;
        synchronized (lock) {
            image = (Image) images.get(k);
            if (image == null) {
                Vector waiting = (Vector) listeners.get(k);
                if (waiting == null) {
                    // Asked only when online; otherwise a later request asks again.
                    if (Twogo.connection == null || Twogo.connection.getStatus() != 1) {
                        return;
                    }
                    waiting = new Vector();
                    listeners.put(k, waiting);
                    ask = true;
                }
                if (callback != null && !waiting.contains(callback)) {
                    waiting.addElement(callback);
                }
            }
        }
        if (image != null) {
            if (callback != null) {
                callback.onImageLoaded(image, size);
            }
            return;
        }
        if (ask) {
            Twogo.connection.sendTriple("IS", picId.toString(), String.valueOf(size));
        }
    }

    /**
     * True when the thumbnail of this picture is held.
     */
    public static boolean isCached(Long picId) {
        if (picId == null) {
            return false;
        }
        synchronized (lock) {
            return images.containsKey(key(picId, 'T'));
        }
    }

    /**
     * Takes chunk index (0 to total - 1) of a picture; the last one completes it.
     */
    public static void receiveChunk(Long picId, char size, int index, int total, String data) {
        String k = key(picId, size);
        Image image = null;
        Vector waiting = null;
        synchronized (lock) {
            String[] parts = (String[]) chunks.get(k);
            if (index == 0 || parts == null || parts.length != total) {
                parts = new String[total];
                chunks.put(k, parts);
            }
            if (index < 0 || index >= total) {
                return;
            }
            parts[index] = data;
            if (index != total - 1) {
                return;
            }
            chunks.remove(k);
            StringBuffer b = new StringBuffer();
            for (int i = 0; i < total; i++) {
                if (parts[i] == null) {
                    return;
                }
                b.append(parts[i]);
            }
            try {
                byte[] bytes = Base64.decodeToBytes(b.toString());
                image = Image.createImage(bytes, 0, bytes.length);
            } catch (Exception e) {
                return;
            }
            images.put(k, image);
            waiting = (Vector) listeners.remove(k);
        }
        if (waiting == null) {
            return;
        }
        for (int i = 0; i < waiting.size(); i++) {
            ((ImageCallback) waiting.elementAt(i)).onImageLoaded(image, size);
        }
    }

    /**
     * Forgets every callback still waiting and any picture half received.
     */
    public static void flushListeners() {
        synchronized (lock) {
            listeners.clear();
            chunks.clear();
        }
    }
}
