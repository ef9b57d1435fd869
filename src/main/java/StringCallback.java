/**
 * Notified when a text value is retrieved.
 */
public interface StringCallback {

    /**
     * A value was retrieved.
     *
     * @param value - the retrieved value
     */
    public abstract void onValue(String value);
}
