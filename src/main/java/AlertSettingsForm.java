/**
 * Alert Settings form: one Yes/No choice per used slot of AppState.alertFlags. Save stores them
 * with AppState.saveSettings; they stay on this phone.
 */
public class AlertSettingsForm extends ThemedScreen implements ActionHandler {

    /**
     * alertFlags index of each choice: 0 friend online, 1 new message, 2 chat room activity,
     * 4 message in the open chat, 6 pop-up prompts, 7 friend request, 8 sound, 9 vibrate.
     */
    private static final int[] flagIndices = {0, 1, 2, 4, 6, 7, 8, 9};
    private static final String[] flagTitles = {
        "Friend Comes Online", "New Message", "Chat Room Activity", "Message in Open Chat",
        "Pop-up Prompts", "Friend Request", "Sound", "Vibrate"
    };

    private ChoiceGroup[] choices;

    public AlertSettingsForm() {
        super("Alert Settings");
        choices = new ChoiceGroup[flagIndices.length];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = new ChoiceGroup(flagTitles[i]);
            choices[i].addCommand("Yes");
            choices[i].addCommand("No");
            addItemWithGap(choices[i], 1, 8);
        }
        addItem(new ButtonItem("Save", this));
    }

    public void show() {
        for (int i = 0; i < choices.length; i++) {
            choices[i].setText(AppState.alertFlags[flagIndices[i]] ? "Yes" : "No");
        }
        selectItem(choices[0]);
        parent = Twogo.settingsMenu;
        GameCanvas.setScreen(this);
    }

    public void handleAction(String action, String value) {
        if (action == "Save") {
            for (int i = 0; i < choices.length; i++) {
                AppState.alertFlags[flagIndices[i]] = choices[i].getText().equals("Yes");
            }
            AppState.saveSettings();
        }
        Twogo.settingsMenu.showMenu();
    }
}
