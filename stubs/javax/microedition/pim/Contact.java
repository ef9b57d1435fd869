package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 Contact (MicroEmulator has no PIM): the fields the client reads, with their
 * JSR-75 numbers. NAME is a string array (family name first, then given name).
 */
public interface Contact extends PIMItem {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;
    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;
}
