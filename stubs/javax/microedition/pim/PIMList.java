package javax.microedition.pim;

import java.util.Enumeration;

/**
 * Stand-in for the JSR-75 PIMList (MicroEmulator has no PIM): only the members the client calls.
 */
public interface PIMList {
    /** The items of the list (for a contact list, Contact objects). */
    Enumeration items();

    /** Closes the list. */
    void close();
}
