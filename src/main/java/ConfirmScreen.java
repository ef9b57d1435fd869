/**
 * Offer screen for buying GoCredits, filled from the shared AddContactItem.items list. loadOffers
 * rebuilds the list and shows the screen, adding a manual entry when any SMS offer (type 'o')
 * exists. handleAction matches the chosen label back to an offer: SMS offers are sent by text
 * message when messaging is available, server offers (type 't') go to the connection as a BU
 * command, and anything else shows manual SMS instructions. As a dialog listener, accept reopens
 * the offers and decline closes the notification manager.
 */
public class ConfirmScreen extends ThemedScreen implements ActionHandler, DialogListener
{
	public ConfirmScreen()
	{
		super("Get GoCredits");
	}
	
	public void loadOffers()
	{
		clear();
		
		// List the offers, noting whether any of them is bought by SMS
		boolean hasSmsOffer = false;
		for (int i = 0; i < AddContactItem.items.size(); ++i)
		{
			AddContactItem item = (AddContactItem)AddContactItem.items.elementAt(i);
			if (item.getType() == 'o') hasSmsOffer = true;
			addItem(item);
		}
		
		// Manual button at the bottom
		if (hasSmsOffer)
		{
			addItem(new NotifyItem("Get GoCredits Manually", "View",
				ImageCache.icons[6], this));
		}
		
		// Back navigation target is the app-wide return screen.
		parent = Twogo.mainMenu;

		GameCanvas.setScreen(this);
	}
	
	/**
	 * Linear search on each offer's display text; the first match wins, and null means no offer
	 * carries that label.
	 */
	private AddContactItem findOffer(String label)
	{
		for (int i = 0; i < AddContactItem.items.size(); ++i)
		{
			AddContactItem item = (AddContactItem)AddContactItem.items.elementAt(i);
			if (item.getText().equals(label)) return item;
		}
		return null;
	}
	
	public void handleAction(String label, String value)
	{
		// Search for the offer they might have selected
		AddContactItem offer = findOffer(label);
		if (offer != null && offer.getType() == 'o')
		{
			// SMS offer
			if (Twogo.hasMessaging()) SmsSender.sendSms(offer.getId(), offer.getLabel(), offer.getExtra());
			else Twogo.textScreen.showMessage("Get GoCredits", "Your phone does not support SMS sending in 2go. Please select Get GoCredits Manually.", this);
		}
		else if (offer != null && offer.getType() == 't')
		{
			// Offer handled by the server
			Twogo.connection.sendLine("BU" + offer.getId());
		}
		else
		{
			// Manual panel instructions
			Twogo.textScreen.showMessage("Get GoCredits", "To get more GoCredits SMS the words *2go* *credits* to:", this);
			// One line per SMS offer, giving its id as the destination, its label as the credit
			// amount and its detail in brackets.
			for (int i = 0; i < AddContactItem.items.size(); ++i)
			{
				AddContactItem item = (AddContactItem)AddContactItem.items.elementAt(i);
				if (item.getType() == 'o')
				{
					Twogo.textScreen.addText("_" + item.getId() + "_ " + "for "+item.getLabel()+" GoCredits (" + item.getDetail() + ")");
				}
			}
		}
	}
	
	// Implementation of DialogListener
	public void accept() { loadOffers(); }
	public void decline() { Twogo.promptForm.close(); }
}
