/**
 * Single shared report screen. show() stores the target and room, focuses the reason field and
 * sets the friends view as parent. Pressing the button sends CRU with room id, target and reason.
 * Any action closes back to the parent.
 */
public class ReportForm extends ThemedScreen implements ActionHandler {
	private static ReportForm instance = new ReportForm();
	private InputField reasonField;
	private ButtonItem submitCommand;
	private String targetName;
	private String roomId;
	
	public ReportForm() {
		super("Report User");
		reasonField = new InputField("Reason", 30); 		
		submitCommand = new ButtonItem("Report User", this);
		
		addItem(reasonField);
		addItem(submitCommand);
	}
	
	public static void show(String targetName, String roomId) {
		instance.targetName = targetName;
		instance.roomId = roomId;
		instance.selectItem(instance.reasonField);
		instance.parent = Twogo.friendsView;
		GameCanvas.setScreen(instance);
	}


	public void handleAction(String label, String value) {
		if (label == "Report User") {
			Twogo.connection.sendQuad("CRU", roomId, targetName, reasonField.getText());
		}
		instance.closeToParent();
	}
}
