/*
 * Sends one text SMS to a service number and shows a confirmation screen naming the requested ids.
 * The message connection is opened on first use and kept in a static for later calls. If anything
 * fails, a dialog lists manual SMS numbers taken from the AddContactItem entries of type 'o'.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender {
	private static MessageConnection con = null;
	
	public static void sendSms(String service, String ids, String prefix) {
		try {					
			// If opening fails, con stays null and the next call tries again.
			if (SmsSender.con == null)
				SmsSender.con = (MessageConnection) Connector.open("sms://" + service);
			
			TextMessage msg = (TextMessage) (SmsSender.con.newMessage(MessageConnection.TEXT_MESSAGE));
			// The payload is only the prefix; ids appear only in the on-screen confirmation.
			msg.setPayloadText(prefix);
			SmsSender.con.send(msg);
						
			String[] msgs = {
				"",
				"You can see the amount of GoCredits in your account " + 
				"by viewing My Chatly Profile on the main menu.",
				"",
				"If you have any problems, please visit wap.chatly.example and " + 
				"select problem report."	
			};
			Twogo.textScreen.showMessage("Get GoCredits", 
					"A request has been sent for " + ids + " to be added " + 
					"to your account.", Twogo.mainMenu);
			Twogo.textScreen.addTexts(msgs);
		} catch (Throwable t) {
			Twogo.dialogManager.showDialog("Get GoCredits", 
					"SMS sending failed. Please try send the SMS manually.", 
					Twogo.mainMenu,
					false);
			Twogo.dialogManager.addText("");
			Twogo.dialogManager.addText("SMS the words *chatly* *credits* to:");
			for (int i = 0; i < AddContactItem.items.size(); i++) {
				AddContactItem item = (AddContactItem) AddContactItem.items.elementAt(i);
				if (item.getType() == 'o')
					Twogo.dialogManager.addText("_" + item.getId() + "_ " + 
							"for " + item.getLabel() + 
							" GoCredits (" + item.getDetail() + ")");
			}
		}
	}	
}
