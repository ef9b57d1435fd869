/**
 * Receives the text a user entered for this target and sends it on.
 */
public interface CommandListener2 {
	public void onCommand(String text);	
}
