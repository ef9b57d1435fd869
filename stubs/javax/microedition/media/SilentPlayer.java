package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in sound player of the stand-in Manager, for hosts without a sound device: it plays nothing,
 * ends at once when started, and has a VolumeControl that keeps its level.
 */
class SilentPlayer extends StandInPlayer {
    private final Volume volume = new Volume();

    SilentPlayer(String type) {
        super(type);
    }

    /** A silent clip is over as soon as it starts. */
    protected void started() {
        state = PREFETCHED;
        notifyListeners(PlayerListener.END_OF_MEDIA, new Long(0));
    }

    /** "VolumeControl" (or null for getControls). */
    public Control getControl(String type) {
        checkOpen();
        if (type == null || type.equals("VolumeControl") || type.equals("javax.microedition.media.control.VolumeControl")) {
            return volume;
        }
        return null;
    }

    /** The JSR-135 volume of this player: level 0-100 and mute, kept but not heard. */
    private class Volume implements VolumeControl {
        private int level = 100;
        private boolean muted;

        public void setMute(boolean mute) {
            muted = mute;
            notifyListeners(PlayerListener.VOLUME_CHANGED, this);
        }

        public boolean isMuted() {
            return muted;
        }

        public int setLevel(int newLevel) {
            level = Math.max(0, Math.min(100, newLevel));
            notifyListeners(PlayerListener.VOLUME_CHANGED, this);
            return level;
        }

        public int getLevel() {
            return muted ? -1 : level;
        }
    }
}
