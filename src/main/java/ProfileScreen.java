/*
 * Shows either the user's own profile, built from AppState with an edit menu, or another contact's
 * profile, filled in from arrays of server fields. A null profile marks the own view: show and
 * buildMenu set it to null, and showProfile sets it. updateProfileView and updateStatusView ignore
 * arrays whose id does not match profile. Menu commands go through onAction to other forms, the
 * camera, a file browser or picture requests. Loaded pictures come back through onImageLoaded, and
 * image bytes from the camera or a file are passed to an ImageChunkSender with a "PIU" header.
 */
import javax.microedition.lcdui.Image;

public class ProfileScreen extends ThemedScreen implements MenuListener, ActionHandler, ImageCallback, ByteListener, PictureListener {

    private InputField statusField;

    private Contact profile;

    private ButtonItem editCommand;

    private SliderItem starGauge;

    public ProfileScreen() {
        super("2go Profile");
        showClock = false;
        pagedNav = true;
        setListener(this);
        // The status field belongs to this screen under callback key "STU", and onAction fills it
        // with the current status before opening it.
        statusField = new InputField("Update Status", 50);
        statusField.setOwner(this);
        statusField.setCallbackKey("STU");
        starGauge = new SliderItem("Your Star Progress", 100);
        editCommand = new ButtonItem("Edit", this);
    }

    public void showProfile(Contact contact, Screen parent) {
        this.profile = contact;
        // The loading state stays on until buildMenu or one of the update methods calls
        // Screen.setLoading(false).
        setLoadingState(true);
        this.parent = parent;
        GameCanvas.setScreen(this);
    }

    public ContactEntry getProfile() {
        return this.profile;
    }

    public void show() {
        profile = null;
        setLoadingState(true);
        parent = Twogo.mainMenu;
        GameCanvas.setScreen(this);
    }

    public void buildMenu() {
        // Clearing profile marks this as the user's own view, which onAction and onImageLoaded
        // rely on.
        profile = null;
        softLabel = "Edit";
        clear();
        clearCommands();
        addCommand("Update Status");
        addCommand("Change Presence");
        addCommand("Profile Pic from Cam");
        addCommand("Profile Pic from File");
        addCommand("View Profile Pic");
        addCommand("Get GoCredits");
        addCommand("Change Rooms Nick");
        addCommand("See 2go Stars");
        addItem(new TextImageItem(AppState.getAvatar(), AppState.profileName, AppState.statusText, null, this));
        addItem(new MessageItem("Username:", null, AppState.userName, false, this));
        addItem(new MessageItem("Gender:", null, AppState.gender, false, this));
        addItem(new MessageItem("Mobile:", null, AppState.mobile, false, this));
        addItem(new MessageItem("Age:", null, AppState.age, false, this));
        addItem(new MessageItem("Location:", null, AppState.location, true, this));
        addItem(new MessageItem("Currently:", ImageCache.icons[Draw.statusIconIndex(AppState.statusCode)], Draw.statusText(AppState.statusCode), false, this));
        // Appending "" turns the numeric credit count into the text the item shows.
        addItem(new MessageItem("GoCredits:", ImageCache.icons[6], AppState.credits + "", true, this));
        addItem(new MessageItem("Star:", ImageCache.rankIcons[AppState.levelIndex], UiConstants.rankNames[AppState.levelIndex], false, this));
        addItem(new MessageItem("Rooms Nick:", null, AppState.nickname, true, this));
        // The star gauge is added only while levelIndex is below 8, so the top ranks get no
        // progress bar.
        if (AppState.levelIndex < 8) {
            starGauge.setValue(AppState.getProgressPercent());
            addItem(starGauge);
        }
        addItem(editCommand);
        Screen.setLoading(false);
        repaint();
    }

    public void setPicture(Image image) {
         ((TextImageItem) getItem(0)).setImage(image);
    }

    /**
     * Fields are read by position: [1] is shown as the username and used as the id, and [5], [6]
     * and [7] as gender, age and location.
     */
    public void updateProfileView(String[] fields) {
        // A reply for any profile other than the one on screen is dropped and leaves the current
        // items alone.
        if (!profile.getId().equals(fields[1])) {
            return;
        }
        clear();
        clearCommands();
        // Only a Buddy gets View Pic, because onAction asks for that picture through the Buddy's
        // user id.
        if (profile instanceof Buddy) {
            softLabel = "View Pic";
            addCommand("View Pic");
        }
        addItem(profile.createInfo());
        addItem(new MessageItem("Username:", null, Draw.formatUserName(fields[1]), false, this));
        addItem(new MessageItem("Gender:", null, fields[5], false, this));
        addItem(new MessageItem("Age:", null, fields[6], false, this));
        addItem(new MessageItem("Location:", null, fields[7], true, this));
        addItem(new MessageItem("Currently:", ImageCache.icons[Draw.statusIconIndex(profile.statusLetter.charValue())], Draw.statusText(profile.statusLetter.charValue()), false, this));
        // Compares references, not chars: statusLetter is a boxed Character, so this holds only when
        // it is the same object as statusLetterU.
        if (profile.statusLetter == UiConstants.statusLetterU) {
            // Field [8] appears as Last Seen only in this reference-equal case.
            addItem(new MessageItem("Last Seen:", null, fields[8], false, this));
        }
        // The rank row appears only for an icon index above 0.
        if (profile.getIconIndex() > 0) {
            addItem(new MessageItem("Star:", ImageCache.rankIcons[profile.getIconIndex()], UiConstants.rankNames[profile.getIconIndex()], false, this));
        }
        Screen.setLoading(false);
        repaint();
    }

