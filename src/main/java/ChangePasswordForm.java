/**
 * Change Password form: old, new and repeated new password. After its own checks it sends
 * PWD with the old and new password and keeps the new one for the next login; the server's
 * answer tells the user whether the change went through.
 */
public class ChangePasswordForm extends ThemedScreen implements ActionHandler {

    private InputField oldField;
    private InputField newField;
    private InputField confirmField;

    public ChangePasswordForm() {
        super("Change Password");
        oldField = new InputField("Old Password:", 10);
        oldField.setPasswordMode(true);
        newField = new InputField("New Password:", 10);
        newField.setPasswordMode(true);
        confirmField = new InputField("Confirm Password:", 10);
        confirmField.setPasswordMode(true);

        addItemWithGap(oldField, 0, 5);
        addItemWithGap(newField, 0, 5);
        addItemWithGap(confirmField, 0, 5);
        addItem(new ButtonItem("Change", this));
    }

    /**
     * Clears the fields and shows the form.
     */
    public void reset() {
        oldField.setText("");
        newField.setText("");
        confirmField.setText("");
        selectItem(oldField);
        parent = Twogo.settingsMenu;
        GameCanvas.setScreen(this);
    }

    public void handleAction(String action, String value) {
        if (action == "Change") {
            String oldPassword = oldField.getText();
            String newPassword = newField.getText();
            if (oldPassword.equals("") || newPassword.equals("") || confirmField.getText().equals("")) {
                Twogo.dialogManager.showDialog("Error", "Fields cannot be blank.", null, false);
            } else if (!newPassword.equals(confirmField.getText())) {
                Twogo.dialogManager.showDialog("Error", "The new passwords do not match.", null, false);
            } else if (!oldPassword.equals(AppState.password)) {
                Twogo.dialogManager.showDialog("Error", "The old password is wrong.", null, false);
            } else {
                Twogo.connection.sendTriple("PWD", oldPassword, newPassword);
                AppState.password = newPassword;
                AppState.saveSettings();
                GameCanvas.setScreen(parent);
            }
        }
    }
}
