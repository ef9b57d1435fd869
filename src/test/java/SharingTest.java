import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J15 sharing photos and files, J16 sharing a friend and GoCredits; alice runs the MIDlet, bob and carol are Peers. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SharingTest {
    static Peer bob;
    static Peer carol;
    static File c;

    @BeforeClass
    public static void start() throws Exception {
        ProfileTest.start();
        bob = ProfileTest.bob;
        carol = ProfileTest.befriend("carol");
        c = new File(Emulator.home, ".microemulator/filesystem/c");
        c.mkdirs();
    }

    @Test
    public void j15SharePhotoAndFile() throws Exception {
        ProfileTest.write("look");
        Emulator.menu("Share Photo");
        ProfileTest.capture();
        String photo = bob.await("SUE|").split("\\|")[1];
        byte[] notes = "Notes of alice\n".getBytes();
        Files.write(new File(c, "notes.txt").toPath(), notes);
        Emulator.menu("Share File");
        ProfileTest.open("c/", "Open");
        ProfileTest.open("notes.txt", "Select");
        String[] file = bob.await("SUE|").split("\\|");
        assertEquals("F|alice|1|notes.txt", file[2] + "|" + file[3] + "|" + file[4] + "|" + file[5]);
        bob.send("SUA|" + file[1]);
        assertArrayEquals(notes, Base64.getDecoder().decode(bob.await("FLP|" + file[1] + "|0|1|").split("\\|")[4]));
        bob.send("SUR|" + photo);
        Emulator.waitFor("photo declined", () -> Emulator.text().contains("bob declined your photo."));

        // After a group invite from carol, bob offers a photo and a file: alice takes the photo and saves it in c/,
        // she rejects the file
        carol.send("CPC");
        carol.send("CPI|" + carol.await("CPC|").substring(4) + "|alice");
        Emulator.waitFor("carol's invite", () -> ContactEntry.findContact("carol@chat.local").isChatOpen());
        byte[] png = ProfileTest.png(30, 20);
        offer("7", png, "");
        offer("8", "memo".getBytes(), "|memo.txt");
        ProfileTest.open("New photo (1kb)", "Accept");
        ProfileTest.open("Download Complete", "Save");
        ProfileTest.open("c/", "Open");
        ProfileTest.open("Save", "Save");
        Emulator.waitFor("saved notice", () -> Emulator.text().contains("chatly_"));
        File[] saved = c.listFiles((d, n) -> n.startsWith("chatly_"));
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
        GameCanvas.setScreen(ContactEntry.findBuddy("bob@chat.local").getOrCreateChat());
        ProfileTest.open("New file (1kb)", "Reject");
        bob.await("SM|alice|alice declined your file.");
    }

    /** bob uploads a photo (no name) or a file (|name) for alice in parts of 100 chars. */
    static void offer(String sendId, byte[] data, String name) throws Exception {
        String b64 = Base64.getEncoder().encodeToString(data);
        int n = (b64.length() + 99) / 100;
        bob.send("SUSF|" + sendId + "|" + n + "|alice@chat.local" + name);
        for (int i = 0; i < n; i++) {
            bob.send("FLP|" + sendId + "|" + i + "|" + b64.substring(i * 100, Math.min(b64.length(), i * 100 + 100)));
        }
    }

    @Test
    public void j16ShareFriendAndCredits() throws Exception {
        ProfileTest.write("look");
        Emulator.menu("Share Friend");
        ProfileTest.open("carol", "Share!");
        String[] shared = bob.await("SUE|").split("\\|");
        assertEquals("C|alice|carol@chat.local", shared[2] + "|" + shared[3] + "|" + shared[4]);
        bob.send("SUA|" + shared[1]);
        carol.await("P|S|bob@chat.local|bob");

        Emulator.withQuickAnswers(() -> shareCredits("5"));
        Emulator.waitFor("not enough prompt", () -> Emulator.screen() == Twogo.promptForm
                && Emulator.text().contains("You do not have enough GoCredits."));
        Emulator.rightSoft();
        Emulator.server.giveCredits("alice", 8);
        shareCredits("5");
        String[] credits = bob.await("SUE|").split("\\|");
        assertEquals("R|alice|5", credits[2] + "|" + credits[3] + "|" + credits[4]);
        bob.send("SUA|" + credits[1]);
        Emulator.waitFor("credits left", () -> AppState.credits == 3);
        assertEquals(5, Emulator.server.getCredits("bob"));
    }

    /** A blank amount is refused; credits held by an open offer cannot be shared again until it is declined. */
    @Test
    public void shareCreditsRules() throws Exception {
        ProfileTest.write("money");
        shareCredits("");
        Emulator.waitFor("blank amount", () -> Emulator.text().contains("Fields cannot be blank."));
        Emulator.server.giveCredits("alice", 10 - Emulator.server.getCredits("alice"));
        shareCredits("6");
        String first = bob.await("SUE|").split("\\|")[1];
        shareCredits("6");
        Emulator.waitFor("not enough prompt", () -> Emulator.text().contains("You do not have enough GoCredits."));
        bob.send("SUR|" + first);
        shareCredits("6");
        assertTrue(bob.await("SUE|").endsWith("|R|alice|6"));
    }

    static void shareCredits(String amount) {
        GameCanvas.setScreen(ContactEntry.findBuddy("bob@chat.local").getOrCreateChat());
        Emulator.menu("Share GoCredits");
        Emulator.screen().getListener().onSelect();
        Emulator.type(amount, UiConstants.doneCommand);
        ProfileTest.open("Send", "Send");
    }
}
