/*
 * Drives one shared form that is filled by static calls. open() clears it, records the current
 * screen as parent and shows it in the loading state. Items and buttons are then added, and
 * finishLoading() ends the loading state. Pressing a button sends that button's command line
 * followed by every input field's text, then returns to the parent.
 */
import java.util.Hashtable;

public class InputForm extends ThemedScreen implements ActionHandler {
	private static InputForm instance = new InputForm();
	private static Hashtable buttonCommands = new Hashtable();
		
	public InputForm() {
		super();
	}

	/* action for a button */
	public void handleAction(String action, String value) {
		
		// Builds the line in item order, for example command "X" with fields "a" and "b" gives X,
		// SEPARATOR, a, SEPARATOR, b.
		String line = (String) InputForm.buttonCommands.get(action);
		for (int i = 0; i < size(); i++) {
			if (getItem(i) instanceof InputField) {
				line += ServerConnection.SEPARATOR + ((InputField) getItem(i)).getText();
			}			
		}
		
		Twogo.connection.sendLine(line);
		
		this.closeToParent();		
	} 
	
	public static void setFormTitle(String title) {
		instance.setTitle(title);
	}
	
	public static void open() {
		instance.clear();
		instance.parent = GameCanvas.getScreen();

		GameCanvas.setScreen(instance);
		Screen.setLoading(true);
	}
	
	public static void addFormItem(FormItem item) {
		instance.addItem(item);
	}

	public static void addButton(String label, String command) {
		instance.addItem(new ButtonItem(label, instance));
		InputForm.buttonCommands.put(label, command);
	}

	public static void finishLoading() {
		instance.setLoadingState(false);
	}
	
}
