/**
 * Callback of FileBrowser: one call hands over the bytes of a chosen file, the other reports a
 * saved one.
 */
public interface PictureListener {
    void sendFile(String path, String fileName, byte[] fileData);
    void onFileSaved(String path, String fileName);
}
