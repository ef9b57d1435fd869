/**
 * Generic action listener.
 */
public interface ActionHandler {

    /**
     * Notifies this listener of an action.
     */
    public void handleAction(String action, String argument);
}
