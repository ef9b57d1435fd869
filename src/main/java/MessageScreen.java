/**
 * Shows a titled text message with one Continue command; showMessage rebuilds and shows it, and
 * accept and decline both close it.
 */
public class MessageScreen extends BaseScreen {
    public MessageScreen() {
        backLabel = "";
        addCommand("Continue");
    }

    public void showMessage(String title, String body, Screen parent) {
        try {
            clear();
            setTitle(title);
            addText(body);
            setReturnScreen(parent);
            super.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void accept() {
        close();
    }

    public void decline() {
        accept();
    }
}
