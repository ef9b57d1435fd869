/*
 * Frame counter of the animated emoticons: ClockTask moves it on once a second while an animated
 * screen is shown, and ImageCache.getEmoticon picks the emoticon row of the current frame.
 */
public final class AnimatedImage {

    public static int frame;

    private AnimatedImage() {
    }

    public static void nextFrame() {
        // Kept non-negative so frame % frameCount is always a valid row.
        frame = (frame + 1) & 0x7fffffff;
    }
}
