/**
 * Move Friend form: shows the friend's name and a choice of the existing groups, preset to the
 * friend's group. Move puts the contact in the chosen group, tells the server with the four-field
 * RA (id, name, group) and rebuilds the friends list.
 */
public class MoveFriendForm extends ThemedScreen implements ActionHandler {

    private Contact contact;
    private InputField nameField;
    private ChoiceGroup groupField;

    public MoveFriendForm() {
        super("Move Friend");
        nameField = new InputField("Friend:", 20);
        nameField.setEditable(false);
        groupField = new ChoiceGroup("Move to Group");

        addItem(nameField);
        addItemWithGap(groupField, 1, 8);
        addItem(new ButtonItem("Move", this));
    }

    public void showMove(Contact contact) {
        this.contact = contact;
        nameField.setText(contact.getUserName());

        // The options are the groups as they are now.
        if (groupField.labels != null) {
            groupField.labels.removeAllElements();
        }
        for (int i = 0; i < Twogo.groupList.size(); i++) {
            groupField.addCommand(FriendList.getGroup(i).getName());
        }
        groupField.setText(contact.group.getName());
        selectItem(groupField);

        // Back returns to the list the command came from.
        parent = GameCanvas.getScreen();
        GameCanvas.setScreen(this);
    }

    public void handleAction(String action, String value) {
        if (action == "Move") {
            String name = groupField.getText();
            FriendList oldGroup = contact.group;
            if (!name.equals(oldGroup.getName())) {
                contact.setGroupName(name);
                Twogo.instance.sendRequestAction(contact.getId(), contact.getUserName(), name, 0, false);
                // Both groups' unread and highlight marks follow the contact.
                oldGroup.refreshUnread();
                oldGroup.refreshIncoming();
                contact.group.refreshUnread();
                contact.group.refreshIncoming();
                Twogo.chatScreen.rebuild();
            }
            GameCanvas.setScreen(parent);
        }
    }
}
