package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the JSR-135 Manager. It comes before MicroEmulator's own Manager on the classpath
 * (whose createPlayer(String) always returns null) and serves the two kinds of player the client uses:
 * a camera for capture://video, capture://image and capture://camera (with a VideoControl whose
 * snapshots are real PNG pictures), and a silent sound player for any clip given as a stream.
 */
public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("no locator");
        }
        if (locator.equals("capture://video") || locator.equals("capture://image")
                || locator.equals("capture://camera")) {
            return new CameraPlayer();
        }
        throw new MediaException("not supported: " + locator);
    }

    /** A silent player of the clip; the clip is read whole, its sound is not played. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        byte[] buf = new byte[4096];
        int total = 0;
        int n;
        while ((n = stream.read(buf)) != -1) {
            total += n;
        }
        if (total == 0) {
            throw new MediaException("empty clip");
        }
        return new SilentPlayer(type);
    }
}
