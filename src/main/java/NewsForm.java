import java.util.Vector;

/**
 * News list. show asks the server for the articles with NI; each NI line adds one row (unread rows
 * are marked) and NIT ends the loading. Choosing a row asks for its text with NT; the article is
 * shown by Twogo.showNews, which then clears the row's unread mark through setUnread. It is also
 * the listener of the "Read Now"/"Dismiss" prompt for unread news.
 */
public class NewsForm extends ThemedScreen implements ActionHandler, DialogListener {

    /**
     * Article ids, in the same order as the rows.
     */
    private Vector articleIds = new Vector();

    /**
     * The row whose article was asked for last.
     */
    private NotifyItem openedItem;

    /**
     * True while this list waits for an answer from the server.
     */
    private boolean waiting;

    public NewsForm() {
        super(UiConstants.navMenuItems[5]);
    }

    /**
     * Clears the list, shows it loading and asks the server for the articles.
     */
    public void show() {
        clear();
        articleIds.removeAllElements();
        openedItem = null;
        parent = Twogo.mainMenu;
        GameCanvas.setScreen(this);
        waiting = true;
        Screen.setLoading(true);
        Twogo.connection.sendLine("NI");
    }

    public void addArticle(int id, String title, boolean read) {
        NotifyItem item = new NotifyItem(title, ImageCache.icons[7], !read, this);
        item.label = "Read";
        addItem(item);
        articleIds.addElement(new Integer(id));
        if (size() == 1) {
            selectIndex(0);
        }
        repaint();
    }

    /**
     * Marks or unmarks the article asked for last.
     */
    public void setUnread(boolean unread) {
        if (openedItem != null) {
            openedItem.setFlagged(unread);
        }
    }

    /**
     * The end of the list (NIT) stops the loading; an empty list says so.
     */
    public void setLoadingState(boolean b) {
        if (!b && size() == 0) {
            TextPanel.addLines("There are no news articles.", this);
        }
        waiting = b;
        super.setLoadingState(b);
    }

    /**
     * Leaving the list, for an article or back, ends the loading it started.
     */
    public void onHidden() {
        super.onHidden();
        if (waiting) {
            waiting = false;
            Screen.setLoading(false);
        }
    }

    public void handleAction(String action, String value) {
        int index = indexOf(getCurrentItem());
        if (index < 0 || index >= articleIds.size()) {
            return;
        }
        openedItem = (NotifyItem) getItem(index);
        waiting = true;
        Screen.setLoading(true);
        repaint();
        Twogo.connection.sendPair("NT", articleIds.elementAt(index).toString());
    }

    /**
     * "Read Now" on the unread news prompt.
     */
    public void accept() {
        Twogo.promptForm.close();
        show();
    }

    public void decline() {
        Twogo.promptForm.close();
    }
}
