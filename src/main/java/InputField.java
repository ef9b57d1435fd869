/*
 * A form field that draws a label and its value, and opens a native text box to edit the value and
 * copy it back. Its four text boxes are static and shared by every field. showEditor picks one by
 * mode, with phone checked before password and password before numeric, and plain text otherwise.
 * It then sets the box's limit, title, text, commands and listener. commandAction handles Done,
 * smileys and the formatting commands. After Done or Back it sends the value under callbackKey if
 * one is set, clears the box and returns to the owner screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class InputField extends FormItem implements MenuListener, CommandListener, TextInputListener {

    /**
     * Shared by all fields and created by the first field constructed. Each field reuses them, so
     * showEditor must reset the listener, limit, title, text and commands every time.
     */
    private static TextBox anyTextBox;
    private static TextBox numericTextBox;
    private static TextBox phoneTextBox;
    private static TextBox passwordTextBox;
    /**
     * The box chosen by the last showEditor call; commandAction and onCommand act on it, so they
     * rely on showEditor having run first.
     */
    private static TextBox currentTextBox;
    private String label;
    private boolean passwordMode;
    private boolean editable;
    private boolean pasteEnabled;
    private boolean formatEnabled;
    private boolean numericMode;
    private boolean phoneMode;
    private boolean stripFormatting;
    private boolean singleLine;
    private boolean required;
    /**
     * When set, the value is sent as a pair under this key after Done or Back.
     */
    private String callbackKey;
    private int maxSize;

    /**
     * Flag bits: 1 password, 2 numeric, 4 phone, 8 read-only, 16 paste enabled. For example, flags
     * 9 gives a read-only password field. Formatting stays off with this constructor.
     */
    public InputField(String label, int max, byte flags) {
        passwordMode = Draw.hasFlag(flags, (byte) 1);
        editable = !Draw.hasFlag(flags, (byte) 8);
        pasteEnabled = Draw.hasFlag(flags, (byte) 16);
        numericMode = Draw.hasFlag(flags, (byte) 2);
        phoneMode = Draw.hasFlag(flags, (byte) 4);
        init(label, max);
    }

    public InputField(String label, int max) {
        editable = true;
        passwordMode = false;
        pasteEnabled = false;
        formatEnabled = false;
        numericMode = false;
        phoneMode = false;
        init(label, max);
    }

    private void init(String label, int max) {
        this.label = label;
        maxSize = max;
        super.value = "";
        addCommand("Edit");
        createTextBoxes();
    }

    public void setStripFormatting(boolean enabled) {
        stripFormatting = enabled;
    }

    public void setPasteEnabled(boolean enabled) {
        pasteEnabled = enabled;
    }

    public void setFormatEnabled(boolean enabled) {
        formatEnabled = enabled;
    }

    /**
     * Each mode setter clears the other two modes, so at most one of password, numeric and phone
     * is on after a setter call.
     */
    public void setPasswordMode(boolean enabled) {
        passwordMode = enabled;
        phoneMode = false;
        numericMode = false;
    }

    public void setNumericMode(boolean enabled) {
        numericMode = enabled;
        phoneMode = false;
        passwordMode = false;
    }

    public void setPhoneMode(boolean enabled) {
        phoneMode = enabled;
        numericMode = false;
        passwordMode = false;
    }

    /**
     * Line breaks in the entered text become spaces when Done is chosen.
     */
    public void setSingleLine(boolean enabled) {
        singleLine = enabled;
    }

    /**
     * An empty entry is not taken: Done keeps the previous value.
     */
    public void setRequired(boolean enabled) {
        required = enabled;
    }

    public void setEditable(boolean enabled) {
        editable = enabled;
    }

    private void createTextBoxes() {
        if (anyTextBox == null) {
            // The capacities given here are replaced by setMaxSize(maxSize) each time an editor is
            // shown.
            anyTextBox = new TextBox("", "", 160, TextField.ANY);
            anyTextBox.addCommand(UiConstants.doneCommand);
            anyTextBox.addCommand(UiConstants.backCommand);
        }
        if (numericTextBox == null) {
            numericTextBox = new TextBox("", "", 10, TextField.NUMERIC);
            numericTextBox.addCommand(UiConstants.doneCommand);
            numericTextBox.addCommand(UiConstants.backCommand);
        }
        if (passwordTextBox == null) {
            passwordTextBox = new TextBox("", "", 10, TextField.PASSWORD);
            passwordTextBox.addCommand(UiConstants.doneCommand);
            passwordTextBox.addCommand(UiConstants.backCommand);
        }
        if (phoneTextBox == null) {
            phoneTextBox = new TextBox("", "", 11, TextField.PHONENUMBER);
            phoneTextBox.addCommand(UiConstants.doneCommand);
            phoneTextBox.addCommand(UiConstants.backCommand);
        }
    }

    public void setCallbackKey(String key) {
        callbackKey = key;
    }

    public String getText() {
        return super.value;
    }

    public void setText(String text) {
        super.value = text;
        repaint();
    }

    public void setLabel(String label) {
        this.label = label;
        repaint();
    }

    public int getHeight() {
        // One font row for the label and one for the value box, plus 3 pixels for each row.
        return (GameConfig.plainFont.getHeight() + 3) * 2;
    }

    public int getWidth() {
        return -1;
    }

    public void paint(Graphics g, int width, int height) {
        g.setFont(GameConfig.plainFont);
        int y = 3;
        g.setColor(GameConfig.textColor);
        g.drawString(label, 0, y, Graphics.LEFT | Graphics.TOP);
        y += GameConfig.plainFont.getHeight();
        String displayText;
        if (passwordMode) {
            // Only the drawn text is masked; the stored value stays plain.
            displayText = Draw.maskText(super.value, '*');
        } else {
            displayText = super.value;
        }
        Draw.drawField(g, super.active, editable, 0, y, width,
                GameConfig.plainFont.getHeight(), GameConfig.plainFont, displayText);
    }

    public void activate() {
        super.activate();
        // Routes the owner's events to this field, so "Edit" reaches onAction.
        super.owner.setListener(this);
    }

    private void showEditor() {
        // Read-only fields never open an editor.
        if (!editable) {
            return;
        }
        // Every box gets this field as its listener, because the last field to show a box may have
        // claimed it.
        anyTextBox.setCommandListener(this);
        passwordTextBox.setCommandListener(this);
        phoneTextBox.setCommandListener(this);
        numericTextBox.setCommandListener(this);
        if (phoneMode) {
            currentTextBox = phoneTextBox;
        } else if (passwordMode) {
            currentTextBox = passwordTextBox;
        } else if (numericMode) {
            currentTextBox = numericTextBox;
        } else {
            currentTextBox = anyTextBox;
        }
        // This field's limit replaces whatever limit the previous field set on the shared box.
        currentTextBox.setMaxSize(maxSize);
        currentTextBox.setTitle(label);
        currentTextBox.setString(super.value);
        // Commands are added or removed on each show, because a shared box may still carry the
        // previous field's commands.
        if (pasteEnabled) {
            currentTextBox.addCommand(UiConstants.smileysCommand);
        } else {
            currentTextBox.removeCommand(UiConstants.smileysCommand);
        }
        if (formatEnabled) {
            currentTextBox.addCommand(UiConstants.boldCommand);
            currentTextBox.addCommand(UiConstants.italicsCommand);
            currentTextBox.addCommand(UiConstants.underlineCommand);
            currentTextBox.addCommand(UiConstants.rainbowCommand);
        } else {
            currentTextBox.removeCommand(UiConstants.boldCommand);
            currentTextBox.removeCommand(UiConstants.italicsCommand);
            currentTextBox.removeCommand(UiConstants.underlineCommand);
            currentTextBox.removeCommand(UiConstants.rainbowCommand);
        }
        GameCanvas.show(currentTextBox);
    }

    public void onAction(String key) {
        if (key == "Edit") {
            showEditor();
        }
    }

    public void commandAction(Command cmd, Displayable screen) {
        if (cmd == UiConstants.doneCommand) {
            String text = currentTextBox.getString();
            if (singleLine) {
                text = Draw.replace(text, "\n", " ");
            }
            if (!required || text.length() > 0) {
                super.value = text;
            }
            // Stripping runs after the required check, so markup is removed from whichever value
            // is kept.
            if (stripFormatting) {
                super.value = Draw.stripMarkup(super.value);
            }
        } else if (cmd == UiConstants.smileysCommand) {
            // Returns without closing, so currentTextBox stays the target for the text onCommand
            // appends.
            GameCanvas.showCanvas();
            Twogo.aboutScreen.setup(this);
            return;
        } else if (cmd == UiConstants.boldCommand || cmd == UiConstants.italicsCommand
                || cmd == UiConstants.underlineCommand || cmd == UiConstants.rainbowCommand) {
            // Formatting writes straight into the value, so the change stays even if the user
            // later chooses Back.
            ContactList.applyFormatting(currentTextBox, cmd);
            super.value = currentTextBox.getString();
            if (stripFormatting) {
                super.value = Draw.stripMarkup(super.value);
            }
            return;
        }
        // Back keeps the current value and still sends it under callbackKey.
        if (cmd == UiConstants.doneCommand || cmd == UiConstants.backCommand) {
            if (callbackKey != null) {
                Twogo.connection.sendPair(callbackKey, super.value);
            }
            // Empties the shared box before returning to the owner screen.
            currentTextBox.setString("");
            GameCanvas.showCanvas();
            GameCanvas.setScreen(super.owner);
        }
    }

    public void onSelect() {
        showEditor();
    }

    public void onCommand(String cmd) {
        // Appends only when the total stays within the box's limit, then shows the box again.
        if (currentTextBox.getString().length() + cmd.length() <= currentTextBox.getMaxSize()) {
            currentTextBox.setString(currentTextBox.getString() + cmd);
        }
        GameCanvas.show(currentTextBox);
    }
}
