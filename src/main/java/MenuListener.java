/**
 * Callback for selectable entries: onAction gets a menu command label, onSelect the item's default
 * action.
 */
public interface MenuListener
{
	public void onAction(String s); // Menu command
	public void onSelect(); // Default action
}
