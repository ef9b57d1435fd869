/**
 * Login screen. open() fills the fields from AppState and shows the screen as its own parent. On
 * Login, both fields must be non-empty; otherwise an error dialog appears. When they are filled,
 * the credentials and connection choice are stored back into AppState and a connection is started.
 * The prompt's accept shuts the app down.
 */
public class LoginForm extends ThemedScreen implements ActionHandler, DialogListener {
	private InputField usernameField;
	private InputField passwordField;
	private ChoiceGroup connectionChoice;
	private ButtonItem loginButton;


	public LoginForm() {
		super("Chatly Login");
		scrollable = false;
		
		usernameField = new InputField("Username:", 30);
		usernameField.setSingleLine(true);
		passwordField = new InputField("Password:", 10);
		passwordField.setPasswordMode(true);

		connectionChoice = new ChoiceGroup("Connection");
		connectionChoice.addCommand("GoXtreme");
		connectionChoice.addCommand("GoBurst");


		// The button is created as "Save", and open() renames it to "Login", the label
		// handleAction checks, so open() must run before it is pressed.
		loginButton = new ButtonItem("Save", this);
		
		this.addItemWithGap(usernameField, 0, 5);
		this.addItemWithGap(passwordField, 0, 5);
		this.addItemWithGap(connectionChoice, 0, 5);
		this.addItem(loginButton);
	}
	
	public void open() {
		usernameField.setText(AppState.userName);
		passwordField.setText(AppState.password);	
		
		this.selectIndex(0);
		// Type 'P' selects the second option; any other stored value shows the first.
		if (AppState.connectionType == 'P') {
			connectionChoice.setText("GoBurst");
		} else {
			connectionChoice.setText("GoXtreme");			
		}		
		
		this.loginButton.value = "Login";
		this.loginButton.label = "Login";
		
		// Being its own parent means closing to parent keeps this screen.
		this.parent = this;
		GameCanvas.setScreen(this);
		
	}
	
	private boolean fieldsFilled() {
		if (!passwordField.getText().equals("") &&
				!usernameField.getText().equals("")) {
			return true;
		}
		return false;
	}
	
	public void handleAction(String label, String value) {
		if (label == "Login") {
			if (!fieldsFilled()) {
				Twogo.dialogManager.showDialog("Error", "Fields cannot be blank.", this, false);
			} else {
				AppState.userName = usernameField.getText();
				AppState.password = passwordField.getText();
				// The first option maps to 'S' and the second to 'P', mirroring open().
				AppState.connectionType = (connectionChoice.getText().equals("GoXtreme")?
						'S' : 'P');

				Twogo.instance.connect("Logging In", false);

			}
		}
	}

	public void accept() {
		Twogo.instance.shutdown();
	}

	public void decline() {
		Twogo.promptForm.close();	
	}
}
