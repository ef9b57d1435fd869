/*
 * Browses the device file system to save or choose a file, using one shared instance. openForSave
 * and openForSend store the callback, parent and data, reset to the root and call start, which
 * shows the screen and hands this browser to FileAccess to list the current path; showListing then
 * rebuilds the items. Choosing an item returns through handleAction, which either moves through
 * the path and lists again or asks FileAccess to save or load; onFileLoaded and onFileSaved report
 * to the PictureListener and return to the parent.
 */
import java.util.Vector;

/**
 * Generic file browser screen.
 */
public class FileBrowser extends ThemedScreen implements ActionHandler, DialogListener {
    /*
     * Modes:
     * 0 = save
     * 1 = send
     */

    private static FileBrowser instance = new FileBrowser();
    private int mode;
    /**
     * Empty at the root; otherwise a chain of directory names, each ending in '/', such as
     * "E:/Photos/".
     */
    private String currentPath = "";
    /**
     * Kept from the last openForSave, since openForSend resets neither fileName nor fileData.
     */
    private byte[] fileData;
    private String fileName;
    private PictureListener callback;

    public FileBrowser() {
    }

    public static void openForSave(PictureListener listener, Screen parent, String filename, byte[] fileData) {
        instance.callback = listener;
        instance.currentPath = "";
        instance.parent = parent;
        instance.fileName = filename;
        instance.fileData = fileData;
        instance.start(0);
    }

    public static void openForSend(PictureListener listener, Screen parent) {
        instance.callback = listener;
        instance.currentPath = "";
        instance.parent = parent;
        instance.start(1);
    }

    private void start(int mode) {
        // Without file connection support a message screen is shown instead, and the mode and
        // title are left unchanged.
        if(!Twogo.hasFileConnection()) {
            Twogo.textScreen.showMessage("2go", "Your phone is not able to send files in 2go.", parent);

            return;
        }
        this.mode = mode;

        if(mode == 0)
            setTitle("Save");
        else if(mode == 1)
            setTitle("Send");
        
        GameCanvas.setScreen(this);
        FileAccess.listDirectory(this, currentPath);
    }

    public void handleAction(String command, String argument) {
        if(command.equals("Save")) {
            FileAccess.saveFile(this, currentPath, fileName, fileData);
            return;
        } else if(argument.equals("Select")) {
            FileAccess.loadFile(this, currentPath, command);
            return;
        }
        
        if(command.equals("..")) {
            int dirMarks = Draw.countChar(currentPath, '/');
            // Going up: from "E:/" (one '/') back to the root; from "E:/Photos/" the '/' before
            // the last one is at index 2, leaving "E:/".
            if(dirMarks == 1) {
                currentPath = "";
            } else {
                int start = currentPath.lastIndexOf('/', currentPath.length() - 2);
                currentPath = currentPath.substring(0, (start + 1));
            }
        } else if(command.equals(System.getProperty("fileconn.dir.memorycard.name") + "/")) {
            currentPath += Draw.replace(System.getProperty("fileconn.dir.memorycard"), "file:///", "");
        } else {
            currentPath += command;
        }
        
        FileAccess.listDirectory(this, currentPath);
    }

    public void accept() {
        callback.sendFile(currentPath, fileName, fileData);

        // return to the screen prior
        GameCanvas.setScreen(parent);
    }

    public void decline() {
        GameCanvas.setScreen(parent);
    }
    

    public void showListing(String path, Vector contents) {
        // An empty listing at the root is taken to mean file access is unavailable.
        if(path.equals("") && contents.size() == 0) {
            Twogo.textScreen.showMessage("2go", "Your phone is not able to send files in 2go.", parent);

            return;
        }
        
        clear();

        FormItem item = null;

        // A null listing moves one level up and lists again.
        if(contents == null) {
            handleAction("..", "");
            return;
        }

        // ".." is offered only below the root.
        if(!currentPath.equals("")) {
            item = new NotifyItem("..", null, this);
            item.label = "Open";
            addItem(item);
        }
        
        for(int i=0; i < contents.size(); i++) {
            String entry = (String) contents.elementAt(i);
            // Directories end with '/' and get Open; in send mode files are marked Select, while
            // in save mode they carry no label.
            if(mode == 0) {
                if(entry.endsWith("/")) {
                    item = new NotifyItem(entry, ImageCache.icons[22], this);
                    item.label = "Open";
                } else {
                    item = new NotifyItem(entry, ImageCache.icons[21], this);
                }
            } else if(mode == 1) {
                if(entry.endsWith("/")) {
                    item = new NotifyItem(entry, ImageCache.icons[22], this);
                    item.label = "Open";
                } else {
                    item = new NotifyItem(entry, ImageCache.icons[21], this);
                    item.label = "Select";
                }
            }
            addItem(item);
        }

        // Saving needs a directory, so Save appears only below the root.
        if(mode == 0) {
            if(!currentPath.equals("")) {
                addItem(new ButtonItem("Save", this));
            }
        }

        repaint();
    }

    public void onAccessError(String path, String errorString) {
    }

    public void onFileLoaded(String path, String fileName, byte[] fileData) {
        this.fileData = fileData;
        this.currentPath = path;
        this.fileName = fileName;

        // return to the screen prior, before the sending thread takes the screen to come back to
        GameCanvas.setScreen(parent);
        callback.sendFile(path, fileName, fileData);
    }

    public void onFileSaved(String path, String fileName) {
        GameCanvas.setScreen(parent);
        callback.onFileSaved(path, fileName);
    }
}
