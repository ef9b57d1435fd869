package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 PIMItem (MicroEmulator has no PIM): only the members the client calls.
 */
public interface PIMItem {
    /** Value number index of a string field; throws IndexOutOfBoundsException if the item has none. */
    String getString(int field, int index);

    /** Value number index of a string-array field; throws IndexOutOfBoundsException if the item has none. */
    String[] getStringArray(int field, int index);
}
