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
    /** 0 to 100. */
    private static int volume = 66;
    private static Player player;

    private VolumeControl() {
    }

    /**
     * Keeps a clip (a WAV sound) for a slot.
     */
    public static synchronized void loadSound(int slot, byte[] data) {
        clips[slot] = data;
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
            player = Manager.createPlayer(new ByteArrayInputStream(clips[slot]), "audio/x-wav");
            player.realize();
            applyVolume();
            player.start();
        } catch (Throwable t) {
            stop();
        }
    }

    public static synchronized void setVolume(int level) {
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
