/**
 * Root menu after login. One HighlightImageItem per UiConstants.navMenuItems entry; fire, the left
 * soft key or the entry's digit key ('1' for the first) opens it. Being its own parent, the right
 * soft key asks to quit. Entries with unread activity are marked by refreshBadges.
 */
public class MainMenuForm extends ThemedScreen implements MenuListener {

    // Positions of the entries in UiConstants.navMenuItems
    private static final int FRIENDS = 0;
    private static final int FIND_FRIENDS = 1;
    private static final int ROOMS = 2;
    private static final int ACTIVE_CHATS = 3;
    private static final int MY_PROFILE = 4;
    private static final int NEWS = 5;
    private static final int GET_CREDITS = 6;
    private static final int SETTINGS = 7;

    private HighlightImageItem[] entries;

    public MainMenuForm() {
        super("Main Menu");
        entries = new HighlightImageItem[UiConstants.navMenuItems.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new HighlightImageItem(UiConstants.navMenuItems[i],
                    UiConstants.navMenuIndices[i], this);
            addItem(entries[i]);
        }
        // One command, so the left soft key opens the current entry directly.
        addCommand("Open");
        setListener(this);
        parent = this;
    }

    /**
     * Run on every login before the menu is shown.
     */
    public void refresh() {
        parent = this;
        selectIndex(0);
        refreshBadges();
        repaint();
    }

    /**
     * Marks the Friends, Rooms and Active Chats entries from Twogo.activeItems (contacts and rooms with
     * unread activity), and Friends also from Twogo.highlightedItems (highlighted buddies).
     */
    public void refreshBadges() {
        boolean friends = false;
        boolean rooms = false;
        boolean chats = false;
        for (int i = 0; i < Twogo.activeItems.size(); i++) {
            Object o = Twogo.activeItems.elementAt(i);
            if (o instanceof Contact) {
                friends = true;
            } else if (o instanceof ChatRoom && !(o instanceof GroupChat)) {
                rooms = true;
            }
            chats = true;
        }
        entries[FRIENDS].setActive(friends);
        entries[FRIENDS].setIncomingFlag(Twogo.highlightedItems.size() > 0);
        entries[ROOMS].setActive(rooms);
        entries[ACTIVE_CHATS].setActive(chats);
        repaint();
    }

    /**
     * Opens one navMenuItems entry; other values do nothing.
     */
    private static void openEntry(int index) {
        switch (index) {
            case FRIENDS:
                GameCanvas.setScreen(Twogo.chatScreen);
                break;
            case FIND_FRIENDS:
                Twogo.addFriendMenu.open();
                break;
            case ROOMS:
                GameCanvas.setScreen(Twogo.splashScreen);
                break;
            case ACTIVE_CHATS:
                GameCanvas.setScreen(Twogo.activeChats);
                break;
            case MY_PROFILE:
                // The profile shows loading until the MPG reply rebuilds it.
                Twogo.profileScreen.show();
                Twogo.instance.requestProfile();
                break;
            case NEWS:
                Twogo.newsForm.show();
                break;
            case GET_CREDITS:
                Twogo.confirmScreen.loadOffers();
                break;
            case SETTINGS:
                Twogo.settingsMenu.showMenu();
                break;
        }
    }

    /**
     * Entry of the shortcut overlay (UiConstants.mainMenuItems), called with key - '1' for any key
     * pressed while the overlay is up. The overlay is hidden in every case; values outside the
     * five entries open nothing, and nothing opens before login.
     */
    public static void openMenuItem(int index) {
        ThemedScreen.shortcutsVisible = false;
        if (Twogo.mainMenu == null) {
            return;
        }
        switch (index) {
            case 0:
                openEntry(MY_PROFILE);
                break;
            case 1:
                openEntry(ROOMS);
                break;
            case 2:
                openEntry(ACTIVE_CHATS);
                break;
            case 3:
                openEntry(GET_CREDITS);
                break;
            case 4:
                SettingsMenu.presenceForm.show(GameCanvas.getScreen());
                break;
        }
    }

    public void handleKey(int keyCode, int gameAction) {
        // Digits open entries; they are taken before Screen, which uses '3' and '9' to jump.
        int index = keyCode - '1';
        if (!ThemedScreen.shortcutsVisible && !selecting && !loading && !popup.isShown()
                && index >= 0 && index < entries.length) {
            selectIndex(index);
            openEntry(index);
            return;
        }
        super.handleKey(keyCode, gameAction);
    }

    public void onAction(String command) {
        openEntry(currentIndex);
    }

    public void onSelect() {
        openEntry(currentIndex);
    }
}
