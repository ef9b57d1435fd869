/**
 * Receives the answer to a two-button prompt: accept for the first button, decline for the second.
 */
public interface DialogListener {
    public void accept();

    public void decline();
}
