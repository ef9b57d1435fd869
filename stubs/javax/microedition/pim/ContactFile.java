package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in PIM data: the contact list read from a text file, one contact a line,
 * "family name;given name;phone number"; empty lines and lines starting with '#' are skipped. A missing
 * file gives an empty list.
 */
class ContactFile implements PIMList {
    private final Vector contacts = new Vector();

    ContactFile(String path) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(";", -1);
                if (f.length >= 3) {
                    contacts.addElement(new FileContact(f[0].trim(), f[1].trim(), f[2].trim()));
                }
            }
        } catch (IOException e) {
            System.out.println("[pim] no contacts read from " + path + ": " + e.getMessage());
        }
    }

    public Enumeration items() {
        return contacts.elements();
    }

    /** Nothing stays open: the file is read whole when the list is opened. */
    public void close() {
    }

    /** One contact of the file. */
    static class FileContact implements Contact {
        private final String[] name = new String[5];
        private final String phone;

        FileContact(String family, String given, String phone) {
            name[NAME_FAMILY] = family.length() > 0 ? family : null;
            name[NAME_GIVEN] = given.length() > 0 ? given : null;
            this.phone = phone.length() > 0 ? phone : null;
        }

        public String getString(int field, int index) {
            if (field == TEL && phone != null && index == 0) {
                return phone;
            }
            if (field == FORMATTED_NAME && index == 0) {
                return ((name[NAME_GIVEN] == null ? "" : name[NAME_GIVEN] + " ")
                        + (name[NAME_FAMILY] == null ? "" : name[NAME_FAMILY])).trim();
            }
            if (field == TEL || field == FORMATTED_NAME) {
                throw new IndexOutOfBoundsException("no value " + index);
            }
            throw new IllegalArgumentException("field " + field + " is not a string field");
        }

        public String[] getStringArray(int field, int index) {
            if (field == NAME && index == 0) {
                return (String[]) name.clone();
            }
            if (field == NAME) {
                throw new IndexOutOfBoundsException("no value " + index);
            }
            throw new IllegalArgumentException("field " + field + " is not a string array field");
        }
    }
}
