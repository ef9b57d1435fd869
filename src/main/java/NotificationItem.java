import javax.microedition.lcdui.Graphics;

/**
 * List item for a transfer notification (new friend, file, photo, group
 * invite, credits): an icon and a message, with a state icon or a progress bar.
 */
public class NotificationItem extends LabelItem {

    private ActionHandler2 listener;
    private int state;
    private int value;
    private int maxValue;

    /**
     * text depends on type: a contact id for a sent 'C', a name for a received one, a size in kb
     * for 'F' and 'I', an amount for 'R'. Other types set no icon or message.
     */
    public NotificationItem(String text, boolean sent, char type, ActionHandler2 handler) {
        super("", -1, null);
        listener = handler;
        switch (type) {
            case 'C':
                icon = ImageCache.icons[0];
                if (sent) {
                    String entryName = ContactEntry.findContact(text).getUserName();
                    super.value = new StringBuffer().append("Shared ").append(entryName).append("").toString();
                } else {
                    String formattedName = Draw.formatUserName(text);
                    super.value = new StringBuffer().append("New friend ").append(formattedName).append("").toString();
                }
                break;
            case 'F':
                icon = ImageCache.icons[21];
                if (sent) {
                    super.value = new StringBuffer().append("Sent file").toString();
                } else {
                    super.value = new StringBuffer().append("New file (").append(text).append("kb)").toString();
                }
                break;
            case 'G':
                icon = ImageCache.icons[27];
                if (sent) {
                    super.value = new StringBuffer().append("Invited to GroupChat").toString();
                } else {
                    super.value = new StringBuffer().append("GroupChat Invite").toString();
                }
                break;
            case 'I':
                icon = ImageCache.icons[20];
                if (sent) {
                    super.value = new StringBuffer().append("Sent photo").toString();
                } else {
                    super.value = new StringBuffer().append("New photo (").append(text).append("kb)").toString();
                }
                break;
            case 'R':
                icon = ImageCache.icons[6];
                if (sent) {
                    super.value = new StringBuffer().append("Sent ").append(text).append(" GoCredits").toString();
                } else {
                    super.value = new StringBuffer().append("").append(text).append(" GoCredits").toString();
                }
                break;
        }
        // setMaxValue ignores 0, so the maximum used by the progress bar is never 0.
        maxValue = 1;
    }

    public void setState(int newState) {
        // -1 adds icon 19, 1 adds icon 18, 2 draws a progress bar instead of the text; others show
        // text only.
        state = newState;
        repaint();
    }

    public void setMaxValue(int max) {
        if (max == 0) {
            return;
        }
        maxValue = max;
        repaint();
    }

    public void setValue(int val) {
        value = val;
        repaint();
    }

    public void clearLabels() {
        labels = null;
    }

    public int getHeight() {
        // Cached: the taller of the small font and icon 18, plus 4. Font 12 and icon 16 give 20,
        // baseline 10.
        if (itemHeight == -1) {
            itemHeight = GameConfig.plainSmallFont.getHeight();
            if (ImageCache.icons[18].getHeight() > itemHeight) {
                itemHeight = ImageCache.icons[18].getHeight();
            }
            itemHeight += 4;
            baseline = itemHeight >> 1;
        }
        return itemHeight;
    }

    public void paint(Graphics g, int width, int height) {
        if (state != 2) {
            super.paintWithFont(g, width, height, GameConfig.plainSmallFont);
        }
        switch (state) {
            case -1:
                g.drawImage(ImageCache.icons[19], width, baseline,
                        Graphics.RIGHT | Graphics.VCENTER);
                break;
            case 1:
                g.drawImage(ImageCache.icons[18], width, baseline,
                        Graphics.RIGHT | Graphics.VCENTER);
                break;
            case 2:
                Draw.drawProgress(g, 0, 0, width, height, GameConfig.plainSmallFont,
                        this.value, maxValue, active, true);
                break;
        }
    }

    public void activate() {
        super.activate();
        // Events from the owner go to the handler given to the constructor.
        owner.setListener(listener);
    }
}
