/*
 * Runs incoming server commands on a background thread and routes each one, by its code, to the
 * screens, caches and stores that act on it. run drains the queue of Twogo.connection, then waits
 * on ServerConnection.lock. processCommand strips the terminator, splits the fields and picks a
 * handler by comparing the first field exactly. Some codes form sequences that depend on arrival
 * order. FS, FTXTBOX, FIMG, FB and FT build an input form. CFR or GCSB choose the page that later
 * GCSN, GCSL and GCSE lines fill, through the shared pageKey. ANI opens a progress display that
 * ANIP and the SP codes advance and that ANIF, SPA or ANIT finish.
 */
import javax.microedition.lcdui.Image;

/**
 * Background thread that drains the connection's command queue and hands each entry to
 * processCommand. It sleeps on ServerConnection.lock for up to 2000 ms between passes, so a notify on that
 * lock wakes it early.
 */
public final class CommandDispatcher extends Thread
{
    /**
     * Read and written only through the synchronized accessors, so the loop thread sees a change
     * made from another thread.
     */
    private boolean running;
    /**
     * Holds the most recently constructed dispatcher, because the constructor stores itself here.
     */
    public static Thread instance = null;
    /**
     * Page key set by the last CFR or GCSB command. GCSN, GCSL and GCSE use it to find their page,
     * so they depend on one of those arriving first.
     */
    private static String pageKey;

    public CommandDispatcher() {
        instance = this;
    }

    /**
     * Notifying ServerConnection.lock wakes a waiting run loop so it rechecks the flag at once, instead of
     * after the rest of the 2000 ms wait. The lock order here is this object first, then
     * ServerConnection.lock.
     */
    public synchronized void setRunning(boolean running) {
        this.running = running;
        synchronized(ServerConnection.lock) {
            ServerConnection.lock.notifyAll();
        }
    }

    public synchronized boolean isRunning() {
        return this.running;
    }

