public class GeneralSettingsForm extends ThemedScreen implements ActionHandler{
    
    private ChoiceGroup offlineChoice;
    private ChoiceGroup picsChoice;
    private ChoiceGroup loginChoice;
    public GeneralSettingsForm(){
        super("Settings");
        offlineChoice = new ChoiceGroup("Show Offline Friends");
        offlineChoice.addCommand("Yes");
        offlineChoice.addCommand("No");
        // Each form item is a Yes/No choice, filled in from AppState by refresh.
        addItemWithGap(offlineChoice, 1, 8);

        picsChoice = new ChoiceGroup("Show Profile Pics");
        picsChoice.addCommand("Yes");
        picsChoice.addCommand("No");
        addItemWithGap(picsChoice, 1, 8);


        loginChoice = new ChoiceGroup("Show Friends on Login");
        loginChoice.addCommand("Yes");
        loginChoice.addCommand("No");
        addItemWithGap(loginChoice, 1, 8);
        
        addItem(new ButtonItem("Save", this));
    }

    public void refresh(){

        offlineChoice.setText(AppState.showOffline?"Yes":"No");
        picsChoice.setText(AppState.showProfilePics?"Yes":"No");
        loginChoice.setText(AppState.showFriendsOnLogin?"Yes":"No");
        selectItem(offlineChoice);

        // Back goes to the group screen; refresh also makes this form current.
        parent = Twogo.settingsMenu;
        GameCanvas.setScreen(this);
    }

    public void handleAction(String action, String command){
        // Reference comparison of strings; it works only because the choice text is the same
        // literal object added above.
        if(action=="Save"){
            AppState.showOffline = offlineChoice.getText()=="Yes";
            AppState.showProfilePics = picsChoice.getText()=="Yes";
            AppState.showFriendsOnLogin = loginChoice.getText()=="Yes";
            /* change settings */
            Twogo.instance.sendSettings();
        }
        // The group screen refreshes on every action, including ones that did not change any
        // setting.
        Twogo.settingsMenu.showMenu();

    }
}
