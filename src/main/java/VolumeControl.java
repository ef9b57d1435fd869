/*
 * Alert sounds: three clips loaded from the bundled resource (0 login, 1 chat activity, 2 friend
 * online or request) played through JSR-135 at the stored volume. Sound is played only while the
 * sound switch AppState.alertFlags[8] is on. Playing never throws: a handset without a sound
 * device just stays silent.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class VolumeControl {

    private static byte[][] clips = new byte[3][];
    private static String[] types = new String[3];
    /** 0 to 100. */
    private static int volume = 66;
    private static Player player;

    private VolumeControl() {
    }

    /**
     * Keeps a clip for a slot; its content type is taken from its header.
     */
    public static synchronized void loadSound(int slot, byte[] data) {
        clips[slot] = data;
        types[slot] = contentType(data);
    }

    private static String contentType(byte[] d) {
        if (startsWith(d, "MThd")) {
            return "audio/midi";
        }
        if (startsWith(d, "#!AMR")) {
            return "audio/amr";
        }
        if (startsWith(d, "ID3") || (d.length > 1 && (d[0] & 0xff) == 0xff && (d[1] & 0xe0) == 0xe0)) {
            return "audio/mpeg";
        }
        if (startsWith(d, ".snd")) {
            return "audio/basic";
        }
        return "audio/x-wav";
    }

    private static boolean startsWith(byte[] d, String magic) {
        if (d.length < magic.length()) {
            return false;
        }
        for (int i = 0; i < magic.length(); i++) {
            if (d[i] != (byte) magic.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Plays the clip of a slot, stopping any clip still playing. Does nothing while sound is
     * switched off or when the slot has no clip.
     */
    public static synchronized void playSound(int slot) {
        if (!AppState.alertFlags[8] || slot < 0 || slot >= clips.length || clips[slot] == null) {
            return;
        }
        stop();
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(clips[slot]), types[slot]);
            player.realize();
            applyVolume();
            player.start();
        } catch (Throwable t) {
            stop();
        }
    }

    public static synchronized void setVolume(int level) {
        if (level < 0) {
            level = 0;
        } else if (level > 100) {
            level = 100;
        }
        volume = level;
        applyVolume();
    }

    public static synchronized int getVolume() {
        return volume;
    }

    /**
     * Stops and releases the clip playing, if any.
     */
    public static synchronized void stop() {
        if (player == null) {
            return;
        }
        try {
            player.close();
        } catch (Throwable t) {
        }
        player = null;
    }

    private static void applyVolume() {
        if (player == null) {
            return;
        }
        try {
            javax.microedition.media.control.VolumeControl control =
                    (javax.microedition.media.control.VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
        } catch (Throwable t) {
        }
    }
}
