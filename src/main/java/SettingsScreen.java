/**
 * Form for text colour, nickname, live edit, text size and timestamps. show loads each control
 * from AppState, selects the colour choice and returns to the settings menu. Save writes the
 * values back and sends them, and every action goes back to the menu.
 */
public class SettingsScreen extends ThemedScreen implements ActionHandler {
    private ChoiceGroup textColourChoice;
    private ChoiceGroup textSizeChoice;
    private ChoiceGroup timestampChoice;
    private ChoiceGroup liveEditChoice;
    private InputField nicknameField;

    public SettingsScreen() {
        super("Settings");
        textColourChoice = new ChoiceGroup("Text Colour");
        for (int i = 0; i < UiConstants.colorNames.length; i++) {
            textColourChoice.addCommand(UiConstants.colorNames[i]);
        }
        addItemWithGap(textColourChoice, 1, 8);

        nicknameField = new InputField("Nickname:", 15);
        // The nickname must be filled in, stays on one line and holds up to 15 characters.
        nicknameField.setRequired(true);
        nicknameField.setSingleLine(true);
        addItemWithGap(nicknameField, 1, 8);

        liveEditChoice = new ChoiceGroup("Live Edit");
        liveEditChoice.addCommand("Yes");
        liveEditChoice.addCommand("No");
        addItemWithGap(liveEditChoice, 1, 8);

        textSizeChoice = new ChoiceGroup("Text Size");
        textSizeChoice.addCommand("Small");
        textSizeChoice.addCommand("Medium");
        textSizeChoice.addCommand("Large");
        addItemWithGap(textSizeChoice, 1, 8);

        timestampChoice = new ChoiceGroup("Show Timestamps");
        timestampChoice.addCommand("Yes");
        timestampChoice.addCommand("No");
        addItemWithGap(timestampChoice, 1, 8);

        addItem(new ButtonItem("Save", this));
    }

    /**
     * Each control is set from AppState every time, so edits that were never saved are thrown
     * away.
     */
    public void show() {
        // colorIndex and the font size index select names by position, so they must stay within
        // colorNames and sizeNames.
        textColourChoice.setText(UiConstants.colorNames[AppState.colorIndex]);
        textSizeChoice.setText(UiConstants.sizeNames[AppState.getFontSize()]);
        timestampChoice.setText(AppState.showTimestamps ? "Yes" : "No");
        liveEditChoice.setText(AppState.liveEdit ? "Yes" : "No");
        nicknameField.setText(AppState.nickname);
        selectItem(textColourChoice);
        parent = Twogo.settingsMenu;
        GameCanvas.setScreen(this);
    }

    public void handleAction(String itemId, String value) {
        // The item id is compared by reference, so only the same "Save" string instance saves.
        if (itemId == "Save") {
            // Colour and size are stored as the selected index, which matches their order in the
            // choice lists; the yes/no choices are stored by comparing their text.
            AppState.colorIndex = textColourChoice.getSelectedIndex();
            AppState.showTimestamps = timestampChoice.getText().equals("Yes");
            AppState.setFontSize(textSizeChoice.getSelectedIndex());
            AppState.nickname = nicknameField.getText();
            AppState.liveEdit = liveEditChoice.getText().equals("Yes");
            Twogo.instance.sendSettings();
        }
        // This runs for any item id, so an action other than Save leaves without saving.
        Twogo.settingsMenu.showMenu();

    }
}
