/**
 * Form for sharing credits between users.
 */
public class ShareCreditsForm extends ThemedScreen implements ActionHandler {

    /**
     * Set by showForContact and read by handleAction, so the form must be opened through that
     * method first.
     */
    private Buddy contact;
    private InputField amountField;
    private ButtonItem sendButton;

    public ShareCreditsForm() {
        super("Share!");
        amountField = new InputField("Amount:", 4);
        amountField.setNumericMode(true);
        sendButton = new ButtonItem("Send", this);
    }

    public void showForContact(Buddy contact) {
        this.contact = contact;

        // add UI controls
        clear();
        TextPanel.addLines("Share GoCredits with " + this.contact.getUserName() + ".", this);
        // The field and button are reused for every contact, so the amount is blanked each time
        // the form opens.
        amountField.setText("");
        addItem(amountField);
        addItem(sendButton);
        selectItem(amountField);

        // show screen
        parent = this.contact.getOrCreateChat();
        GameCanvas.setScreen(this);
    }

    // Command and soft button listener.
    public void handleAction(String label, String action) {

        if (label.equals("Send")) {
            // Only emptiness is checked; the typed text goes to the server as the amount, together
            // with the contact's user id.
            if (amountField.getText().equals("")) {
                Twogo.dialogManager.showDialog("Error", "Fields cannot be blank.", null, false);
            } else {
                new FileTransfer('R', contact, amountField.getText());

                // Return to the chat screen.
                GameCanvas.setScreen(contact.getOrCreateChat());
                Twogo.connection.sendTriple("SUSR", amountField.getText(), contact.getUserId().toString());
            }
        }
    }
}
