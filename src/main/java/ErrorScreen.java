/**
 * Rename form for a GroupChat: open shows the current title in an inactive field, clears and
 * selects the new-name field, and the Rename button sets the new title and returns to the screen
 * that opened the form.
 */
public class ErrorScreen extends ThemedScreen implements ActionHandler
{
	private InputField oldNameField, newNameField;
	private GroupChat target;
	
	public ErrorScreen()
	{
		super("Rename");
		oldNameField = new InputField("Old Name:", 30);
		oldNameField.setEditable(false);
		newNameField = new InputField("New Name:", 30);
		addItem(oldNameField);
		addItem(newNameField);
		addItem(new ButtonItem("Rename", this));
	}
	
	public void open(GroupChat chat)
	{
		target = chat;
		oldNameField.setText(chat.getRoomId());

		newNameField.setText("");
		selectItem(newNameField);
		
		// Parent is only replaced when opened from another screen, so reopening from this form
		// keeps the original return target.
		if (GameCanvas.getScreen() != this) parent = GameCanvas.getScreen();
		GameCanvas.setScreen(this);
	}
	
	public void handleAction(String action, String value)
	{
		if (action == "Rename")
		{
			// Newlines become spaces; an empty result keeps the form open behind an error dialog.
			String newName = Draw.replace(newNameField.getText(), "\n", " ");
			if (newName == null || newName.equals(""))
			{
				Twogo.dialogManager.showDialog("Error", "Fields cannot be blank.",
					null, false);
				return;
			}
			
			target.setGroupTitle(newName);
			
			GameCanvas.setScreen(parent);
		}
	}
}
