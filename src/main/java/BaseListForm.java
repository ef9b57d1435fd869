/**
 * List screen that is rebuilt from the session data whenever that data changes. Subclasses
 * override refresh to clear and re-add their items and end it with super.refresh, which puts the
 * user's scroll position and selection back. rebuild is the entry point for everyone else; the
 * subclasses skip it while the user is in the menu or the text pop-up on this list (a menu choice
 * runs with the menu still open), and it is done once the key that closes them is handled. The list
 * shown last is kept in Twogo.lastList, and onFirstShow runs the first time the list at
 * seenFlagIndex is ever shown (remembered in AppState.seenFlags).
 */
public abstract class BaseListForm extends ThemedScreen {

    /**
     * Index into AppState.seenFlags for the first-show hook; -1 means the list has none.
     */
    public int seenFlagIndex = -1;

    /**
     * Set when a rebuild was skipped because the list was busy.
     */
    private boolean rebuildPending;

    public BaseListForm(String title) {
        super(title);
    }

    public void rebuild() {
        rebuildPending = isBusy();
        saveScroll();
        refresh();
    }

    /**
     * Called by subclasses after they have re-added their items.
     */
    public void refresh() {
        restoreScroll();
        repaint();
    }

    /**
     * True while the user has the menu or the text pop-up open on this list.
     */
    public boolean isBusy() {
        return isShown() && (selecting || popup.isShown());
    }

    /**
     * Hook for the first time this list is shown; nothing by default.
     */
    public void onFirstShow() {
    }

    public void showNotify() {
        super.showNotify();
        Twogo.lastList = this;
        rebuild();
        if (seenFlagIndex >= 0 && !AppState.seenFlags[seenFlagIndex]) {
            AppState.seenFlags[seenFlagIndex] = true;
            AppState.saveSettings();
            onFirstShow();
        }
    }

    public void handleKey(int keyCode, int gameAction) {
        super.handleKey(keyCode, gameAction);
        if (rebuildPending && !isBusy()) {
            rebuild();
        }
    }
}
