/**
 * Callback for selectable entries: onSubmit gets a menu command label, onClick the item's default
 * action.
 */
public interface ActionHandler2
{
	public void onSubmit(String s); // Menu command
	public void onClick(); // Default action
}
