package javax.microedition.media;

import java.util.Vector;

/**
 * Stand-in player base for the stand-in Manager: the JSR-135 life cycle (unrealized, realized,
 * prefetched, started, closed) and its listeners, with no real media behind it.
 */
abstract class StandInPlayer implements Player {
    private final String contentType;
    private final Vector listeners = new Vector();
    protected int state = UNREALIZED;

    StandInPlayer(String contentType) {
        this.contentType = contentType;
    }

    public void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        if (state != STARTED) {
            state = STARTED;
            notifyListeners(PlayerListener.STARTED, new Long(0));
            started();
        }
    }

    /** Called once the player is started. */
    protected void started() {
    }

    public void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            notifyListeners(PlayerListener.STOPPED, new Long(0));
        }
    }

    public void deallocate() {
        if (state == STARTED) {
            state = PREFETCHED;
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        if (state != CLOSED) {
            state = CLOSED;
            notifyListeners(PlayerListener.CLOSED, null);
        }
    }

    public long setMediaTime(long now) throws MediaException {
        checkOpen();
        return 0;
    }

    public long getMediaTime() {
        return 0;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return 0;
    }

    public String getContentType() {
        return contentType;
    }

    /** Nothing is played, so the loop count changes nothing. */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        Control c = getControl(null);
        return c == null ? new Control[0] : new Control[] {c};
    }

    protected void notifyListeners(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    protected void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }
}
