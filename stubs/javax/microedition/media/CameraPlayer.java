package javax.microedition.media;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

/**
 * Stand-in camera of the stand-in Manager (capture://...). It shows no preview; its VideoControl takes
 * snapshots: a PNG picture drawn with java.awt of a small landscape whose sun
 * stands where the clock's seconds put it, so each snapshot differs.
 */
class CameraPlayer extends StandInPlayer {
    private final Video video = new Video();

    CameraPlayer() {
        super("video/x-camera");
    }

    /** "VideoControl" (or null for getControls). */
    public Control getControl(String type) {
        checkOpen();
        if (type == null || type.equals("VideoControl") || type.equals("javax.microedition.media.control.VideoControl")) {
            return video;
        }
        return null;
    }

    /** The camera's viewfinder and snapshot control. */
    private class Video implements VideoControl {
        private int height = 120;

        public Object initDisplayMode(int mode, Object arg) {
            if (mode != USE_DIRECT_VIDEO) {
                throw new IllegalArgumentException("only USE_DIRECT_VIDEO");
            }
            return null;
        }

        public void setDisplaySize(int w, int h) throws MediaException {
            if (w <= 0 || h <= 0) {
                throw new IllegalArgumentException("size " + w + "x" + h);
            }
            height = h;
        }

        public int getDisplayHeight() {
            return height;
        }

        /** No preview is drawn on the canvas, so placement and visibility change nothing. */
        public void setDisplayLocation(int px, int py) {
        }

        public void setDisplayFullScreen(boolean full) throws MediaException {
        }

        public void setVisible(boolean show) {
        }

        /** A PNG picture; width and height may be asked for as "width=W&height=H" in the encoding. */
        public byte[] getSnapshot(String encoding) throws MediaException {
            if (getState() == CLOSED) {
                throw new IllegalStateException("camera closed");
            }
            int w = param(encoding, "width", 160);
            int h = param(encoding, "height", w * 3 / 4);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(new GradientPaint(0, 0, new Color(0x3d7fd1), 0, h * 2 / 3, new Color(0xbfe3ff)));
            g.fillRect(0, 0, w, h);
            int second = Calendar.getInstance().get(Calendar.SECOND);
            int sun = h / 5;
            g.setColor(new Color(0xffd23f));
            g.fillOval((w - sun) * second / 59, h / 8, sun, sun);
            g.setColor(new Color(0x3c8d2f));
            g.fillOval(-w / 4, h * 3 / 5, w, h);
            g.setColor(new Color(0x2e6e24));
            g.fillOval(w / 3, h * 2 / 3, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new MediaException("snapshot failed: " + e.getMessage());
            }
            return out.toByteArray();
        }

        private int param(String encoding, String name, int fallback) {
            if (encoding == null) {
                return fallback;
            }
            int i = encoding.indexOf(name + "=");
            if (i < 0) {
                return fallback;
            }
            int end = encoding.indexOf('&', i);
            try {
                int v = Integer.parseInt(encoding.substring(i + name.length() + 1, end < 0 ? encoding.length() : end).trim());
                return v > 0 && v <= 1024 ? v : fallback;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }
}
