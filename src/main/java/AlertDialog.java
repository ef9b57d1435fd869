/**
 * New Group form: one name field and a Create button. The group is created (or found, if the name
 * exists), shown and the friends list rebuilt. Groups live on this phone only until a friend is
 * put in them.
 */
public class AlertDialog extends ThemedScreen implements ActionHandler {

    private InputField nameField;

    public AlertDialog() {
        super("New Group");
        nameField = new InputField("Group Name:", 20);
        addItem(nameField);
        addItem(new ButtonItem("Create", this));
    }

    public void open() {
        nameField.setText("");
        selectItem(nameField);
        // Back returns to the list the command came from.
        parent = GameCanvas.getScreen();
        GameCanvas.setScreen(this);
    }

    public void handleAction(String action, String value) {
        if (action == "Create") {
            // Line breaks become spaces, as in RenameForm.
            String name = Draw.replace(nameField.getText(), "\n", " ").trim();
            if (name.equals("")) {
                Twogo.dialogManager.showDialog("Error", "Fields cannot be blank.", null, false);
            } else {
                // setHidden saves the list's scroll and rebuilds it.
                FriendList.getOrCreateGroup(name).setHidden(false);
                GameCanvas.setScreen(parent);
            }
        }
    }
}