    public void run() {
        // Setting the flag inside run, rather than in the constructor, means the loop starts as
        // running no matter what was set before start.
        setRunning(true);

        while(isRunning()) {
            // Every queued command is handled before the thread waits, so a burst of commands is
            // processed in one pass.
            while(Twogo.connection.hasPending()) {
                processCommand(Twogo.connection.dequeue());
            }
            synchronized(ServerConnection.lock) {
                try {
                    // Waiting inside the synchronized block is what wait requires. An interrupt or
                    // any other Throwable is printed, and the loop goes on to recheck the flag.
                    ServerConnection.lock.wait(2000);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs one command. Null is ignored. The final character is dropped and the rest is split on
     * ServerConnection.SEPARATOR, and the first field picks the handler. Each handler returns, and unknown
     * codes do nothing. Any Throwable is caught and printed, so a command with too few fields or a
     * bad number is dropped. An empty string also ends up there, because substring(0, -1) throws.
     */
    public static void processCommand(String commandText)
    {
        if(commandText == null) {
            return;
        }
        try {
            // The last character terminates the command; the rest is split into fields.
            String[] args = Draw.split(commandText.substring(0, commandText.length() - 1), ServerConnection.SEPARATOR);

            if(args[0].equals("M"))
            {
                // Plain message: field 1 and field 2 are passed on as they arrive.
                Twogo.instance.receiveMessage(args[1], args[2]);
                return;
            }

            if(args[0].equals("SM")) {
                Twogo.instance.receiveSystemMessage(args[1], args[2]);
                return;
            }

            if(args[0].equals("OM")) {
                // Offline message, which carries one more field than M.
                Twogo.instance.receiveOfflineMessage(args[1], args[2], args[3]);
                return;
            }

            if(args[0].equals("0L")) {
                Twogo.instance.initSession();
                return;
            }

            if(args[0].equals("MO"))
            {
                // Only records that the offline messages have all arrived.
                AppState.offlineMessagesDone = true;
                return;
            }

            if(args[0].equals("NR"))
            {
                // Field 1 goes to setResolution, with both flags set to true.
                GameCanvas.setResolution(args[1], true, true);
                return;
            }

            if(args[0].equals("NTR")) {
                // Only the first number parsed from field 1 is kept, as the line height.
                ImageCache.lineHeight = Draw.parseNumbers(args[1])[0];
                return;
            }

            if(args[0].equals("NS"))
            {
                GameCanvas.loadSoftKeys(args[1], args[2], args[3]);
                return;
            }

            if(args[0].equals("V")) {
                Twogo.instance.sendClientInfo();
                return;
            }

            if(args[0].equals("COO"))
            {
                // COO and COT both build an AddContactItem. COO uses type 'o' and four fields,
                // while COT uses type 't', three fields and a null fourth. Nothing here keeps a
                // reference to the new object.
                new AddContactItem('o', args[1], args[2], args[3], args[4]);
                return;
            }

            if(args[0].equals("COT"))
            {
                new AddContactItem('t', args[1], args[2], args[3], null);
                return;
            }

            if(args[0].equals("I"))
            {
                // I, E and CCS pass the whole raw command text, terminator included, rather than
                // the split fields.
                Twogo.instance.addRecentMessage(commandText);
                return;
            }

            if(args[0].equals("LDN"))
            {
                // Field 1 becomes a domain suffix, so "example.com" gives "@example.com". It also
                // replaces the first entry of UiConstants.domainSuffixes, and SUE appends it to
                // user names.
                UiConstants.userDomainSuffix = new StringBuffer().append("@").append(args[1]).toString();
                UiConstants.domainSuffixes[0] = UiConstants.userDomainSuffix;
                return;
            }

            if(args[0].equals("IPR"))
            {
                ServerConnection.primaryServer = new StringBuffer().append("socket://").append(args[1]).toString();
                ServerConnection.backupServer = new StringBuffer().append("socket://").append(args[2]).toString();
                ServerConnection.pollUrl = new StringBuffer().append("http://").append(args[3]).toString();
                ServerConnection.serverUrl = ServerConnection.primaryServer;
                Twogo.connection.close();
                Twogo.instance.connect("Logging In", false);
                return;
            }

            if(args[0].equals("SEG"))
            {
                // The full field array is passed, so applySettings reads the fields by position
                // itself.
                Twogo.instance.applySettings(args);
                return;
            }

            if(args[0].equals("E"))
            {
                Twogo.instance.addRecentMessage(commandText);
                return;
            }

            if(args[0].equals("CE")) {
                // The prompt is set up with its target screen and button labels before show is
                // called.
                Twogo.promptForm.setup(Twogo.confirmScreen, "Top Up",
                        "Back");
                Twogo.promptForm.show("Get GoCredits",
                        "You do not have enough GoCredits.", null);
                return;
            }

            if(args[0].equals("REE"))
            {
                Twogo.instance.addBuddy(args);
                return;
            }

            if(args[0].equals("RE"))
            {
                Twogo.instance.addPendingContact(args);
                return;
            }

            if(args[0].equals("RT"))
            {
                // Flushes Twogo's queued commands, then asks the VM to collect garbage.
                Twogo.flushQueuedCommands();
                System.gc();
                return;
            }

            if(args[0].equals("RD"))
            {
                ContactEntry.findById(args[1]).remove(false);
                return;
            }

            // P is chosen by field count. Two fields set our own status from the first character
            // of field 1, mark it pending and rebuild the profile menu. Three fields update a
            // presence. Four fields add a contact from fields 2 and 3 and ignore field 1. Any
            // other count does nothing.
            if(args[0].equals("P"))
            {
                if(args.length == 2)
                {
                    AppState.statusCode = args[1].charAt(0);
                    AppState.statusPending = true;
                    Twogo.profileScreen.buildMenu();
                    return;
                }

                if(args.length == 3)
                {
                    Twogo.instance.updatePresence(args[1].charAt(0), args[2]);
                    return;
                }

                if(args.length == 4)
                {
                    Twogo.instance.addContact(args[2], args[3]);
                    return;
                }

                return;
            }

            if(args[0].equals("SPL"))
            {
                // Field 1 equal to "1" stores the splash data from field 3, plus an optional id in
                // field 4 and a URL in field 5. When there is no URL the string "null" is stored.
                if(args[1].equals("1"))
                {
                    RecordStorage.put("splash", args[3]);

                    if(args.length > 4)
                    {
                        RecordStorage.put("splashId", args[4]);
                    }

                    if(args.length > 5) {
                        RecordStorage.put("splashURL", args[5]);
                    } else {
                        RecordStorage.put("splashURL", "null");
                    }

                }

                // Field 2 is checked separately from field 1. When it is "1", field 3 is
                // Base64-decoded into an image that becomes the splash, and field 5 is passed to
                // show when it is present.
                if(args[2].equals("1"))
                {
                    byte[] splashBytes = Base64.decodeToBytes(args[3]);
                    Image image = Image.createImage(splashBytes, 0, splashBytes.length);
                    ImageCache.setSplash(image);
                    image = null;
                    System.gc();
                    if(args.length > 5) {
                        Twogo.screenManager.show(null, false, args[5]);
                    } else {
                        Twogo.screenManager.show(null, false, null);
                    }

                    Twogo.screenManager.repaint();
                    return;
                }

                return;
            }

            if(args[0].equals("CPI")) {
                Twogo.instance.receiveGroupInvite(args[1], args[2]);
                return;
            }

            if(args[0].equals("CPC")) {
                GroupChat.createMyGroup(args[1]);
                Screen.setLoading(false);
                Twogo.activeChats.rebuild();
                return;
            }

            if(args[0].equals("CPO")) {
                GroupChat.findGroup(args[1]).setKickable(true);
                return;
            }

            if(args[0].equals("CRB")) {
                ChatRoom.findByName(args[1]).setBanVisible(true);
                return;
            }

            // CRE and CRT are recognised and deliberately do nothing.
            if(args[0].equals("CRE") || args[0].equals("CRT")) {
                return;
            }

            if(args[0].equals("CCS")) {
                Twogo.instance.addRecentMessage(commandText);

                return;
            }

            if(args[0].equals("CRJ")) {
                Screen.setLoading(false);
                ChatRoom joinedRoom = ChatRoom.create(args[1], args[2]);
                // A joined room is opened straight away only when the splash screen is current.
                // Otherwise the room is created without changing screens.
                if(GameCanvas.getScreen() == Twogo.splashScreen)
                {
                    GameCanvas.setScreen(joinedRoom.getRoomChat());
                }

                return;
            }

            if(args[0].equals("CRD")) {
                Twogo.splashScreen.closeToParent();
                return;
            }

            if(args[0].equals("CPK")) {
                Twogo.instance.leaveRoom(args[1]);
                return;
            }

            if(args[0].equals("CRM")) {
                Twogo.instance.receiveRoomMessage(args[1], args[2], args[3]);

                return;
            }

            if(args[0].equals("CRQE")) {
                // Field 2 is turned into a number by Draw.toInt.
                Twogo.requestScreen.addUserItem(args[1], Draw.toInt(args[2]));
                return;
            }

            if(args[0].equals("CRQT")) {
                // Results are shown only when the request screen is visible.
                if(Twogo.requestScreen.isShown()) {
                    Twogo.requestScreen.showResults();
                }

                return;
            }

            if(args[0].equals("MPG")) {
                Twogo.instance.applyProfile(args);
                return;
            }

            if(args[0].equals("PG")) {
                Twogo.profileScreen.updateProfileView(args);
                return;
            }

            if(args[0].equals("LPG")) {
                Twogo.profileScreen.updateStatusView(args);
                return;
            }

            if(args[0].equals("SUE")) {
                // The sender is looked up as field 3 plus the domain suffix. If that contact is
                // not known, the raw command goes to Twogo.queueCommand and no transfer is made.
                ContactEntry sender = ContactEntry.findContact(new StringBuffer().append(args[3]).append(UiConstants.userDomainSuffix).toString());
                if(sender == null) {
                    Twogo.queueCommand(commandText);
                    return;
                }

                FileTransfer transfer = new FileTransfer(args[1], args[2].charAt(0), args[3],
                        args[4]);
                // The file name is set only when there are exactly six fields.
                if(args.length == 6) {
                    transfer.setFileName(args[5]);
                }

                return;
            }

            if(args[0].equals("FLP")) {
                // Field 2 and field 3 must parse as ints. If they do not, the
                // NumberFormatException lands in the catch and the chunk is dropped.
                FileTransfer.find(args[1]).appendReceived(Integer.parseInt(args[2]), Integer.parseInt(args[3]),
                        args[4]);
                return;
            }

            if(args[0].equals("IS")) {
                // The id in field 1 is parsed as a long and boxed. Field 2 contributes only its
                // first character.
                ProfilePictureCache.receiveChunk(new Long(Long.parseLong(args[1])), args[2].charAt(0), Integer.parseInt(args[3]),
                        Integer.parseInt(args[4]), args[5]);
                return;
            }

            if(args[0].equals("SG")) {
                // SG installs a new configuration string. State becomes 1, init rebuilds from the
                // string before the settings are saved, and then the loading state is cleared and
                // the list is repainted.
                GameConfig.state = 1;
                GameConfig.configString = args[1];
                GameConfig.init();
                AppState.saveSettings();
                Screen.setLoading(false);
                Twogo.listScreen.repaint();
                return;
            }

            if(args[0].equals("EMO")) {
                RecordStorage.put("EMO", args[1]);
                return;
            }

            if(args[0].equals("ICO")) {
                RecordStorage.put("ICO", args[1]);
                return;
            }

            if(args[0].equals("ANI")) {
                // Field 1 must parse as an int for the progress display to open.
                ProgressCanvas.show(Integer.parseInt(args[1]),
                        "Preparing your Zapchat",
                        AlertScreen.instance);
                return;
            }

            if(args[0].equals("ANIP")) {
                ProgressCanvas.advanceProgress();
                return;
            }

            if(args[0].equals("ANIF")) {
                ProgressCanvas.finishProgress();
                return;
            }

            if(args[0].equals("ANIT")) {
                // The completion steps run only while the alert screen or the progress screen is
                // showing. Otherwise ANIT is ignored.
                if(AlertScreen.instance.isShown() || ProgressCanvas.instance.isShown())
                {
                    ProgressCanvas.finishProgress();
                    AppState.refreshGoCode();
                    AppState.saveSettings();
                    GameConfig.init();
                    Twogo.instance.sendStartup();
                }

                return;
            }

            if(args[0].equals("SPP")) {
                Twogo.listScreen.showPreview(args);
                return;
            }

            if(args[0].equals("SPA")) {
                ProgressCanvas.finishProgress();
                return;
            }

            if(args[0].equals("SPT")) {
                // SPT, SPC, SPS, SPO and SPB each store field 1 in RecordStorage under their own
                // code, then advance the progress display by one step.
                RecordStorage.put("SPT", args[1]);
                ProgressCanvas.advanceProgress();
                return;
            }

            if(args[0].equals("SPC")) {
                RecordStorage.put("SPC", args[1]);
                ProgressCanvas.advanceProgress();
                return;
            }

            if(args[0].equals("SPS")) {
                RecordStorage.put("SPS", args[1]);
                ProgressCanvas.advanceProgress();
                return;
            }

            if(args[0].equals("SPO")) {
                RecordStorage.put("SPO", args[1]);
                ProgressCanvas.advanceProgress();
                return;
            }

            if(args[0].equals("SPB")) {
                RecordStorage.put("SPB", args[1]);
                ProgressCanvas.advanceProgress();
                return;
            }

            if(args[0].equals("SPX")) {
                RecordStorage.put("SPX", args[1]);
                // SPX also stores its field, sets state 2 and saves. It finishes the progress
                // display only when the Go code has not changed, and otherwise leaves it open.
                GameConfig.state = 2;
                AppState.saveSettings();
                ProgressCanvas.advanceProgress();
                if(!AppState.isGoCodeChanged())
                {
                    GameConfig.init();
                    ProgressCanvas.finishProgress();
                }

                return;
            }

            if(args[0].equals("UAP")) {
                new ContactListSender().start();
                return;
            }

            if(args[0].equals("FS")) {
                // FS names and opens the form that the following FTXTBOX, FIMG and FB lines fill
                // and that FT completes.
                InputForm.setFormTitle(args[1]);
                InputForm.open();
                return;
            }

            if(args[0].equals("FTXTBOX")) {
                // Field 2 is parsed as an int and field 3 as a byte, so a value outside -128 to
                // 127 throws and the field is dropped.
                InputForm.addFormItem(new InputField(args[1], Integer.parseInt(args[2]),
                        Byte.parseByte(args[3])));

                return;
            }

            if(args[0].equals("FIMG")) {
                // Only field 2, the Base64 image data, is used, and field 1 is ignored.
                byte[] imageBytes = Base64.decodeToBytes(args[2]);
                Image formImage = Image.createImage(imageBytes, 0, imageBytes.length);
                imageBytes = null;
                InputForm.addFormItem(new ImageBlock(formImage));
                return;
            }

            if(args[0].equals("FB")) {
                // The button text in field 2 is decoded with Draw.decodeText before use.
                InputForm.addButton(args[1], Draw.decodeText(args[2]));
                return;
            }

            if(args[0].equals("FT")) {
                InputForm.finishLoading();
                return;
            }

            if(args[0].equals("NI")) {
                // The flag is true only when field 3 starts with 'R'.
                Twogo.newsForm.addArticle(Integer.parseInt(args[1]), args[2],
                        args[3].charAt(0) == 'R');
                return;
            }

            if(args[0].equals("NIT")) {
                if(Twogo.newsForm.isShown()) {
                    Twogo.newsForm.setLoadingState(false);
                }

                return;
            }

            if(args[0].equals("NIU")) {
                Twogo.promptForm.setup(Twogo.newsForm, "Read Now",
                        "Dismiss");
                Twogo.promptForm.show("Zapchat News",
                        "You have unread Zapchat news articles.", null);
                return;
            }

            if(args[0].equals("NT")) {
                Twogo.instance.showNews(Integer.parseInt(args[1]), args[2], args[3],
                        args[4]);
                return;
            }

            if(args[0].equals("CFR")) {
                // Remembers the page key for the GCS lines that follow.
                pageKey = args[1];
                NavPage.findPage(pageKey).navigateTo(args[2]);
                return;
            }

            if(args[0].equals("GCSB")) {
                // GCSB starts a page. It records the key, clears the page, queues the raw line,
                // shows the message in field 3 and sets the shared default label from field 4.
                pageKey = args[1];
                NavPage page = NavPage.findPage(pageKey);
                page.clear();
                page.queueLine(commandText);
                page.showMessage(args[3]);
                NavPage.defaultLabel = args[4];
                return;
            }

            if(args[0].equals("GCSN")) {
                NavPage page = NavPage.findPage(pageKey);
                page.queueLine(commandText);
                // With three fields the item has no second value, and otherwise field 3 supplies
                // it. Field 1 is parsed as the item's number.
                if(args.length == 3) {
                    page.addItem(args[2], null,
                            Integer.parseInt(args[1]));
                } else {
                    page.addItem(args[2], args[3],
                            Integer.parseInt(args[1]));
                }

                return;
            }

            if(args[0].equals("GCSL")) {
                NavPage page = NavPage.findPage(pageKey);
                page.queueLine(commandText);
                String decoded = Draw.decodeText(args[3]);
                // Field 3 is decoded as the link text. With four fields the link has no extra
                // value, and otherwise field 4 supplies it.
                if(args.length == 4) {
                    page.addLinkItem(args[2], null, decoded,
                            Integer.parseInt(args[1]));
                } else {
                    page.addLinkItem(args[2], args[4], decoded,
                            Integer.parseInt(args[1]));
                }

                return;
            }

            if(args[0].equals("GCSE")) {
                NavPage.findPage(pageKey).queueLine(commandText);
                // Ends the page. If the page is already visible, showNotify is called again so it
                // refreshes with what was just added.
                if(NavPage.findPage(pageKey).isShown()) {
                    NavPage.findPage(pageKey).showNotify();
                }

                return;
            }

            if(args[0].equals("LT")) {
                // Closes whichever screen is current back to its parent.
                GameCanvas.getScreen().closeToParent();
                return;
            }

            if(args[0].equals("PIUO")) {
                // PIUO sets a buddy's picture directly, while PIU first checks whether the name is
                // our own.
                ContactEntry.findBuddy(args[1]).setPhoto(Long.parseLong(args[2]),
                        args[3]);
                return;
            }

            if(args[0].equals("PIU")) {
                if(args[1].equals(AppState.getDisplayName())) {
                    // For our own name, only the picture id is stored, and the profile menu is
                    // rebuilt if it is on screen.
                    AppState.setPictureId(Long.parseLong(args[2]));
                    if(Twogo.profileScreen.isShown())
                    {
                        Twogo.profileScreen.buildMenu();
                    }
                } else {
                    ContactEntry.findBuddy(args[1]).updatePhoto(Long.parseLong(args[2]),

                            args[3]);
                }

                return;
            }

            if(args[0].equals("STUO")) {
                // STUO sets a buddy's status directly, while STU below first checks for our own
                // name.
                ContactEntry.findBuddy(args[1]).setStatus(args[2], args[3]);
                return;
            }

            if(args[0].equals("STU")) {
                // Our own name updates AppState.statusText; any other name goes to the buddy entry.
                if(args[1].equals(AppState.getDisplayName())) {
                    AppState.statusText = args[2];
                    if(Twogo.profileScreen.isShown())
                    {
                        Twogo.profileScreen.buildMenu();
                    }
                } else {
                    ContactEntry.findBuddy(args[1]).updateStatus(args[2], args[3]);
                }

                return;
            }
        }
        catch(Throwable ex) {
            // Any failure in a handler ends here, so one bad command never stops the dispatcher
            // loop.
            ex.printStackTrace();
        }

    }
}
