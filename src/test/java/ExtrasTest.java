import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The server's extras in one session of alice: J18 news, J17 GoCredits (server billing and SMS, both unpaid),
 * J20 a server-built form, J21 the phone book upload, J22 the splash and the client information.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExtrasTest {
    private static StringBuffer trace;

    @BeforeClass
    public static void start() throws Exception {
        trace = Emulator.loginTraced("alice", "secret");
    }

    /** Selects the first item showing the text and fires it, after the paint that precedes every key. */
    static void fire(String text) {
        Emulator.waitFor(text + " on the screen", () -> Emulator.text().contains(text));
        Emulator.select(text);
        Emulator.paint();
        Emulator.action(Canvas.FIRE);
    }

    static void waitText(String text) {
        Emulator.waitFor(text + " on the screen", () -> Emulator.text().replace("\n", "").contains(text));
    }

    static void home() {
        for (int i = 0; i < 5 && !Twogo.mainMenu.isShown(); i++) {
            Emulator.rightSoft();
        }
        Emulator.waitFor("the main menu", () -> Twogo.mainMenu.isShown());
    }

    @Test
    public void a_j18UnreadPromptNewsListAndArticle() {
        Emulator.waitFor("the news prompt", () -> Emulator.screen() == Twogo.promptForm);
        waitText("You have unread Zapchat news articles.");
        Emulator.leftSoft();
        Emulator.waitFor("the news list", () -> Emulator.screen() == Twogo.newsForm
                && Emulator.screen().size() == 3);
        assertEquals("Welcome\nNew rooms\nStyles\n", Emulator.text());
        fire("New rooms");
        waitText("two new rooms: North and South.");
        assertTrue(trace.indexOf("alice/socket > NT|2") > 0);
        Emulator.leftSoft();
        assertTrue(Emulator.screen() == Twogo.newsForm);
        for (int i = 0; i < 3; i++) {
            assertEquals(i != 1, ((NotifyItem) Emulator.screen().getItem(i)).isFlagged());
        }
    }

    @Test
    public void b_j17OffersBoughtThroughTheServerAndBySmsStayUnpaid() throws Exception {
        home();
        Emulator.key('7');
        assertEquals("Get 50 ($1.00)\nGet 120 ($2.00)\nGet 50 ($1.00 by SMS)\nGet GoCredits Manually\n",
                Emulator.text());
        fire("Get 120");
        waitText("Your purchase of 120 credits did not go through. No credits were added.");
        Emulator.leftSoft();
        fire("by SMS");
        waitText("A request has been sent for 50 to be added to your account.");
        File sms = new File(Emulator.home, ".microemulator/sms-sent.txt");
        assertTrue(new String(Files.readAllBytes(sms.toPath()), "UTF-8").endsWith("\t31337\tCREDITS alice\n"));
        Emulator.leftSoft();
        waitText("Your SMS purchase of 50 credits was not paid. No credits were added.");
        Emulator.leftSoft();
        assertEquals(0, Emulator.server.getCredits("alice"));
        assertFalse(trace.indexOf("> BU1") > 0);
        home();
        Emulator.key('7');
        fire("Manually");
        waitText("31337 for 50 GoCredits ($1.00 by SMS)");
    }

    @Test
    public void c_j20ServerFormSendsItsButtonKeyAndValues() {
        home();
        Emulator.key('8');
        fire("Gateways");
        fire("Jabber");
        Emulator.waitFor("the form", () -> Emulator.screen().size() == 4 && !Screen.loading);
        Screen form = Emulator.screen();
        assertEquals("Jabber", form.getTitle());
        assertTrue(form.getItem(0) instanceof ImageBlock && form.getItem(3) instanceof ButtonItem);
        Emulator.selectIndex(1);
        Emulator.menu("Edit");
        Emulator.type("alice.j", UiConstants.doneCommand);
        Emulator.selectIndex(2);
        Emulator.menu("Edit");
        Emulator.type("pw9", UiConstants.doneCommand);
        fire("Save");
        waitText("Your Jabber account alice.j was saved.");
        assertTrue(trace.indexOf("alice/socket > GWS|alice.j|pw9") > 0);
    }

    @Test
    public void d_j21PhoneBookUpload() {
        Emulator.leftSoft();
        fire("Phone Book");
        waitText("4 contacts were uploaded.");
        assertTrue(trace.indexOf("> UAP|Mokoena Thabo \\u001f+15550101|Smith Anna \\u001f+15550102|") > 0);
    }

    @Test
    public void e_j22SplashStoredForTheNextStartAndClientInformation() {
        assertTrue(trace.indexOf("alice/socket > V|alice|") > 0);
        assertEquals("s1", RecordStorage.get("splashId"));
        // The next start loads the bundled splash, then shows the stored one in its place.
        RecordStorage.loadResources();
        Image bundled = ImageCache.splashImage;
        Image shown = ImageCache.getSplash();
        assertNotSame(bundled, shown);
        assertEquals(176, shown.getWidth());
        assertEquals(140, shown.getHeight());
    }
}
