/*
 * Fixed message texts with numbered arguments: {0} is args[0], {1} is args[1].
 */
public final class MessageFormatter {

    /** Put before an offline message where other chat lines have their time stamp. */
    public static String offlinePrefix = "(--:--)";

    /**
     * 0: a friend's status change, shown in the open chat ({0} name, {1} status).
     * 1: the body of the "Add Friend" prompt for a room member's request ({0} nick, {1} room).
     */
    private static final String[] templates = {
        "{0} is now {1}.",
        "{0} from the room {1} asks you to add them as a friend."
    };

    private MessageFormatter() {
    }

    public static String format(int id, String[] args) {
        String text = templates[id];
        for (int n = 0; n < args.length; n++) {
            text = Draw.replace(text, "{" + n + "}", args[n]);
        }
        return text;
    }
}
