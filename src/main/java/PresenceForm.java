/**
 * Presence chooser: one row per UiConstants.presenceNames entry with its status icon, the current
 * presence marked and selected. Choosing a row stores its letter from UiConstants.statusChars in
 * AppState.statusCode and sends it with sendStatus.
 */
public class PresenceForm extends ThemedScreen implements ActionHandler {

    public PresenceForm() {
        super("Change Presence");
    }

    public void show(Screen parent) {
        clear();
        for (int i = 0; i < UiConstants.presenceNames.length; i++) {
            char c = UiConstants.statusChars[i];
            NotifyItem item = new NotifyItem(UiConstants.presenceNames[i],
                    ImageCache.icons[Draw.statusIconIndex(c)], c == AppState.statusCode, this);
            item.label = "Select";
            addItem(item);
            if (c == AppState.statusCode) {
                selectItem(item);
            }
        }
        this.parent = parent;
        GameCanvas.setScreen(this);
    }

    public void handleAction(String action, String value) {
        for (int i = 0; i < UiConstants.presenceNames.length; i++) {
            if (UiConstants.presenceNames[i].equals(action)) {
                // Back first, so a profile being returned to is rebuilt by sendStatus.
                GameCanvas.setScreen(parent);
                AppState.statusCode = UiConstants.statusChars[i];
                Twogo.instance.sendStatus();
                return;
            }
        }
    }
}
