import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * One pending or running file, image, room or group invite. Transfers offered to us are kept in a
 * shared list so find() can reach them by offer key, until they are done: downloaded, accepted
 * when no parts follow, or rejected.
 */
public final class FileTransfer implements MenuListener {
	private static Vector transfers = new Vector();
	private String fileName;
	private Buddy buddy;
	private boolean sent;
	private char kind;
	private String totalCount;
	private String offerKey;
	private NotificationItem progressItem;
	private byte[] fileData;
	private String receivedData;
	
	/**
	 * Builds the transfer offered to us under offerKey; Accept and Reject are shown until the user
	 * picks one. Only this constructor registers with find().
	 */
	public FileTransfer(String offerKey, char kind, String chatName, String totalCount) {
		this.offerKey = offerKey;
		this.kind = kind;
		this.totalCount = totalCount;
		this.sent = false;
		this.buddy = ContactEntry.findBuddy(chatName + UiConstants.userDomainSuffix);
		this.progressItem = new NotificationItem(totalCount, false, kind, this);
		this.progressItem.addCommand("Accept");
		this.progressItem.addCommand("Reject");
		this.buddy.getOrCreateChat().addMessage(this);
		transfers.addElement(this);
	}
	
	/**
	 * Builds a transfer we send, with no offer key, and does not register it, so find() never
	 * returns it.
	 */
	public FileTransfer(char kind, Buddy buddy, String totalCount) {
		this.kind = kind;
		this.totalCount = totalCount;
		this.buddy = buddy;
		this.sent = true;
		this.progressItem = new NotificationItem(totalCount, true, kind, this);
		this.buddy.getOrCreateChat().addMessage(this);
	}

	/**
	 * Returns the first registered transfer whose offer key matches, or null when none does.
	 */
	public static FileTransfer find(String offerKey) {
		for (int i = 0; i < transfers.size(); i++) {
			FileTransfer b = (FileTransfer) transfers.elementAt(i);
			if (offerKey.equals(b.getOfferKey())) {
				return b;
			}
		}
		return null;
	}
	
	public String getOfferKey() {
		return offerKey;
	}
	
	public boolean isSent() {
		return sent;
	}
	
	public NotificationItem getProgressItem() {
		return progressItem;
	}
	
	public void updateSendProgress(int partIndex) {
		// Shown value is one-based: partIndex 4 of totalCount "5" shows 5 and marks sending
		// complete.
		progressItem.setValue(partIndex + 1);
		// Throws NumberFormatException if totalCount is not a decimal integer.
		if (partIndex == Integer.parseInt(totalCount) - 1) {
			progressItem.setState(0);
			progressItem.setText("Sending Complete");					
		}
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * Chunks are appended in arrival order with no check of index, so they must come in order and
	 * only once.
	 */
	public void appendReceived(int index, int totalCount, String data) {
		if (receivedData == null) {
			receivedData = data;
		} else {
			receivedData += data;
		}
		
		progressItem.setValue(index + 1);
		progressItem.setMaxValue(totalCount);
		
		// The last chunk (index 9 of 10) decodes the whole Base64 text and drops the string so
		// only the bytes stay in memory.
		if (index == totalCount - 1) {
			fileData = Base64.decodeToBytes(receivedData);
			receivedData = null;
			transfers.removeElement(this);
			progressItem.setState(1);
			progressItem.setText("Download Complete");
			
			// Only images get a View entry; every kind can be saved.
			if (this.kind == 'I') {
				progressItem.addCommand("View");
			}
			
			progressItem.addCommand("Save");
			
			for (int i = 0; i < buddy.getOrCreateChat().commands.size(); i++) {
				progressItem.addCommand(
						(String) buddy.getOrCreateChat().commands.elementAt(i)
				);
			}
			System.gc();
		}		
	}
	
	public void onAction(String label) {
		// Labels are matched by reference, so they must be the same interned literals that
		// addCommand received.
		if (label == "Accept") {
			progressItem.setState(1);
			
			if (this.kind == 'C') {
				Twogo.connection.sendPair("SUA", offerKey);
			} else if (this.kind == 'R') {
				Twogo.connection.sendPair("SUA", offerKey);
			} else if (this.kind == 'I') {
				progressItem.setText("Downloading Image...");
				progressItem.setMaxValue(Integer.parseInt(totalCount));
				progressItem.setValue(0);
				progressItem.setState(2);
				System.gc();
				Twogo.connection.sendPair("SUA", offerKey);
			} else if (this.kind == 'F') {
				progressItem.setText("Downloading File...");
				progressItem.setMaxValue(Integer.parseInt(totalCount));
				progressItem.setValue(0);
				progressItem.setState(2);	
				Twogo.connection.sendPair("SUA", offerKey);				
			} else if (this.kind == 'G') {
				// For a group invite totalCount holds the group name, not a count.
				Twogo.lastList = Twogo.activeChats;
				RoomChat chat = GroupChat.createGroup(totalCount, this.buddy.getUserName()).getRoomChat();
				GameCanvas.setScreen(chat);
				Twogo.connection.sendPair("CPJ", totalCount);
			}
			if (this.kind != 'I' && this.kind != 'F') {
				transfers.removeElement(this);
			}
			
			progressItem.clearLabels();
			return;
		} else if (label == "Reject") {
			transfers.removeElement(this);
			progressItem.setState(-1);
			progressItem.clearLabels();
			// Group invites are not answered with SUR; the others tell the server of the refusal.
			if (this.kind != 'G')
				Twogo.connection.sendPair("SUR", offerKey);
			return;
		} else if (label == "View") {
			Twogo.textScreen.showMessage("Chatly", "", this.buddy.getOrCreateChat());
			Twogo.textScreen.addItem(new ImageBlock(Image.createImage(fileData, 0, fileData.length)));

		} else if (label == "Save") {			
			// Default name keeps at most the last six characters of the offer key.
			if (fileName == null) {
				if (offerKey.length() <= 6)
					fileName = "chatly_" + offerKey + ".jpg";
				else
					fileName = offerKey.substring(offerKey.length() - 6) + ".jpg";
			}
			
			FileBrowser.openForSave(buddy, buddy.getOrCreateChat(),
					fileName, fileData);
		} else {
			// Any other label goes to the buddy, so chat commands copied onto the item still work.
			this.buddy.onAction(label); 
		}
	}
	
	public void onSelect() {
		if (progressItem.isActive()) {
			progressItem.owner.openMenu();
		} else {
			onAction("Write");
		}
	}
	
}
