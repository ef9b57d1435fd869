import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import server.ChatServer;

/**
 * Test helper: the stand-in chat server of stubs/ and one Twogo MIDlet in MicroEmulator without a window, both in
 * this JVM (the MIDlet keeps its state in statics, so every test class runs in a JVM of its own).
 */
public final class Emulator {
    public static ChatServer server;
    public static File home;

    private Emulator() {
    }

    /** Starts the stand-in server on free ports of this machine. */
    public static ChatServer startServer() throws IOException {
        server = new ChatServer();
        server.start(0, 0);
        return server;
    }

    /** Starts Twogo with the given credentials in its descriptor (null leaves them out). */
    public static void startMidlet(String user, String password) throws IOException {
        home = Files.createTempDirectory("twogo").toFile();
        System.setProperty("user.home", home.getPath());
        System.setProperty("sms.billing", "http://localhost:" + server.getHttpPort() + "/poll");
        File jad = new File(home, "Twogo.jad");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8")) {
            w.write("MIDlet-1: Twogo,,Twogo\nMIDlet-Name: Twogo\nMIDlet-Vendor: test\nMIDlet-Version: 1.0\n");
            w.write("c: 1\nl: en\nk: 1\nb: test\nrms: 1\n");
            if (user != null) {
                w.write("u: " + b64(user) + "\np: " + b64(password) + "\n");
            }
            w.write("srv: socket://localhost:" + server.getSocketPort() + "\n");
            w.write("poll: http://localhost:" + server.getHttpPort() + "/poll\n");
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common common = new Common(context);
        List<String> params = new ArrayList<String>();
        String[] args = {"--rms", "memory", "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
                "--device", "device/240x320.xml", "Twogo", "--propertiesjad", jad.getPath()};
        for (String a : args) {
            params.add(a);
        }
        common.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        common.initMIDlet(true);
    }

    /** Starts server and MIDlet and waits until the login has reached the main menu. */
    public static void login(String user, String password) throws IOException {
        startServer();
        startMidlet(user, password);
        awaitMainMenu();
    }

    /** Waits until the login has reached the main menu, which may already be covered by the unread news prompt. */
    private static void awaitMainMenu() {
        waitFor("main menu", () -> Twogo.mainMenu != null && (Twogo.mainMenu.isShown()
                || Twogo.promptForm.isShown() && Twogo.promptForm.parent == Twogo.mainMenu));
    }

    /** As login, with the server's trace on: every line in (" > ") and out (" < ") collects in the buffer returned. */
    public static StringBuffer loginTraced(String user, String password) throws IOException {
        StringBuffer trace = new StringBuffer();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                out.write(b);
                trace.append((char) b);
            }
        }, true));
        startServer().setTrace(true);
        startMidlet(user, password);
        awaitMainMenu();
        return trace;
    }

    public static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    /** Waits up to 20 seconds for a condition, failing the test with its description. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what + "; current screen: " + screen());
    }

    public static Screen screen() {
        return GameCanvas.getScreen();
    }

    /** Presses a key on the canvas, as the device would. */
    public static void key(int code) {
        serially(() -> Twogo.canvas.keyPressed(code));
        sleep(30);
    }

    /** Runs the task on the emulator's event thread, in order with its paints and keys, and waits for it. */
    public static void serially(Runnable task) {
        Throwable[] failure = new Throwable[1];
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        javax.microedition.lcdui.Display.getDisplay(Twogo.instance).callSerially(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(20, java.util.concurrent.TimeUnit.SECONDS)) {
                throw new AssertionError("the event thread did not run the task");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        }
        if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }

    public static void keys(String digitsOrChars) {
        for (int i = 0; i < digitsOrChars.length(); i++) {
            key(digitsOrChars.charAt(i));
        }
    }

    /** Presses the key of a game action (Canvas.UP, DOWN, LEFT, RIGHT, FIRE). */
    public static void action(int gameAction) {
        key(Twogo.canvas.getKeyCode(gameAction));
    }

    public static void leftSoft() {
        key(GameCanvas.leftSoftKey);
    }

    public static void rightSoft() {
        key(GameCanvas.rightSoftKey);
    }

    /** Selects the item at index i of the current screen. */
    public static void selectIndex(int i) {
        serially(() -> screen().selectIndex(i));
    }

    /** Paints the canvas once, as the device does after every key. */
    public static void paint() {
        serially(() -> Twogo.canvas.paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics()));
    }

    /** Chooses an entry of the menu (or the item's single command) by its text, with the left soft key as the user does. */
    public static void menu(String entry) {
        waitFor("the screen loaded", () -> !Screen.loading);
        serially(() -> {
            Screen s = screen();
            s.refreshCommands();
            int i = s.menuItems.indexOf(entry);
            if (i < 0) {
                throw new AssertionError("no menu entry " + entry + " in " + s.menuItems);
            }
            if (s.menuItems.size() > 1) {
                s.openMenu();
                s.selectedIndex = i;
            }
        });
        leftSoft();
    }

    /** Selects the first item of the current screen whose text contains the given text. */
    public static FormItem select(String text) {
        FormItem[] found = new FormItem[1];
        serially(() -> {
            Screen s = screen();
            for (int i = 0; i < s.size() && found[0] == null; i++) {
                FormItem item = s.getItem(i);
                if (item.value != null && item.value.indexOf(text) >= 0) {
                    s.selectIndex(i);
                    found[0] = item;
                }
            }
            if (found[0] == null) {
                throw new AssertionError("no item " + text + " on " + s.getTitle() + ": " + texts(s));
            }
        });
        return found[0];
    }

    /** The texts of the current screen's items, one per line. */
    public static String texts(Screen s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.size(); i++) {
            b.append(s.getItem(i).value).append('\n');
        }
        return b.toString();
    }

    public static String text() {
        return texts(screen());
    }

    /** Types text into the text box on the display and chooses its command (e.g. UiConstants.doneCommand). */
    public static void type(String text, javax.microedition.lcdui.Command command) {
        org.microemu.DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        waitFor("a text box", () -> display.getCurrent() instanceof javax.microedition.lcdui.TextBox);
        javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) display.getCurrent();
        box.setString(text);
        serially(() -> display.commandAction(command, box));

        waitFor("the canvas back", () -> display.getCurrent() != box);
    }

    /** Runs a step with each line's answer read and dispatched before its send returns, as on a fast network. */
    public static void withQuickAnswers(Runnable step) {
        ServerConnection real = Twogo.connection;
        ServerConnection quick = new ServerConnection() {
            public void run() {
            }

            public void close() {
            }

            public void sendLine(String line) {
                real.sendLine(line);
                Emulator.sleep(500);
            }
        };
        quick.pending = real.pending;
        quick.setStatus(1);
        Twogo.connection = quick;
        try {
            step.run();
        } finally {
            Twogo.connection = real;
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
