/**
 * Add Friend form: service, user name, nickname and group. The Add button and the accepted
 * request of a room user both go through addFriend, which sends RA with the user's id (name plus
 * the service's domain suffix), the nickname, the group and the service index.
 */
public class AddFriendMenu extends ThemedScreen implements ActionHandler {

    private ChoiceGroup serviceField;
    private InputField userField;
    private InputField nickField;
    public ChoiceGroup groupField;

    public AddFriendMenu() {
        super("Add Friend");
        serviceField = new ChoiceGroup("Service");
        for (int i = 0; i < UiConstants.serviceNames.length; i++) {
            serviceField.addCommand(UiConstants.serviceNames[i]);
        }
        serviceField.setText(UiConstants.serviceNames[0]);
        addItemWithGap(serviceField, 1, 8);

        userField = new InputField(UiConstants.loginLabels[0], 30);
        addItemWithGap(userField, 1, 8);

        nickField = new InputField("Nickname:", 20);
        addItemWithGap(nickField, 1, 8);

        groupField = new ChoiceGroup("Group");
        addItemWithGap(groupField, 1, 8);

        addItem(new ButtonItem("Add", this));
    }

    /**
     * Shows the form with empty name fields. The group options are the current groups; a group
     * set beforehand with groupField.setText stays chosen, otherwise the first group is.
     */
    public void open() {
        if (groupField.labels != null) {
            groupField.labels.removeAllElements();
        }
        boolean known = false;
        for (int i = 0; i < Twogo.groupList.size(); i++) {
            String name = FriendList.getGroup(i).getName();
            groupField.addCommand(name);
            if (name.equals(groupField.getText())) {
                known = true;
            }
        }
        // The default group is offered even before any friend is in it.
        if (FriendList.findGroup("Friends") == null) {
            groupField.addCommand("Friends");
        }
        if (!known) {
            groupField.setText((String) groupField.labels.elementAt(0));
        }
        userField.setText("");
        nickField.setText("");
        selectItem(serviceField);

        if (GameCanvas.getScreen() != this) {
            parent = GameCanvas.getScreen();
        }
        GameCanvas.setScreen(this);
    }

    /**
     * Sends the add request. A null or empty nick uses the user name. With formGroup the group
     * chosen on the form is used, otherwise "Friends"; fullRequest picks the five-field RA that
     * carries the service index.
     */
    public void addFriend(int service, String user, String nick, boolean formGroup,
            boolean fullRequest) {
        if (nick == null || nick.equals("")) {
            nick = user;
        }
        String group = formGroup ? groupField.getText() : "Friends";
        String id = user + UiConstants.domainSuffixes[service];
        Twogo.instance.sendRequestAction(id, nick, group, service, fullRequest);
    }

    /**
     * Shows the friends list with the group's header selected.
     */
    public void showTab(String group) {
        GameCanvas.setScreen(Twogo.chatScreen);
        FriendList g = FriendList.findGroup(group);
        if (g != null) {
            Twogo.chatScreen.selectItem(g.getItem());
        }
    }

    public void handleAction(String action, String value) {
        if (action == "Add") {
            String user = Draw.replace(userField.getText(), "\n", "").trim();
            String nick = Draw.replace(nickField.getText(), "\n", " ").trim();
            if (user.equals("") || nick.equals("")) {
                Twogo.dialogManager.showDialog("Error", "Fields cannot be blank.", null, false);
            } else {
                addFriend(serviceField.getSelectedIndex(), user, nick, true, true);
                GameCanvas.setScreen(parent);
            }
        }
    }
}
