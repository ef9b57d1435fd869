/**
 * Receives entered text; ChatRoom and Contact send it as messages.
 */
public interface TextInputListener {
	public void onCommand(String text);	
}
