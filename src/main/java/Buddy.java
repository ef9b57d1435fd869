/*
 * Represents a friend as a contact list row and, once a chat is opened, a chat buffer. Status and
 * photo changes go through set methods, which always mark a pending notice, or update methods,
 * which mark one only when no chat is open; both store the value, highlight the row unless the
 * open chat is on screen, and rebuild the active chats list. Pictures are fetched through
 * ProfilePictureCache with this object as callback. onImageLoaded puts a thumbnail ('T') into the
 * row, the chat and the profile screen, and shows a medium picture ('M') on the text screen.
 */
import javax.microedition.lcdui.Image;

public class Buddy extends Contact implements ImageCallback, ByteListener, PictureListener {
    /**
     * Set when a new photo is requested while the chat is open, so that onImageLoaded appends one
     * "new profile picture" line when the thumbnail arrives; this is separate from pendingPhoto.
     */
    private boolean photoPending=false;
    private int levelIndex;
    private Long userId;
    private volatile Image photo;
    private volatile String statusText;
    private String statusSuffix;

    /**
     * Mark a status or photo change that has not been announced yet; createInfo reads and clears
     * both when it builds the chat header.
     */
    private boolean pendingPhoto;
    private boolean pendingStatus;

    public Buddy(String id, Long userIdValue, String name, FriendList group,
            int level, String statusText) {
        this.id = id;
        this.userId = userIdValue;
        displayName = name;
        this.group = group;
        // Star levels start at 1, but rankIcons is indexed from 0.
        this.levelIndex = level - 1;
        statusLetter = UiConstants.statusLetterU;
        this.statusText = statusText;
        pendingPhoto = false;
        pendingStatus = false;
        view = new ContactRow(name, GameConfig.offlineTextColor, ImageCache.icons[30], this);
        addMenuItems();
    }

    // convenience method
    public ChatBuffer getOrCreateChat() {
        // The chat is built on first use only: the chat commands are added, the row gets Clear
        // Chat, the active chats list is rebuilt and the info item becomes item 0, which
        // onImageLoaded later reads.
        if (!isChatOpen()) {
            chatWindow = new ChatBuffer(this);
            chatWindow.addCommand("View Profile");
            chatWindow.addCommand("View Profile Pic");
            chatWindow.addCommand("Share Photo");
            chatWindow.addCommand("Share GoCredits");
            chatWindow.addCommand("Share File");
            chatWindow.addCommand("Share Friend");

            view.addCommand("Clear Chat");
            Twogo.activeChats.rebuild();
            chatWindow.addItem(createInfo());
            chatWindow.appendPair("* ", "Chat started. Press *Menu* to send a message or see profile.", false);
        }
        return chatWindow;
    }

    public int getIconIndex() {
        return this.levelIndex;
    }

     /**
      * Picks the row colour and icon from the status letter: U and X show offline, A online and B
      * away. Type 0 contacts use icon 30 or their rank icon, and other types use generic icons.
      * Any other letter leaves the row unchanged.
      */
     public void applyStatusMenu(char status) {
        switch (status) {
            case 'U':
            case 'X':
                view.setTextColor(GameConfig.offlineTextColor);
                if (getTypeIndex() == 0) {
                    view.updateImage(ImageCache.icons[30], false);
                } else {
                    view.updateImage(ImageCache.icons[24], false);
                }
                break;
            case 'A':
                
                view.setTextColor(GameConfig.onlineTextColor);
                
                if (getTypeIndex() == 0) {
                    view.updateImage(ImageCache.rankIcons[levelIndex], false);
                }
                else {
                    view.updateImage(ImageCache.icons[0], false);
                }
                break;
            case 'B':
                view.setTextColor(GameConfig.awayTextColor);
                view.updateImage(ImageCache.icons[25], false);
                break;

        }

    }

    public TextImageItem createInfo() {
        // A status notice wins over a photo notice. With both pending, the status line is returned
        // and the photo notice is lost, because both flags are cleared. With neither pending, the
        // plain status is shown without a suffix.
        if (pendingStatus) {
            pendingPhoto = false;
            pendingStatus = false;
            return new TextImageItem(getIcon(), getUserName(), "New Status: "
                    + getStatusText(), statusSuffix, chatWindow);
        } else if (pendingPhoto) {
            pendingStatus = false;
            pendingPhoto = false;

            return new TextImageItem(getIcon(), getUserName(), "has a new profile picture.", statusSuffix, chatWindow);
        } else {
            return new TextImageItem(getIcon(), getUserName(), getStatusText(), null, chatWindow);
        }
    }

    public void setStatus(String statusText,String suffix) {
        // Always queues a notice, unlike updateStatus, which skips it when a chat is open, because
        // applyStatus then posts the line directly.
        pendingStatus = true;
        applyStatus(statusText, suffix);
    }

    public void updateStatus(String statusText,String suffix) {
        if (isChatOpen()) {
            pendingStatus = false;
        } else {
            pendingStatus = true;
        }
        applyStatus(statusText, suffix);
    }

