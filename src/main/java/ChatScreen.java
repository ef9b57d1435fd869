/**
 * Friends list: one header row per group, followed by the group's shown members when the group is
 * not hidden. The header counts shown and all members, and group and contact rows carry their own
 * menu commands.
 */
public class ChatScreen extends BaseListForm {

    public ChatScreen() {
        super(UiConstants.navMenuItems[0]);
        seenFlagIndex = 0;
    }

    /**
     * Skipped while busy. Groups come in Twogo.groupList order and members in the sorted contact
     * order; a member is shown when isOnline says so (that covers "show offline friends").
     */
    public void refresh() {
        if (isBusy()) {
            return;
        }

        clear();

        for (int g = 0; g < Twogo.groupList.size(); ++g) {
            FriendList group = FriendList.getGroup(g);
            addItem(group.getItem());

            int all = 0;
            int shown = 0;
            for (int i = 0; i < Twogo.friendsMap.size(); ++i) {
                ContactEntry entry = ContactEntry.getAt(i);
                if (entry == null || entry.group != group) {
                    continue;
                }
                all++;
                if (entry.isOnline()) {
                    shown++;
                    if (!group.isHidden()) {
                        addItem(entry.getView());
                    }
                }
            }
            group.updateCount(all, shown);
            group.refreshUnread();
            group.refreshIncoming();
        }

        super.refresh();
        parent = Twogo.mainMenu;
    }
}
