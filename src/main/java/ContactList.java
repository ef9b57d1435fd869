/*
 * Keeps one native text box for composing a message, and sends it as a private, room or group
 * message depending on the mode passed to open. open stores the recipient, mode and return screen
 * and sets the length limit. commandAction then handles send, smileys, back and the formatting
 * commands. onCommand appends a string handed back to this listener. applyFormatting and its
 * helper wrapWithMarker are static, so InputField reuses them on its own text boxes.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class ContactList implements CommandListener, TextInputListener {

    /**
     * Created once and reused, so text stays in it between opens unless a send clears it.
     */
    private TextBox composerBox;
    private int mode;
    private String recipient;
    private Screen returnScreen;

    public ContactList() {
        createBox();
    }

    private void createBox() {
        composerBox = new TextBox("", "", 1000, TextField.ANY);
        composerBox.addCommand(UiConstants.sendCommand);
        composerBox.addCommand(UiConstants.smileysCommand);
        composerBox.addCommand(UiConstants.underlineCommand);
        composerBox.addCommand(UiConstants.italicsCommand);
        composerBox.addCommand(UiConstants.boldCommand);
        composerBox.addCommand(UiConstants.rainbowCommand);
        composerBox.addCommand(UiConstants.backCommand);
        composerBox.setCommandListener(this);
    }

    public void open(String name, String recipient, int mode, Screen returnTo) {
        returnScreen = returnTo;
        this.recipient = recipient;
        this.mode = mode;
        composerBox.setTitle("Send");
        // Mode 2 sends a room message and is capped at 250 characters; leftover text over that cap
        // is cleared rather than cut.
        if (mode == 2) {
            if (composerBox.size() > 250) {
                composerBox.setString("");
            }
            composerBox.setMaxSize(250);
        } else {
            composerBox.setMaxSize(1000);
        }
        GameCanvas.show(composerBox);
    }

    /**
     * Wraps the last word: the scan goes back from the last index to a space and inserts the
     * marker after it, or at the front if it reaches index 0. It then scans forward to the end and
     * appends the marker. Example: "hi there" with '*' gives "hi *there", and then "hi *there*". A
     * single word "bold" becomes "*bold*".
     */
    private static String wrapWithMarker(String text, char marker) {
        try {
            int lastIndex = text.length() - 1;
            int idx = lastIndex;
            while (text.charAt(idx) != ' ' && idx > 0) {
                idx--;
            }
            if (idx == 0) {
                text = marker + text;
            } else {
                text = text.substring(0, idx + 1) + marker + text.substring(idx + 1);
            }
            idx = lastIndex;
            while (text.charAt(idx) != ' ' && idx < text.length() - 1) {
                idx++;
            }
            text = text.substring(0, idx + 1) + marker + text.substring(idx + 1);
            return text;
        } catch (Exception e) {
            // Empty text makes charAt(-1) throw, so an empty string comes back unchanged.
            return text;
        }
    }

    /**
     * Wraps the last word in a text box with formatting markers based on the
     * given command (bold=*, underline=_, italic=/, rainbow=~).
     */
    public static void applyFormatting(TextBox box, Command cmd) {
        // Both markers must fit within the limit, or nothing changes. A command that is not one of
        // the four falls through every branch untouched, which lets commandAction call this for
        // every command.
        if (box.getString().length() + 2 > box.getMaxSize()) {
            return;
        }
        if (cmd == UiConstants.boldCommand) {
            box.setString(wrapWithMarker(box.getString(), '*'));
        } else if (cmd == UiConstants.underlineCommand) {
            box.setString(wrapWithMarker(box.getString(), '_'));
        } else if (cmd == UiConstants.italicsCommand) {
            box.setString(wrapWithMarker(box.getString(), '/'));
        } else if (cmd == UiConstants.rainbowCommand) {
            box.setString(wrapWithMarker(box.getString(), '~'));
        }
    }

    public void commandAction(Command cmd, Displayable screen) {
        // With no return screen given, sending or going back lands on lastList.
        if (returnScreen == null) {
            returnScreen = Twogo.lastList;
        }
        // Called for every command; only the four formatting commands change the text.
        applyFormatting(composerBox, cmd);
        if (cmd == UiConstants.sendCommand) {
            // Line breaks become two spaces before the message is sent.
            String message = Draw.replace(composerBox.getString(), "\n", "  ");
            switch (mode) {
                case 1:
                    Twogo.instance.sendMessage(recipient, message);
                    break;
                case 2:
                    Twogo.instance.sendRoomMessage(recipient, message);
                    break;
                // Group messages get the return screen passed in and skip the repaint and screen
                // switch below; the box is still cleared.
                case 3:
                    GameCanvas.showCanvas();
                    Twogo.instance.sendGroupMessage(recipient, message, returnScreen);
                    composerBox.setString("");
                    return;
                default:
                    break;
            }
            composerBox.setString("");
            returnScreen.repaint();
            GameCanvas.showCanvas();
            GameCanvas.setScreen(returnScreen);
        } else if (cmd == UiConstants.smileysCommand) {
            GameCanvas.showCanvas();
            Twogo.aboutScreen.setup(this);
        } else if (cmd == UiConstants.backCommand) {
            GameCanvas.showCanvas();
            GameCanvas.setScreen(returnScreen);
        }
    }

    /**
     * Appends only when the total stays within the box's limit, then shows the box again either
     * way.
     */
    public void onCommand(String cmd) {
        if (composerBox.getString().length() + cmd.length() <= composerBox.getMaxSize()) {
            composerBox.setString(composerBox.getString() + cmd);
        }
        GameCanvas.show(composerBox);
    }
}
