import java.util.Hashtable;

/**
 * Server-built form: fields are added, and a button press sends its key followed by every input
 * value.
 */
public class InputForm extends BaseScreen2 implements ActionHandler {
	private static InputForm instance = new InputForm();
	private static Hashtable fieldLabels = new Hashtable();
		
	public InputForm() {
		super();
	}

	/* action for a field */
	public void handleAction(String fieldKey, String fieldValue) {
		
		// The map is keyed by button label and never cleared, so equal labels from later forms
		// override. A missing key yields a line starting "null".
		String s = (String) InputForm.fieldLabels.get(fieldKey);
		for (int i = 0; i < size(); i++) {
			if (getItem(i) instanceof InputField) {
				s += ServerConnection.SEPARATOR + ((InputField) getItem(i)).getText();
			}			
		}
		
		Twogo.connection.sendLine(s);
		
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

	public static void addField(String fieldName, String fieldKey) {
		instance.addItem(new ButtonItem(fieldName, instance));
		InputForm.fieldLabels.put(fieldName, fieldKey);
	}

	public static void resetForm() {
		instance.setLoadingState(false);
	}
	
}
