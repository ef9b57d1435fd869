/*
 * File system work for FileBrowser through JSR-75 FileConnection. Each call runs on its own
 * thread, since the calls block and may ask the user for permission, and reports back on the
 * event thread (Display.callSerially): listDirectory with showListing (directory names end in
 * '/'; the root lists the file system roots, an empty root meaning no file access), loadFile with
 * the browser's onFileLoaded (the bytes read), saveFile with the browser's onFileSaved (written).
 * Failures go to onAccessError; a directory that cannot be listed is left for its parent.
 * Paths are relative to "file:///", e.g. "c/Photos/".
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Display;

public final class FileAccess implements Runnable {

    private static final int LIST = 0;
    private static final int LOAD = 1;
    private static final int SAVE = 2;

    private final int operation;
    private final FileBrowser browser;
    private final String path;
    private final String name;
    private byte[] data;
    private Vector listing;
    private String error;
    /** Set once the work is done; the second run reports on the event thread. */
    private boolean done;

    private FileAccess(int operation, FileBrowser browser, String path, String name, byte[] data) {
        this.operation = operation;
        this.browser = browser;
        this.path = path;
        this.name = name;
        this.data = data;
        new Thread(this).start();
    }

    public static void listDirectory(FileBrowser browser, String path) {
        new FileAccess(LIST, browser, path, null, null);
    }

    public static void loadFile(FileBrowser browser, String path, String name) {
        new FileAccess(LOAD, browser, path, name, null);
    }

    public static void saveFile(FileBrowser browser, String path, String name, byte[] data) {
        new FileAccess(SAVE, browser, path, name, data);
    }

    public void run() {
        if (done) {
            report();
            return;
        }
        try {
            if (operation == LIST) {
                list();
            } else if (operation == LOAD) {
                load();
            } else {
                save();
            }
        } catch (Throwable t) {
            error = t.getMessage() == null ? t.toString() : t.getMessage();
        }
        done = true;
        Display.getDisplay(Twogo.instance).callSerially(this);
    }

    private void list() throws Exception {
        listing = new Vector();
        if (path.length() == 0) {
            Enumeration roots = FileSystemRegistry.listRoots();
            while (roots.hasMoreElements()) {
                listing.addElement(roots.nextElement());
            }
            // The memory card under its own name, which FileBrowser turns into its path.
            String card = System.getProperty("fileconn.dir.memorycard.name");
            if (card != null && System.getProperty("fileconn.dir.memorycard") != null
                    && !listing.contains(card + "/")) {
                listing.addElement(card + "/");
            }
            return;
        }
        FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
        try {
            Enumeration names = fc.list();
            while (names.hasMoreElements()) {
                listing.addElement(names.nextElement());
            }
        } finally {
            fc.close();
        }
    }

    private void load() throws Exception {
        FileConnection fc = (FileConnection) Connector.open("file:///" + path + name,
                Connector.READ);
        try {
            InputStream in = fc.openInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            fc.close();
        }
    }

    private void save() throws Exception {
        FileConnection fc = (FileConnection) Connector.open("file:///" + path + name,
                Connector.READ_WRITE);
        try {
            if (fc.exists()) {
                fc.truncate(0);
            } else {
                fc.create();
            }
            OutputStream out = fc.openOutputStream();
            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            fc.close();
        }
    }

    private void report() {
        if (error != null) {
            browser.onAccessError(path, error);
            if (operation == LIST) {
                // No root means no file access; a directory that cannot be read is left.
                browser.showListing(path, path.length() == 0 ? new Vector() : null);
            }
            return;
        }
        if (operation == LIST) {
            browser.showListing(path, listing);
        } else if (operation == LOAD) {
            browser.onFileLoaded(path, name, data);
        } else {
            browser.onFileSaved(path, name);
        }
    }
}
