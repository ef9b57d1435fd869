/**
 * Lets the user rename either a Contact or a FriendList. showFor copies the target's current name
 * into the inactive old-name field and blanks the new one; the Rename button then calls
 * handleAction, which renames the target and returns to the parent screen.
 */
public class RenameForm extends ThemedScreen implements ActionHandler {

    /**
     * Only Contact and FriendList are handled; any other object leaves the old-name field showing
     * whatever it held before.
     */
    private Object target;
    private InputField oldNameField, newNameField;

    public RenameForm() {
        super("Rename");
        oldNameField = new InputField("Old Name:", 20);
        oldNameField.setEditable(false);
        newNameField = new InputField("New Name:", 20);

        addItem(oldNameField);
        addItem(newNameField);
        addItem(new ButtonItem("Rename", this));
    }

    public void showFor(Object target) {
        this.target = target;

        // set field values
        if (target instanceof Contact) {
            oldNameField.setText(((Contact) target).getUserName());
        } else if (target instanceof FriendList) {
            oldNameField.setText(((FriendList) target).getName());
        }
        newNameField.setText("");
        selectItem(newNameField);

        // show screen
        parent = Twogo.lastList;
        GameCanvas.setScreen(this);
    }

    // Command and soft button listener.
    public void handleAction(String command, String argument) {
        // Both "Rename" literals are the same interned string, so this reference comparison
        // matches the caption the button passes.
        if (command == "Rename") {
            // Line breaks become spaces, so "Jo\nAnn" is stored as "Jo Ann".
            String newName = Draw.replace(newNameField.getText(), "\n", " ");
            if (newName == null || newName.equals("")) {
                Twogo.dialogManager.showDialog("Error", "Fields cannot be blank.", null, false);

            } else {
                // rename
                if (target instanceof FriendList) {
                    ((FriendList) target).rename(newName);
                } else if (target instanceof Contact) {
                    ((Contact) target).rename(newName);
                }
                // return to the screen prior
                GameCanvas.setScreen(parent);
            }
        }
    }
}
