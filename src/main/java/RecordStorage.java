/*
 * Keeps string settings in one MIDP record store, each record holding a key and value as UTF-8
 * text separated by character 8. open reads every record once, mapping keys to record ids and
 * caching values, so put can overwrite a key's record in place. Keys in reservedKeys are never
 * cached, and get reads them from the store again each time. loadResources separately unpacks a
 * bundled resource of length-prefixed blocks into images and sounds.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Record storage handler.
 */
public class RecordStorage {

    private static RecordStore store;
    /**
     * Key to Integer record id, for every key found by open or written by put.
     */
    private static Hashtable recordIds;
    /**
     * Values for all non-reserved keys; get answers those from here only, never from the store.
     */
    private static Hashtable valueCache;
    private static final String[] reservedKeys =
            {
                "SPT", "SPC", "SPS", "SPB", "SPX", "SPO", "splash"
            };

    /**
     * True for every key not listed in reservedKeys.
     */
    private static boolean isCacheKey(String key) {
        for (int i = 0; i < reservedKeys.length; i++) {
            if (key.equals(reservedKeys[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens or creates a record store.
     *
     * @param name - the record store name
     */
    public static void open(String name) {
        // Opening again while a store is open does nothing; after close resets store to null, the
        // store opens afresh.
        if (store != null) {
            return;
        }
        // Any failure is ignored, keeping whatever was loaded up to that point.
        try {
            store = RecordStore.openRecordStore(name, true);
            recordIds = new Hashtable();
            valueCache = new Hashtable();
            if (store.getNumRecords() != 0) {
                // throws InvalidRecordIDException
                RecordEnumeration en = store.enumerateRecords(null, null, false);
                int id;
                while (en.hasNextElement()) {
                    id = en.nextRecordId();
                    // throws RecordStoreNotOpenException, RecordStoreException, InvalidRecordIDException
                    String[] pair = Draw.split(new String(store.getRecord(id), "UTF-8"), (char) 8);
                    // If several records share a key, the last one enumerated wins in both maps,
                    // and MIDP does not define the enumeration order.
                    if (isCacheKey(pair[0])) {
                        valueCache.put(pair[0], pair[1]);
                    }
                    recordIds.put(pair[0], new Integer(id));
                }
                en.destroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gets a data property.
     *
     * @param key - the key
     *
     * @return String - the property value, or null if not found
     */
    public static String get(String key) {
        if (isCacheKey(key)) {
            // A non-reserved key missing from the cache gives null without touching the store.
            return (String) valueCache.get(key);
        } else {
            return findInStore(key);
        }
    }

    /**
     * Scans every record and returns the first match; returns null when the store is closed,
     * empty, lacks the key or fails.
     */
    private static String findInStore(String key) {
        if (store == null) {
            return null;
        }
        try {
            if (store.getNumRecords() != 0) {
                // throws InvalidRecordIDException
                RecordEnumeration en = store.enumerateRecords(null, null, false);
                int id;
                String[] pair;
                while (en.hasNextElement()) {
                    id = en.nextRecordId();
                    // throws RecordStoreNotOpenException, RecordStoreException, InvalidRecordIDException
                    pair = Draw.split(new String(store.getRecord(id), "UTF-8"), (char) 8);
                    if (pair[0].equals(key)) {
                        en.destroy();
                        return pair[1];
                    }
                }
                en.destroy();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Puts a data property.
     *
     * @param key - the key
     * @param value - the value
     */
    public static void put(String key, String value) {
        try {
            // Key "user" with value "bob" is stored as the bytes of "user", character 8, then
            // "bob".
            byte[] record = (key + (char) 8 + value).getBytes("UTF-8");
            int recordId;

            // A known key reuses its record id, so repeated puts replace its record rather than
            // add new ones.
            if (recordIds.containsKey(key)) {
                recordId = ((Integer) recordIds.get(key)).intValue();
                store.setRecord(recordId, record, 0, record.length);
            } else {
                recordId = store.addRecord(record, 0, record.length);
            }

            recordIds.put(key, new Integer(recordId));
            if (isCacheKey(key)) {
                valueCache.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the amount of space remaining.
     */
    public static int freeSpace() {
        try {
            // Returns -1 on any failure, including a store that was never opened.
            return store.getSizeAvailable();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Closes the record store.
     */
    public static void close() {
        try {
            // recordIds is emptied and dropped along with the store, while valueCache is kept.
            store.closeRecordStore();
            recordIds.clear();
            store = null;
            recordIds = null;
        } catch (Exception e) {
        }
    }

    /**
     * Deletes a record store.
     *
     * @param name - the record store name
     */
    public static void delete(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    public static void loadResources() {
        try {
            // The resource is a sequence of blocks, each a 4-byte big-endian length read by
            // readInt followed by that many bytes.
            DataInputStream in = new DataInputStream(Twogo.instance.openResource("/go"));
            int lastBlock = 5;
            // Normally six blocks (0 to 5) are read; when a rebuild is pending the loop stops at
            // 4, and the splash image block is not read.
            if (GameCanvas.pendingRebuild) {
                lastBlock = 4;
            }
            int len, i;
            byte[] data;

            for (i = 0; i <= lastBlock; i++) {
                len = in.readInt();

                data = new byte[len];
                in.readFully(data);

                switch (i) {
                    case 0:
                        ImageCache.iconSheet = Image.createImage(data, 0, data.length);
                        break;

                    case 1:
                        ImageCache.emoteSheet = Image.createImage(data, 0, data.length);
                        break;

                    case 2:
                        VolumeControl.loadSound(0, data);
                        break;

                    case 3:
                        VolumeControl.loadSound(1, data);
                        break;

                    case 4:
                        VolumeControl.loadSound(2, data);
                        break;

                    case 5:
                        ImageCache.splashStale = true;
                        ImageCache.splashImage = Image.createImage(data, 0, data.length);
                        break;
                }
            }

            in.close();
            in = null;
        } catch (Exception e) {
        }
    }
}
