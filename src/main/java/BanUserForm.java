/*
 * Collects a ban reason and a duration for one user or a list of users, and sends one CRB line per
 * target over Twogo.connection. A single shared instance is reused. banOne or banMany stores the
 * targets, then open records the room, selects the reason field, sets the friends view as parent
 * and shows the form. handleAction sends the duration text, target, reason and room in that order,
 * then returns to the parent.
 */
import java.util.Vector;

public class BanUserForm extends ThemedScreen implements ActionHandler {

    /**
     * The one form used by the static entry points; its fields carry the targets from each open to
     * the next handleAction, so every call replaces what the previous one set.
     */
    private static BanUserForm instance = new BanUserForm();

    private InputField reasonField;
    private ChoiceGroup durationField;
    private ButtonItem confirmItem;
    private String singleTarget;
    private Vector multipleTargets;
    private String roomId;

    public BanUserForm() {
        super("Ban User");
        reasonField = new InputField("Reason", 30);
        durationField = new ChoiceGroup("Duration");
        // Duration shown until the user picks another; this text is sent as the first field.
        durationField.setText("1 hour");
        durationField.addCommand("1 hour");
        durationField.addCommand("1 day");
        durationField.addCommand("3 days");

        confirmItem = new ButtonItem("Ban User", this);
        addItem(reasonField);
        addItem(durationField);
        addItem(confirmItem);
    }

    /**
     * The second argument is the room, sent as the last field of every CRB line.
     */
    public static void banOne(String target, String roomId) {
        instance.multipleTargets = null;
        instance.singleTarget = target;
        open(roomId);
    }

    public static void banMany(Vector targets, String roomId) {
        // singleTarget must be null here, because handleAction tests it first and would otherwise
        // ban the previous single target instead of this list.
        instance.singleTarget = null;
        instance.multipleTargets = targets;
        open(roomId);
    }

    private static void open(String roomId) {
        instance.roomId = roomId;
        instance.selectItem(instance.reasonField);
        instance.parent = Twogo.friendsView;
        GameCanvas.setScreen(instance);
    }

    public void handleAction(String action, String message) {
        if (action == "Ban User") {
            if (singleTarget != null) {
                Twogo.connection.sendQuint("CRB", durationField.getText(),
                        singleTarget, reasonField.getText(), roomId);
            } else {
                // Sends one line per target; an empty vector sends nothing, but the form still
                // closes.
                for (int i = 0; i < multipleTargets.size(); i++) {
                    String target = (String) multipleTargets.elementAt(i);
                    Twogo.connection.sendQuint("CRB", durationField.getText(),
                            target, reasonField.getText(), roomId);
                }
            }
        }
        // Runs for every action, not only the ban button, so any other action just leaves the
        // form.
        closeToParent();
    }
}
