/*
 * Directory link: fired or chosen, it sends its id to the server as one line and shows the
 * loading state until the answer arrives.
 */
import javax.microedition.lcdui.Image;

public class LinkItem extends NotifyItem {

    private String id;

    public LinkItem(String text, Image icon, String id, ActionHandler listener) {
        super(text, icon, listener);
        this.id = id;
    }

    public void onAction(String s) {
        onSelect();
    }

    public void onSelect() {
        // Loading is shown before the line goes out, so a quick answer can end it.
        Screen.setLoading(true);
        Twogo.connection.sendLine(id);
    }
}
