/*
 * Reads device contacts through the JSR 75 PIM API once and serves them from memory afterwards.
 * load walks each contact list read-only, builds a display name and takes the first phone value
 * for each contact. Later calls to load return at once. size, getName and lookupPhone read the
 * cached vectors.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

/**
 * Caches one name and one phone per readable contact from every device contact list. Both vectors
 * stay parallel, so index i in names matches index i in phones.
 */
public class PimContacts {
    private static Vector names;
    private static Vector phones;

    public static void load() {
        // The non-null check makes the scan run once; a failure partway through leaves the partial
        // vectors in place, so the scan is not retried.
        if (names != null) return;
        names = new Vector();
        phones = new Vector();

        try {
            String [] lists = PIM.getInstance().listPIMLists(PIM.CONTACT_LIST);
            for (int i = 0; i < lists.length; i++) {
                PIMList list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, lists[i]);
                Enumeration items = list.items();
                while(items.hasMoreElements()) {
                    try {
                        PIMItem contact = (PIMItem)items.nextElement();
                        String nameText = "";
                        String[] nameArray;
                        // Tries NAME as a string array, then NAME as one string, then
                        // FORMATTED_NAME as an array, then as one string; if the last attempt
                        // throws, the outer catch skips the contact.
                        try {
                            nameArray = contact.getStringArray(Contact.NAME,0);
                        }
                        catch (Throwable t) {
                            try {
                                nameArray = new String[1];
                                nameArray[0]=contact.getString(Contact.NAME,0);
                            }
                            catch (Throwable t1) {
                                try {
                                    nameArray = contact.getStringArray(Contact.FORMATTED_NAME,0);
                                }
                                catch (Throwable t2) {

                                    nameArray = new String[1];
                                    nameArray[0] = contact.getString(Contact.FORMATTED_NAME,0);
                                }
                            }} 
                        for (int j = 0; j < nameArray.length; j++) {
                            // Null values, the text "null" and empty parts are skipped, and each
                            // kept part gets a trailing space, so "Ann" and "Lee" give "Ann Lee ".
                            if (nameArray[j] != null && !nameArray[j].equals("null") 
                                    && !nameArray[j].equals("")) {
                                nameText += nameArray[j] + " ";
                            }
                        }
                        // If the contact has no TEL value this throws. The catch below then drops
                        // the whole contact, so names and phones never get out of step.
                        String phone = contact.getString(Contact.TEL,0);
                        names.addElement(nameText);
                        phones.addElement(phone);


                    }
                    catch (Throwable th) {
                    }
                }
                list.close();
            }
        }
        catch (Throwable t) {
        }
    }
    
    public static int size() {
        // Zero before load has run.
        if (names == null) return 0;
        return names.size();
    }

    public static String getName(int i) {
        if (names == null) return null;
        // Throws for an index outside 0 to size()-1.
        return (String)names.elementAt(i);
    }

    public static String lookupPhone(String name) {
        if (names == null) return null;
        for (int i =0; i < names.size(); i++) {
            // Needs an exact match, so callers must include the trailing space that load appends;
            // the first match wins.
            if (getName(i).equals(name)) return (String)phones.elementAt(i);
        }
        return null;
    }
		
}