    /**
     * This shorter variant shows the same header, username, presence and rank, but no gender, age,
     * location or last seen.
     */
    public void updateStatusView(String[] fields) {
        if (!profile.getId().equals(fields[1])) {
            return;
        }
        clear();
        clearCommands();
        if (profile instanceof Buddy) {
            softLabel = "View Pic";
            addCommand("View Pic");
        }
        addItem(profile.createInfo());
        addItem(new MessageItem("Username:", null, Draw.formatUserName(fields[1]), false, this));
        addItem(new MessageItem("Currently:", ImageCache.icons[Draw.statusIconIndex(profile.statusLetter.charValue())], Draw.statusText(profile.statusLetter.charValue()), false, this));
        if (profile.getIconIndex() > 0) {
            addItem(new MessageItem("Star:", ImageCache.rankIcons[profile.getIconIndex()], UiConstants.rankNames[profile.getIconIndex()], false, this));
        }
        Screen.setLoading(false);
        repaint();
    }

    public void onAction(String command) {
        // Commands are compared by reference with ==, so the caller must pass the same String
        // instance, for example the interned literal given to addCommand.
        if (command == "Profile Pic from Cam") {
            AnimationManager.start(this, this);
        } else if (command == "Profile Pic from File") {
            FileBrowser.openForSend(this, this);
        } else if (command == "Change Presence") {
            SettingsMenu.presenceForm.show(this);
        } else if (command == "Update Status") {
            statusField.setText(AppState.statusText);
            statusField.onSelect();
        } else if (command == "Get GoCredits") {
            Twogo.confirmScreen.loadOffers();
        } else if (command == "See 2go Stars") {
            Twogo.starsForm.show();
        } else if (command == "Change Rooms Nick") {
            SettingsMenu.chatForm.show();
        } else if (command == "View Pic" || command == "View Profile Pic") {
            // In the own view the picture is requested by AppState's picture id with this screen
            // as callback; for a Buddy the contact itself receives the result.
            if (profile == null) {
                ProfilePictureCache.request(AppState.getPictureId(), 'M', this);
            } else if (profile instanceof Buddy) {
                Buddy contact = (Buddy) profile;
                ProfilePictureCache.request(contact.getUserId(), 'M', contact);
            }
        }
    }

    public void handleAction(String itemId, String value) {
        // The Edit button selects the first menu entry, registers this screen as listener again,
        // and opens the menu.
        if (itemId == "Edit") {
            selectIndex(0);
            setListener(this);
            openMenu();
        }
    }

    public void onSelect() {

        openMenu();
    }

    public void onImageLoaded(Image image, char size) {
        // A 'T' result is the user's own thumbnail: it is always stored in AppState, but put into
        // the header only in the own view when items exist.
        if (size == 'T') {
            AppState.setAvatar(image);
            if (!(profile != null || size() <= 0)) {
                setPicture(image);
            }
            repaint();
        }
        // An 'M' result is shown full size in the shared text screen, which returns to whichever
        // screen is current.
        if (size == 'M') {
            Twogo.textScreen.showMessage(AppState.profileName, "", GameCanvas.getScreen());
            Twogo.textScreen.addItem(new ImageBlock(image));
            Twogo.textScreen.repaint();
        }
    }

    public boolean isNotShown() {
        if (isShown()) {
            return false;
        }
        return true;
    }

    public void onImageCancel() {
        // When the image is cancelled, the avatar is cleared; a visible screen is rebuilt at once,
        // and a hidden one just drops its items.
        AppState.setAvatar(null);
        if (isShown()) {
            buildMenu();
        } else {
            clear();
        }
    }

    public void onBytes(byte[] imageData) {
        new ImageChunkSender(imageData, new String[]{"PIU", null}, 1);
    }

    public void onDone() {
    }

    public void sendFile(String path, String fileName, byte[] imageData) {
        // File bytes take the same path as camera bytes in onBytes; the sender object is built and
        // not kept.
        new ImageChunkSender(imageData, new String[]{"PIU", null}, 1);
    }

    public void onFileSaved(String path, String fileName) {
    }
}
