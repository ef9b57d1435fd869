/**
 * Prompt that asks the user to accept or reject a generic text.
 */
public class PromptForm extends BaseScreen {

    /**
     * Set by setup; accept and decline forward to it, so setup must run before the user can
     * answer.
     */
    private DialogListener returnTo;
    public String reason;

    public PromptForm() {
        backLabel = "Reject";
    }

    public void show(String title, String content, String reason) {
        open(title, content, reason, true);
    }

    public void open(String title, String content, String reason, boolean shortcutKeysEnabled) {
        this.shortcutKeysEnabled = shortcutKeysEnabled;
        this.reason = reason;
        clear();
        setTitle(title);
        addText(content);

        Twogo.refreshWithAlert(6, -1);
        // Called before show so the screen that was current becomes the parent instead of this
        // prompt.
        setReturnScreen(null);
        super.show();
    }

    public void setup(DialogListener returnTo, String okString, String cancelString) {
        clearCommands();
        this.returnTo = returnTo;
        // The cancel text becomes the back label, and okString is the only command left after
        // clearCommands.
        backLabel = cancelString;

        // Set up the parameter-supplied command as the accept command.
        addCommand(okString);
    }

    public void accept() {
        // The listener sees reason as null, since it is cleared before forwarding.
        reason = null;
        returnTo.accept();
    }

    public void decline() {
        reason = null;
        returnTo.decline();
    }
}
