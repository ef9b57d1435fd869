public abstract class FriendsView extends ThemedScreen implements MenuListener {

    public FriendsView(String title) {
        super(title);
        Twogo.updateChatLineLimit(1);
        showClock = true;
        pagedNav = true;
        addCommand("Write");
        setListener(this);
    }

    /**
     * The view scrolls to the end only if the last item was on screen before the append, or the
     * view is hidden. Items beyond Twogo.chatLineLimit are dropped oldest first. Lines after the
     * first get a gap of 5.
     */
    public void appendText(String text, int color, boolean unread) {
        TextItem[] items = TextItem.createLines(text, this, GameConfig.chatFont, color, 6);
        boolean shouldScroll = true;
        FormItem last = getItem(size() - 1);
        if(last != null) {
            shouldScroll = last.isOnScreen();
        }

        for(int i = 0; i < items.length; ++i) {
            if(i == 0) {
                addItem(items[i]);
            } else {
                addItemWithGap(items[i], 5, 0);
            }

            if(size() > Twogo.chatLineLimit) {
                removeItem(0, false);
            }
        }

        releaseItems();
        if(!isShown() || shouldScroll) {
            selectIndex(size() - 1);
        }

        if(unread) {
            setUnread(true);
        }

    }

    /**
     * Applies the same scroll and size-cap rules as appendText for single items.
     */
    public void addItem(FormItem item) {
        FormItem last = getItem(size() - 1);
        boolean shouldScroll = true;
        if(last != null) {
            shouldScroll = last.isOnScreen();
        }

        super.addItem(item);
        if(size() > Twogo.chatLineLimit) {
            removeItem(0, false);
        }

        releaseItems();
        if(!isShown() || shouldScroll) {
            selectIndex(size() - 1);
        }
    }

    /**
     * Each showing marks the chat read and records this view as the current one.
     */
    public void showNotify() {
        this.setUnread(false);
        this.parent = Twogo.lastList;
        Twogo.friendsView = this;
    }

    public abstract void setUnread(boolean unread);

    public abstract void onText(String text);

    /**
     * Only incoming pairs get a time prefix, and both forms use color 9.
     */
    public void appendPair(String label, String value, boolean incoming) {
        if(incoming) {
            appendText(new StringBuffer().append(Draw.timePrefix()).append(label)
                    .append(value).toString(), 9, false);
        } else {
            appendText(new StringBuffer().append(label).append(value).toString(),
                    9, false);
        }

    }

    public abstract void onSelect();

    public abstract void onAction(String text);
}