    private void applyStatus(String statusText,String suffix) {
        this.statusText = statusText;
        this.statusSuffix = suffix;
        // dont accept status if not a valid status
        if (statusText == null || statusText.equals(""))
            return;
        // The row is highlighted unless its chat is open and showing.
        if (!isChatOpen()) {
            setHighlighted(true);
        } else {
            if (isChatOpen() && !getOrCreateChat().isShown()) {
                setHighlighted(true);
            }
        }
        if (isChatOpen()) {
            refreshChat();
            getOrCreateChat().addItem(
                    new TextImageItem(photo, displayName, "New Status: " + this.statusText, null, chatWindow));
        }
        Twogo.activeChats.rebuild();
    }

    public String getStatusText() {
        if (statusText == null || statusText.equals("")) {
            // A null or empty status falls back to the text for the status letter.
            return Draw.statusText(statusLetter.charValue());
        }
        return statusText;
    }

    public void setPhoto(long uid,String suffix) {
        pendingPhoto = true;
        applyPhoto(uid,suffix);
    }

    public void updatePhoto(long uid,String suffix) {
        if (isChatOpen()) {
            pendingPhoto = false;
        } else {
            pendingPhoto = true;
        }
        applyPhoto(uid,suffix);
    }

    private void applyPhoto(long uid,String suffix) {
        this.userId = new Long(uid);
        this.statusSuffix = suffix;
        // Clearing the stored photo and the avatar makes the next getIcon request the new picture.
        photo = null;

        ((ContactRow) (view)).setAvatar(null);
        if (!isChatOpen()) {
            setHighlighted(true);
        } else {
            if (isChatOpen() && !getOrCreateChat().isShown()) {
                setHighlighted(true);
            }
        }
        // With the chat open, photoPending makes the arriving thumbnail post a notice, and getIcon
        // starts the request.
        if (isChatOpen()) {
            photoPending = true;
            refreshChat();
            getIcon();
        }
        Twogo.activeChats.rebuild();
    }

    public Image getIcon() {
        // May return null; a null photo triggers a thumbnail request whose result comes back
        // through onImageLoaded with size 'T'.
        if (photo == null) {
            ProfilePictureCache.request(userId, 'T', this);
        }
        return photo;
    }

    public Long getUserId() {
        return userId;
    }

    public void refreshPhoto() {
        // Requests the thumbnail only when the cache already holds it.
        if (ProfilePictureCache.isCached(userId)) {
            getIcon();
        }
    }

    public void onImageLoaded(Image photoValue, char size) {
        // A thumbnail updates the row, the chat's first item and the profile screen if it shows
        // this buddy, and then repaints.
        if (size == 'T') {
            this.photo = photoValue;
            
            ((ContactRow) (view)).setAvatar(this.photo);
            if (isChatOpen()) {
                TextImageItem pic =(TextImageItem)chatWindow.getItem(0);
                if(pic !=null ) {
                	pic.setImage(photoValue);
                }
                if (photoPending) {
                    // photo is already set at this point, so getIcon returns it without a second
                    // request.
                    getOrCreateChat().addItem(
                            new TextImageItem(getIcon(), getUserName(), "has a new profile picture.", null, chatWindow));

                    photoPending = false;
                }
            }
            if (Twogo.profileScreen.getProfile() == this) {
                Twogo.profileScreen.setPicture(photoValue);
            }
            GameCanvas.getScreen().repaint();
        }
        // A medium picture, as requested by View Profile Pic, opens on the text screen over the
        // current screen.
        if (size == 'M') {
            Twogo.textScreen.showMessage(getUserName(), "", GameCanvas.getScreen());
            Twogo.textScreen.addItem(new ImageBlock(photoValue));
            Twogo.textScreen.repaint();
        }
    }

    public boolean canRemove() {
        // Cannot be removed while its chat is showing or its row is active.
        if (isChatOpen())
            if (getOrCreateChat().isShown())
                return false;
        if (view.isActive())
            return false;
        return true;
    }

    public void clearPhoto() {
        photo = null;
        ((ContactRow) view).setAvatar(photo);
    }

    public boolean hasChat() {
        return isChatOpen() || view.isFlagged();
    }

    public void onAction(String action) {
        // Actions are compared by reference, so they match only the same literals passed to
        // addCommand; anything else goes to Contact.
        if (action == "Share Friend") {
            Twogo.requestScreen.startShare(this);
        } else if (action == "Share GoCredits") {
            Twogo.shareCreditsForm.showForContact(this);
        } else if (action == "Share Photo") {
            AnimationManager.start(chatWindow, this);
        } else if (action == "Share File") {
            FileBrowser.openForSend(this, chatWindow);
        } else if (action == "View Profile Pic") {
            ProfilePictureCache.request(userId, 'M', this);
        } else {
            super.onAction(action);
        }
    }

    public void onDone() {
    }

    public void onBytes(byte[] data) {
        // Bytes from onBytes go as an image ('I'). sendFile sends a named file ('F').
        new MessageChunkSender(data, this, 'I', null);
    }

    public void sendFile(String path, String fileName, byte[] data) {
        // Unlike onBytes, the file name travels with the data; path is not used.
        new MessageChunkSender(data, this, 'F', fileName);
    }

    public void onFileSaved(String path, String fileName) {
        Twogo.textScreen.showMessage("Talkbox", "Your file has been saved to: " + fileName, null);
    }
}
