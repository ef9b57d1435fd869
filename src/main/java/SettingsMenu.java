public class SettingsMenu extends ThemedScreen implements ActionHandler{

    public SettingsMenu(){
        super("Settings");

        FormItem menuItem;
        menuItem = new NotifyItem("Change Presence", null, this);
        // All entries use the same label; handleAction tells them apart by their title strings,
        // which must match the tests there exactly.
        menuItem.label = "Change";
        addItem(menuItem);

        menuItem = new NotifyItem("Change Style", null, this);
        menuItem.label = "Change";
        addItem(menuItem);

        menuItem = new NotifyItem("General Settings", null, this);
        menuItem.label = "Change";
        addItem(menuItem);

        menuItem = new NotifyItem("Chat Settings", null, this);
        menuItem.label = "Change";
        addItem(menuItem);

        menuItem = new NotifyItem("Gateways", null, this);
        menuItem.label = "Change";
        addItem(menuItem);

        menuItem = new NotifyItem("Alert Settings", null, this);
        menuItem.label = "Change";
        addItem(menuItem);

        menuItem = new NotifyItem("2go Shortcuts", null, this);
        menuItem.label = "Change";
        addItem(menuItem);

        menuItem = new NotifyItem("Change Password", null, this);
        menuItem.label = "Change";
        addItem(menuItem);
    }

    /**
     * Static forms are built once, when this class is first used, and shared by every menu
     * instance.
     */
    public static GeneralSettingsForm generalForm = new GeneralSettingsForm();
    public static ChangePasswordForm passwordForm = new ChangePasswordForm();
    public static AlertSettingsForm alertForm = new AlertSettingsForm();
    public static PresenceForm presenceForm = new PresenceForm();
    

    public static SettingsScreen chatForm = new SettingsScreen();

    public void showMenu(){
        GameCanvas.setScreen(this);
    }

    public void showNotify(){
        // Back from this menu goes to the reconnect screen whenever it becomes visible, no matter
        // how it was opened.
        parent = Twogo.mainMenu;
    }

    /**
     * Branches match the titles given in the constructor; a renamed title silently does nothing.
     */
    public void handleAction(String action, String command){
        if(action.equals("Change Presence")){
            presenceForm.show(this);
        }
        else if(action.equals("Change Style")){
            GameCanvas.setScreen(Twogo.listScreen);
        }
        else if(action.equals("General Settings")){
            generalForm.refresh();
        }
        else if(action.equals("Change Password")){
            passwordForm.reset();
        }
        else if(action.equals("Alert Settings")){
            alertForm.show();
        }
        else if(action.equals("Chat Settings")){
            chatForm.show();

        }
        else if(action.equals("Gateways")){
            GameCanvas.setScreen(Twogo.extrasForm);
        }
        else if(action.equals("2go Shortcuts")){
            // The content is set after show, so the text takes effect on the screen that is
            // already displayed.
            Twogo.textScreen.showMessage("2go Shortcuts", "Chatter Shortcut Keys:", this);
            Twogo.textScreen.addTexts(UiConstants.helpTips);
        }
    }
}
