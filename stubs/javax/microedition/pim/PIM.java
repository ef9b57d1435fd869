package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 PIM entry point, which MicroEmulator lacks. It offers one read-only contact
 * list whose contacts come from a small text file: system property "pim.contacts", by default
 * stubs/pim-contacts.txt under the working directory (see that file for its format).
 */
public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static final String LIST_NAME = "Contacts";
    private static PIM instance;

    protected PIM() {
    }

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new PIM();
        }
        return instance;
    }

    /** Names of the lists of a type: one contact list, no other lists. */
    public String[] listPIMLists(int pimListType) {
        if (pimListType == CONTACT_LIST) {
            return new String[] {LIST_NAME};
        }
        return new String[0];
    }

    /** The contact list, read from the file each time it is opened. */
    public PIMList openPIMList(int pimListType, int mode, String name) {
        if (pimListType != CONTACT_LIST || !LIST_NAME.equals(name)) {
            throw new IllegalArgumentException("no such list: " + name);
        }
        if (mode != READ_ONLY) {
            throw new SecurityException("the contact list is read-only");
        }
        return new ContactFile(System.getProperty("pim.contacts", "stubs/pim-contacts.txt"));
    }
}
