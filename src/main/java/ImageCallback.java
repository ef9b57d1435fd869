import javax.microedition.lcdui.Image;

/**
 * Receives a profile picture requested through ProfilePictureCache: size is 'T' for the thumbnail
 * or 'M' for the larger picture.
 */
public interface ImageCallback {
    public void onImageLoaded(Image image, char size);
}
