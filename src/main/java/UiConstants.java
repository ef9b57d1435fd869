/*
 * Shared static tables for the user interface: labels, lookup arrays that pair up by index (sizes
 * with font flags, color names with RGB values, smiley codes with names, menu labels with indices,
 * services with domain suffixes), reusable LCDUI commands, and three Vectors any class can change.
 * All of it is built once at class load. The final arrays still have writable elements, and some
 * fields are not final at all.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

public final class UiConstants {

    public static final String[] dotLabels = {".", "..", "..."};
    /**
     * Boxed Character copies of the letters in statusChars, each allocated once at class load and
     * shared.
     */
    public static final Character statusLetterU = new Character('U');
    public static final Character statusLetterB = new Character('B');
    public static final Character statusLetterA = new Character('A');
    public static final Character statusLetterS = new Character('S');

    /**
     * Shared mutable lists, created at class load and reachable from any class; the only locking
     * is Vector's own per-call synchronization.
     */
    public static Vector pendingList = new Vector();
    public static Vector historyList = new Vector();
    public static Vector queuedList = new Vector();

    /**
     * User status ranks (Novice, Senior, Expert, etc.).
     */
    public static final String[] rankNames =
            {
                "Novice",
                "Amateur",
                "Senior",
                "Enthusiast",
                "Professional",
                "Expert",
                "Leader",
                "Veteran",
                "Master",
                "Ultimate",
                "2go Staff"
            };
    public static final char[] statusChars =
            {
                'A',
                'B',
                'U'
            };
    public static final String[] presenceNames =
            {
                "Online", // 0
                "Away", // 1
                "Offline" // 2
            };
    public static final String[] sizeNames =
            {
                "Small",
                "Medium",
                "Large"
            };
    /**
     * Paired with sizeNames by index: each entry ORs the plain style with one MIDP size constant,
     * so entry 1 is STYLE_PLAIN | SIZE_MEDIUM for "Medium".
     */
    public static final int[] sizeFontFlags =
            {
                (Font.STYLE_PLAIN | Font.SIZE_SMALL),
                (Font.STYLE_PLAIN | Font.SIZE_MEDIUM),
                (Font.STYLE_PLAIN | Font.SIZE_LARGE)
            };
    public static final String[] colorNames =
            {
                "Default", "Red", "Green", "Blue", "Pink", "Maroon", "Yellow", "Purple", "Orange"
            };
    /**
     * RGB values for colorNames by index, so index 1 "Red" is 0xff0000; the array holds one entry
     * beyond the last name and is not final.
     */
    public static int[] colorValues = {0x000000, 0xff0000, 0x00b800, 0x0000ff, 0xff00ff, 0xa50000, 0xb5a200, 0xca00dc, 0xd78300, 0x999999};
    /**
     * Built once at class load; if the supports.video.capture property is absent, string
     * concatenation puts the text "null" after the colon.
     */
    public static final String[] photoCaptureHelp =
            {
                "", "Photo Capture: " + System.getProperty("supports.video.capture")
            };
    /**
     * Empty strings alternate with the tips, so a blank entry comes before each tip.
     */
    public static final String[] helpTips =
            {
                "", "Press *0* anywhere for shortcut menu.", "", "In the main menu use keys *1* to *9* to view the corresponding screen.", "", "Press *1* to highlight your next message.", "", "Use *3* and *9* to scroll up and down faster."
            };
    /**
     * Main menu items.
     */
    public static String[] mainMenuItems =
            {
                "My Profile", "2go Rooms", "Active Chats", "Get GoCredits", "Change Presence", "Sound Off",
            };
    /*
     * Smilies! All are 3 characters long.
     */
    public static final String[] smileyCodes =
            {
                ":-)", ":-(", ":-P", ":-D", ";-)", ":-e", "}:>", "8-)", ":-}", ":-|", ":-O", ":-S", "(A)", ":-$", ":-Z", "^_^", ":o(", "<o)", "8-|", ":-/", ":'(", "(C)", "(F)", "(G)", "(H)", "(B)", "(X)", "(W)", "(M)", "(!)", "(i)", "(E)", "(*)",};
    /**
     * Paired with smileyCodes: both hold 33 entries, and smileyNames[i] names smileyCodes[i], so
     * index 4 pairs ";-)" with "Wink".
     */
    public static final String[] smileyNames =
            {
                "Happy", "Sad", "Tongue", "Big Grin", "Wink", "Angry", "Devil", "Cool", "In Love", "Disappointed", "Shocked", "Confused", "Angel", "Blush", "Sleeping", "Cute", "Sick", "Party", "Nerdy", "Eh", "Crying", "Coffee", "Rose", "Gift", "Heart", "Broken Heart", "Kiss", "Wilted Rose", "Mobile", "2go", "Idea", "Message", "Star",};
    public static String userDomainSuffix = "";

    /**
     * MIDP places lower priority values first, so Send and Done (0) lead, and Smileys and the
     * word-styling commands follow in order 1 to 5.
     */
    public static final Command backCommand = new Command("Back", Command.BACK, 1);
    public static final Command sendCommand = new Command("Send", Command.OK, 0);
    public static final Command smileysCommand = new Command("Smileys", Command.OK, 1);
    public static final Command underlineCommand = new Command("Underline Word", Command.OK, 2);
    public static final Command italicsCommand = new Command("Italics Word", Command.OK, 3);
    public static final Command boldCommand = new Command("Bold Word", Command.OK, 4);
    public static final Command rainbowCommand = new Command("Rainbow Word", Command.OK, 5);
    public static final Command doneCommand = new Command("Done", Command.OK, 0);
    // Navigate menu
    public static final String[] navMenuItems =
            {
                "Friends",
                "Find Friends",
                "2go Rooms",
                "Active Chats",
                "My Profile",
                "2go News",
                "Get GoCredits",
                "Settings",};
    /**
     * Paired by position with navMenuItems, eight entries each; the numbers are not in menu order,
     * so keep both arrays aligned when inserting an item.
     */
    public static final int[] navMenuIndices =
            {
                0,
                11,
                2,
                29,
                1,
                7,
                6,
                5,
            };
    public static final String[] serviceNames =
            {
                "2go", "MXit", "MSN", "GTalk", "Jabber",
            };
    public static final String[] loginLabels =
            {
                "Username:", "Mobile Number",
            };
    /**
     * Aligned by index with serviceNames; entry 0 copies userDomainSuffix's value at class load,
     * so assigning userDomainSuffix later leaves this array unchanged.
     */
    public static String[] domainSuffixes =
            {
                userDomainSuffix, "@mxit.co.za", "@msn.2go.co.za", "@gmail.com", ""
            };
}
