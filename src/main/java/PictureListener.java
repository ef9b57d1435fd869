/**
 * Callback for a finished picture: one call hands over the bytes, the other signals the end.
 */
public interface PictureListener {
    void sendPicture(String userId, String tag, byte[] imageData);
    void onPictureDone(String userId, String tag);
}
