/**
 * Error and information dialog with one OK key. Either soft key closes it and goes back to the
 * screen it was opened over; a dialog shown with toLogin true (a connection that failed, a login
 * the server refused) gives up the connection and opens the login form instead.
 */
public class DialogManager extends BaseScreen {

    private boolean toLogin;

    public DialogManager() {
        backLabel = "";
        addCommand("OK");
    }

    /**
     * Shows text under title. parent is the screen to go back to, null for the current one.
     */
    public void showDialog(String title, String text, Screen parent, boolean toLogin) {
        clear();
        setTitle(title);
        addText(text);
        // A dialog shown over this one keeps the screen this one goes back to.
        if ((parent == null || parent == this) && isShown()) {
            parent = this.parent;
        }
        setReturnScreen(parent);
        this.toLogin = toLogin;
        // The connection is closed at once, so it cannot reconnect over the dialog and the login
        // form can open a new one.
        if (toLogin && Twogo.connection != null) {
            Twogo.connection.close();
        }
        show();
    }

    public void accept() {
        if (toLogin) {
            clear();
            Twogo.loginForm.open();
        } else {
            close();
        }
    }

    public void decline() {
        accept();
    }
}
