import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J13 my profile and J14 profile pictures; alice runs the MIDlet, bob is a scripted friend (Peer). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {
    static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.login("alice", "secret");
        Emulator.waitFor("news prompt", () -> Emulator.screen() == Twogo.promptForm);
        Emulator.rightSoft();
        bob = befriend("bob");
    }

    /** A scripted user asks alice for friendship and she accepts it on his request row. */
    static Peer befriend(String name) throws Exception {
        Peer p = new Peer(name, "secret");
        p.send("RA|alice@chat.local|Alice|Friends|0");
        String id = name + "@chat.local";
        Emulator.waitFor("request of " + name, () -> ContactEntry.findById(id) instanceof FriendRequest);
        ((FriendRequest) ContactEntry.findById(id)).onAction("Accept Friend");
        p.await("REE|alice@chat.local");
        Emulator.waitFor(name + " as friend", () -> ContactEntry.findBuddy(id) != null);
        return p;
    }

    /** The profile's command that opens the stars ranks. */
    private static String starsEntry() {
        for (int i = 0; i < Twogo.profileScreen.commands.size(); i++) {
            String c = (String) Twogo.profileScreen.commands.elementAt(i);
            if (c.endsWith(" Stars")) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void j13MyProfile() throws Exception {
        write("hello bob");
        Emulator.server.giveCredits("alice", 7);
        Emulator.keys("01");
        Emulator.waitFor("profile from the server", () -> shown().contains("GoCredits: 7"));
        String profile = shown();
        assertTrue(profile, profile.contains("Username: alice") && profile.contains("Currently: Online")
                && profile.contains("Star: Novice") && profile.contains("Your Star Progress 1%"));

        Emulator.menu("Update Status");
        Emulator.type("Gone fishing", UiConstants.doneCommand);
        bob.await("STU|alice@chat.local|Gone fishing|");
        Emulator.waitFor("new status on the profile", () -> shown().contains("alice Gone fishing"));

        Emulator.menu("Change Presence");
        choose("Away");
        bob.await("P|B|alice@chat.local");
        Emulator.waitFor("away on the profile", () -> shown().contains("Currently: Away"));
        Emulator.keys("05");
        assertTrue(Emulator.screen() instanceof PresenceForm);
        choose("Online");
        bob.await("P|A|alice@chat.local");

        Emulator.menu(starsEntry());

        String stars = Emulator.text();
        assertTrue(stars, stars.contains("Your star: Novice") && stars.contains("Points: 1 of 100"));
        Emulator.rightSoft();
        assertTrue(Emulator.screen() == Twogo.profileScreen);
    }

    @Test
    public void j14ProfilePictures() throws Exception {
        Emulator.keys("01");
        Emulator.waitFor("own profile", () -> shown().contains("Username: alice"));
        Emulator.menu("Profile Pic from Cam");
        capture();
        String id = bob.await("PIU|alice@chat.local|").split("\\|")[2];
        assertEquals("96x72", size(picture(bob, id, 'M')));
        Emulator.waitFor("own picture on the profile", () -> field(Emulator.screen().getItem(0), "image") != null);

        File c = new File(Emulator.home, ".microemulator/filesystem/c");
        c.mkdirs();
        Files.write(new File(c, "me.png").toPath(), png(50, 40));
        Object camPicture = field(Emulator.screen().getItem(0), "image");
        Emulator.menu("Profile Pic from File");
        open("c/", "Open");
        open("me.png", "Select");
        String id2 = bob.await("PIU|alice@chat.local|").split("\\|")[2];
        assertEquals("32x26", size(picture(bob, id2, 'T')));
        Emulator.waitFor("the profile with the new picture", () -> Emulator.screen() == Twogo.profileScreen
                && field(Emulator.screen().getItem(0), "image") != camPicture);

        // bob uploads a picture; alice sees its thumbnail in his row and chat header and the larger one on request
        String b64 = Base64.getEncoder().encodeToString(png(64, 48));
        int n = (b64.length() + 99) / 100;
        for (int i = 0; i < n; i++) {
            bob.send("IS|5|" + n + "|" + i + "|" + b64.substring(i * 100, Math.min(b64.length(), i * 100 + 100)));
        }
        bob.send("PIU|5");
        bob.await("PIU|bob@chat.local|2001");
        Buddy buddy = ContactEntry.findBuddy("bob@chat.local");
        Emulator.waitFor("new picture id of bob", () -> buddy.getUserId().longValue() == 2001);
        Emulator.waitFor("bob's thumbnail", () -> field(buddy.getOrCreateChat().getItem(0), "image") != null
                && field(buddy.getView(), "avatar") != null);
        assertEquals(24, ((Image) field(buddy.getView(), "avatar")).getHeight());
        GameCanvas.setScreen(buddy.getOrCreateChat());
        Emulator.menu("View Profile Pic");
        Emulator.waitFor("bob's picture", () -> Twogo.textScreen.isShown() && Twogo.textScreen.size() > 0
                && Twogo.textScreen.getItem(Twogo.textScreen.size() - 1).getHeight() == 72);
        Emulator.leftSoft();
    }

    /** Back on the viewfinder sends nothing, Retake sends only the second picture, a file that is no picture is refused. */
    @Test
    public void pictureRules() throws Exception {
        Emulator.keys("01");
        Emulator.waitFor("own profile", () -> shown().contains("Username: alice"));
        long before = AppState.getPictureId().longValue();
        Emulator.menu("Profile Pic from Cam");
        Emulator.waitFor("viewfinder", () -> GameCanvas.isNotCurrent());
        AnimationManager.instance.keyPressed(GameCanvas.rightSoftKey);
        Emulator.waitFor("profile again", () -> Emulator.screen() == Twogo.profileScreen && !GameCanvas.isNotCurrent());
        Emulator.menu("Profile Pic from Cam");
        Emulator.waitFor("viewfinder", () -> GameCanvas.isNotCurrent());
        AnimationManager.instance.keyPressed(GameCanvas.leftSoftKey);
        Emulator.waitFor("preview", () -> Emulator.screen() == Twogo.promptForm && !GameCanvas.isNotCurrent());
        Emulator.rightSoft();
        capture();
        assertEquals("PIU|alice@chat.local|" + (before + 1), bob.await("PIU|alice@chat.local|").substring(0, 25));

        File c = new File(Emulator.home, ".microemulator/filesystem/c");
        c.mkdirs();
        Files.write(new File(c, "notes.txt").toPath(), "no picture".getBytes());
        Emulator.menu("Profile Pic from File");
        open("c/", "Open");
        open("notes.txt", "Select");
        Emulator.waitFor("refusal", () -> Emulator.text().contains("The picture could not be read."));
        assertEquals(before + 1, AppState.getPictureId().longValue());
    }

    /** Opens the chat with bob from his row and writes to him. */
    static void write(String text) {
        ContactEntry.findBuddy("bob@chat.local").onSelect();
        Emulator.menu("Write");
        Emulator.type(text, UiConstants.sendCommand);
        bob.await("M|alice@chat.local|" + text);
    }

    /** Takes a picture with the stand-in camera and uses it. */
    static void capture() {
        Emulator.waitFor("viewfinder", () -> GameCanvas.isNotCurrent());
        AnimationManager.instance.keyPressed(GameCanvas.leftSoftKey);
        Emulator.waitFor("preview", () -> Emulator.screen() == Twogo.promptForm && !GameCanvas.isNotCurrent());
        Emulator.leftSoft();
    }

    /** Picks a row of the list (a FileBrowser listing, the presence list) by its text and chooses its command. */
    static void open(String row, String command) {
        Emulator.waitFor(row, () -> Emulator.text().contains(row));
        Emulator.select(row);
        Emulator.menu(command);
    }

    static void choose(String presence) {
        open(presence, "Select");
    }

    /** Asks the server for a picture as the scripted user and decodes its chunks. */
    static BufferedImage picture(Peer p, String picId, char size) throws Exception {
        p.send("IS|" + picId + "|" + size);
        StringBuilder b = new StringBuilder();
        String[] f;
        do {
            f = p.await("IS|" + picId + "|" + size + "|").split("\\|");
            b.append(f[5]);
        } while (Integer.parseInt(f[3]) < Integer.parseInt(f[4]) - 1);
        return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(b.toString())));
    }

    static String size(BufferedImage image) {
        return image.getWidth() + "x" + image.getHeight();
    }

    static byte[] png(int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillOval(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** What the current screen shows: item texts, the profile rows' labels and wrapped lines, the gauge's value. */
    static String shown() {
        Screen s = Emulator.screen();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.size(); i++) {
            FormItem item = s.getItem(i);
            Object head = item instanceof MessageItem ? field(item, "title") : item instanceof TextImageItem
                    ? field(item, "name") : item instanceof SliderItem ? field(item, "title") : item.value;
            b.append(head);
            Object lines = field(item, "lines");
            for (int j = 0; lines != null && j < ((String[]) lines).length; j++) {
                b.append(' ').append(((String[]) lines)[j]);
            }
            if (item instanceof SliderItem) {
                b.append(' ').append(field(item, "progress")).append('%');
            }
            b.append('\n');
        }
        return b.toString();
    }

    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }
}
