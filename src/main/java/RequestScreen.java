/*
 * Lists users to pick for one action, with the action kept in mode: 0 add, 1 kick, 2 invite, 3
 * share, 4 ban, 6 report. Invite and share build their rows at once from the friend list. Add,
 * kick, ban and report send a CRQ request and stay loading until addUserItem calls and showResults
 * arrive. handleAction turns the picked name into a server line, or hands it to BanUserForm or
 * ReportForm. accept and decline answer a prompt about friendName.
 */
import java.util.Vector;

/**
 * Selection list for share, kick, ban, report, invite, and add target users.
 */
public final class RequestScreen extends ThemedScreen implements ActionHandler, DialogListener {

    /**
     * Name added as a friend when the prompt is accepted.
     */
    public String friendName;
    private String emptyMessage;
    private String actionTitle;
    /**
     * Rows added since the last showPrompt; zero makes showResults show emptyMessage instead.
     */
    private int count;
    private String targetName;
    private int mode;

    public void startKick(String target) {
        mode = 1;
        actionTitle = "Kick User";
        targetName = target;
        setTitle(actionTitle);
        // Nothing else is sent here, so the list stays empty and loading stays on until
        // addUserItem and showResults are called.
        // showPrompt clears the list and resets count, so it must run before any row is added.
        showPrompt("Select someone to kick:");
        Twogo.connection.sendPair("CRQ", target);
    }

    public void startAdd(String target, int sessionType) {
        mode = 0;
        actionTitle = "Add";
        targetName = target;
        if (sessionType == 0) {
            emptyMessage = "You are the only person in this group chat.";
        } else if (sessionType == 1) {
            emptyMessage = "You are the only person in this chatroom.";
        }
        setTitle("Add Someone");
        showPrompt("Request someone to add you:");
        Twogo.connection.sendPair("CRQ", target);
    }

    public void startInvite(String target) {
        mode = 2;
        actionTitle = "Invite";
        targetName = target;
        emptyMessage = "No other 2go friends on your list are currently available for a group chat.";
        setTitle("Invite User");
        showPrompt("Select someone to invite:");
        // Only buddies of type 0 whose status letter is A or B are listed.
        for (int i = 0; i < Twogo.friendsMap.size(); i++) {
            Buddy buddy = ContactEntry.getBuddyAt(i);
            if (buddy != null && buddy.getTypeIndex() == 0
                    && (buddy.statusLetter == UiConstants.statusLetterA || buddy.statusLetter == UiConstants.statusLetterB)) {
                addUserItem(buddy.getUserName(), buddy.getIconIndex());
            }
        }
        showResults();
    }

    public void startShare(Contact contact) {
        mode = 3;
        actionTitle = "Share!";
        targetName = contact.getUsername();
        emptyMessage = "You have no friends to share.";
        setTitle("Share Friend");
        showPrompt("Select who to share with " + contact.getUserName() + ":");
        // Three passes group the rows by status letter, A then B then U. Contacts with any other
        // letter are left out, and the contact being shared is skipped.
        for (int i = 0; i < 3; i++) {
            Character status = null;
            switch (i) {
                case 0: {
                    status = UiConstants.statusLetterA;
                    break;
                }
                case 1: {
                    status = UiConstants.statusLetterB;
                    break;
                }
                case 2: {
                    status = UiConstants.statusLetterU;
                    break;
                }
            }
            for (int j = 0; j < Twogo.friendsMap.size(); j++) {
                ContactEntry entry = ContactEntry.getContactAt(j);
                if (entry != null && entry != contact && entry.statusLetter == status) {
                    addFriendItem(entry);
                }
            }
        }
        showResults();
        // Set after showPrompt, which would otherwise keep the previous screen as parent, so
        // leaving returns to the shared contact's chat.
        parent = contact.getOrCreateChat();
    }

    public void startBan(String target, int sessionType) {
        mode = 4;
        targetName = target;
        if (sessionType == 0) {
            emptyMessage = "You are the only person in this group chat.";
        } else if (sessionType == 1) {
            emptyMessage = "You are the only person in this chatroom.";
        }
        setTitle("Ban User");
        showPrompt("Select who to ban:");
        Twogo.connection.sendPair("CRQ", target);
    }

