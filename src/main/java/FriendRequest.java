/**
 * A pending request. It always counts as online and always sits in the "Friends" group.
 */
public final class FriendRequest extends ContactEntry {

    public FriendRequest(String id, String name) {
        this.id = id;
        this.displayName = name;
        this.statusLetter = UiConstants.statusLetterS;
        group = FriendList.getOrCreateGroup("Friends");
        view = new BaseItem(name, GameConfig.requestTextColor, ImageCache.icons[12], this);
        view.addCommand("Accept Friend");
        view.addCommand("Reject Friend");
    }

    public void refreshView() {
        view.setImage(ImageCache.icons[12]);
        view.setTextColor(GameConfig.requestTextColor);

    }

    /**
     * With or without removeOnServer the request is taken out of the list. The alert screen is
     * rebuilt only if it is showing.
     */
    public void remove(boolean removeOnServer) {
        removeEntry(id);
        if (Twogo.lastList != null) {
            if (Twogo.lastList.isShown()) {
                Twogo.lastList.rebuild();
            }
        }
    }

    public boolean isOnline() {
        return true;
    }

    public void onAction(String action) {
        if (action == "Accept Friend") {
            removeEntry(id);
            Twogo.instance.sendRequestAction(id, this.displayName,
                    "Friends", this.getTypeIndex(), false);
        } else if (action == "Reject Friend") {
            // A rejection sends code 'W' and removes the friend on the server before the entry is
            // removed locally.
            Twogo.instance.sendContactAction(id, 'W');
            Twogo.instance.removeFriend(id);
            removeEntry(id);
        }
        if (Twogo.lastList != null) {
            Twogo.lastList.rebuild();
        }
    }

    public void onSelect() {
        view.owner.openMenu();
    }
}
