package server;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Stand-in chat server: pictures it serves (scaled profile pictures, splash, style parts and previews,
 * a gateway logo), all PNG made with java.awt and javax.imageio, and the base64 helpers.
 */
class Pictures {
    static final int CHUNK = 100;

    static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    static byte[] decode(String b64) {
        return Base64.getDecoder().decode(b64);
    }

    /** Base64 text in parts of 100 chars. */
    static String[] chunks(String b64) {
        int n = Math.max(1, (b64.length() + CHUNK - 1) / CHUNK);
        String[] parts = new String[n];
        for (int i = 0; i < n; i++) {
            parts[i] = b64.substring(i * CHUNK, Math.min(b64.length(), (i + 1) * CHUNK));
        }
        return parts;
    }

    static boolean readable(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The picture scaled to fit size x size, as PNG. */
    static byte[] scale(byte[] data, int size) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
            double k = Math.min((double) size / src.getWidth(), (double) size / src.getHeight());
            int w = Math.max(1, (int) Math.round(src.getWidth() * k));
            int h = Math.max(1, (int) Math.round(src.getHeight() * k));
            BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            return png(dst);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A vertical gradient, top colour to bottom colour. */
    static byte[] gradient(int w, int h, int top, int bottom) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(top), 0, h, new Color(bottom)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return png(img);
    }

    /** The splash picture: a sky with a sun and two speech bubbles. */
    static byte[] splash() {
        BufferedImage img = new BufferedImage(176, 140, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, new Color(0x1f5fa8), 0, 140, new Color(0x9fd3f5)));
        g.fillRect(0, 0, 176, 140);
        g.setColor(new Color(0xffd54f));
        g.fillOval(120, 14, 36, 36);
        g.setColor(Color.WHITE);
        g.fillRoundRect(20, 50, 80, 40, 16, 16);
        g.fillPolygon(new int[] {36, 50, 30}, new int[] {88, 88, 104}, 3);
        g.setColor(new Color(0xffb74d));
        g.fillRoundRect(76, 84, 80, 36, 16, 16);
        g.fillPolygon(new int[] {136, 122, 144}, new int[] {118, 118, 132}, 3);
        g.dispose();
        return png(img);
    }

    /** A small picture of a style: title bar, background, a selected row and the soft key bar. */
    static byte[] stylePreview(int title, int background, int selection, int text) {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(background));
        g.fillRect(0, 0, 60, 80);
        g.setPaint(new GradientPaint(0, 0, new Color(title).brighter(), 0, 12, new Color(title)));
        g.fillRect(0, 0, 60, 12);
        g.setColor(new Color(text));
        for (int y = 20; y < 66; y += 10) {
            g.fillRect(6, y, 36, 3);
        }
        g.setColor(new Color(selection));
        g.fillRect(0, 37, 60, 9);
        g.setPaint(new GradientPaint(0, 68, new Color(title).brighter(), 0, 80, new Color(title)));
        g.fillRect(0, 68, 60, 12);
        g.dispose();
        return png(img);
    }

    /** A round logo of one colour with a lighter ring. */
    static byte[] logo(int color) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 32, 32);
        g.setColor(new Color(color).brighter());
        g.fillOval(1, 1, 30, 30);
        g.setColor(new Color(color));
        g.fillOval(6, 6, 20, 20);
        g.dispose();
        return png(img);
    }
}