    public void startReport(String target) {
        mode = 6;
        actionTitle = "Report User";
        targetName = target;
        emptyMessage = "You are the only person in this chatroom.";
        setTitle("Report User");
        showPrompt("Select who to report:");
        Twogo.connection.sendPair("CRQ", target);
    }

    public void addUserItem(String userName, int iconIndex) {
        // Ban mode uses check items so that several users can be chosen; the Ban User button added
        // by showResults collects them.
        if (mode == 4) {
            CheckItem item = new CheckItem(userName);
            item.setImage(ImageCache.rankIcons[iconIndex]);
            item.addCommand("Ban User");
            addItem(item);
        } else {
            addItem(new NotifyItem(userName, actionTitle, ImageCache.rankIcons[iconIndex], this));
        }
        count++;
    }

    public void addFriendItem(ContactEntry entry) {
        addItem(new NotifyItem(entry.getView().getText(), actionTitle,
                entry.getView().getIcon(), this));
        count++;
    }

    private void showPrompt(String prompt) {
        Screen.setLoading(true);
        clear();
        count = 0;
        TextPanel.addLines(prompt, this);
        parent = GameCanvas.getScreen();
        GameCanvas.setScreen(this);
    }

    public void showResults() {
        Screen.setLoading(false);
        // clear also removes the prompt, so the empty message is all that remains.
        if (count == 0) {
            clear();
            TextPanel.addLines(emptyMessage, this);
        }
        // The ban button is added even when no users were found.
        if (mode == 4) {
            addItem(new ButtonItem("Ban User", this));
        }
        repaint();
        GameCanvas.setScreen(this);
    }

    /**
     * In ban mode chosenName is not used; the checked rows are read instead.
     */
    public void handleAction(String chosenName, String label) {
        String msg = null;
        switch (mode) {
            case 0: {
                msg = "CCS" + ServerConnection.SEPARATOR + targetName
                        + ServerConnection.SEPARATOR + chosenName;
                break;
            }
            case 1: {
                msg = "CPK" + ServerConnection.SEPARATOR + targetName
                        + ServerConnection.SEPARATOR + chosenName;
                break;
            }
            case 2: {
                // Invite resolves the shown name to a contact and sends its username, not the
                // shown text.
                ContactEntry entry = ContactEntry.findContact(
                        ContactEntry.findIdByName(chosenName));
                msg = "CPI" + ServerConnection.SEPARATOR + targetName
                        + ServerConnection.SEPARATOR + entry.getUsername();
                break;
            }
            case 3: {
                Contact contact = ContactEntry.findContact(
                        ContactEntry.findIdByName(chosenName));
                msg = "SUSC" + ServerConnection.SEPARATOR + contact.getId()
                        + ServerConnection.SEPARATOR + targetName;
                // Also records a type 'C' transfer with the buddy found by adding the user domain
                // suffix to targetName.
                new FileTransfer('C', ContactEntry.findBuddy(
                        targetName + UiConstants.userDomainSuffix), contact.getId());
                // setScreen(parent) below runs as well, and startShare set parent to this same
                // chat.
                GameCanvas.setScreen(contact.getOrCreateChat());
                break;
            }
            case 4: {
                Vector bannedNames = new Vector();
                // Keeps only checked CheckItems; the instanceof test skips the prompt lines and
                // the button.
                for (int i = 0; i < size(); i++) {
                    if (getItem(i) instanceof CheckItem) {
                        CheckItem checkItem = (CheckItem) getItem(i);
                        if (checkItem.isChecked()) {
                            bannedNames.addElement(checkItem.getText());
                        }
                    }
                }
                BanUserForm.banMany(bannedNames, targetName);
                // Returns early: the ban form takes the screen, so no line is sent here and parent
                // is not shown.
                return;
            }
            case 5: {
                BanUserForm.banOne(chosenName, targetName);
                return;
            }
            case 6: {
                ReportForm.show(chosenName, targetName);
                return;
            }
        }
        Twogo.connection.sendLine(msg);
        GameCanvas.setScreen(parent);
    }

    public void accept() {
        Twogo.promptForm.close();
        Twogo.addFriendMenu.addFriend(0, friendName, null, false, true);
        Twogo.addFriendMenu.showTab("Friends");

    }

    public void decline() {
        Twogo.promptForm.close();
    }
}
