/*
 * Shows a preview prompt for a style from a parsed field array: a decoded thumbnail, the cost, the
 * size and a text line. It also keeps the fields the download needs. The prompt reports back
 * through accept or decline. accept shows a progress screen and sends an SPG line made of the
 * stored fields plus the free record storage space. decline turns loading off and closes the
 * prompt.
 */
import javax.microedition.lcdui.Image;

public class ListScreen extends NavPage implements DialogListener {

    private String styleId;
    private String styleKey;
    private String styleHash;
    private String styleSize;
    private String styleToken;

    public ListScreen() {
        super("2go Stylez+", "stylez" + NavPage.separatorChar + "Stylez+", "stylez");
        parent = Twogo.settingsMenu;
    }

    /**
     * Needs at least 11 fields: 2 is the name, 3 the cost, 4 the size, 5 the text, 6 the Base64
     * thumbnail, and 1 and 7 to 10 are kept for the request. Fewer fields throw
     * ArrayIndexOutOfBoundsException.
     */
    public void showPreview(String[] fields) {
        String fileName = fields[2];
        Twogo.promptForm.show("2go",
                "Preview of " + fileName + ":", null);
        Twogo.promptForm.setup(Twogo.listScreen, "Save", "Cancel");

        // Data that does not decode to an image makes createImage throw after the prompt has
        // already been shown.
        byte[] thumbData = Base64.decodeToBytes(fields[6]);
        Twogo.promptForm.addItem(new ImageBlock(
                Image.createImage(thumbData, 0, thumbData.length)));
        Twogo.promptForm.addText("*Cost:* " + fields[3]);
        Twogo.promptForm.addText("*Size:* " + fields[4]);
        Twogo.promptForm.addText(fields[5]);
        styleId = fields[1];
        styleKey = fields[7];
        styleHash = fields[8];
        styleSize = fields[9];
        styleToken = fields[10];
    }

    public void accept() {
        GameCanvas.setScreen(this);
        ProgressCanvas.show(6, "Downloading Style", Twogo.listScreen);
        Twogo.connection.sendLine("SPG" + ServerConnection.SEPARATOR + styleId
                + ServerConnection.SEPARATOR + styleKey + ServerConnection.SEPARATOR
                + styleHash + ServerConnection.SEPARATOR + styleSize
                + ServerConnection.SEPARATOR + styleToken
                + ServerConnection.SEPARATOR + RecordStorage.freeSpace());
    }

    public void decline() {
        Screen.setLoading(false);
        Twogo.promptForm.close();
    }
}
