import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the screens' items rest on, on the real screens of a logged-in session: Up/Down between selectable
 * items with wrap-around, an item's own menu in place of the screen's, choosing from a choice group, text rows that
 * Up/Down skip, and paging through them.
 */
public class ItemsTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.login("alice", "secret");
        Emulator.waitFor("the news prompt", () -> Emulator.screen() == Twogo.promptForm);
        Emulator.rightSoft();
    }

    private static void open(char menuKey, String entry) {
        while (!Twogo.mainMenu.isShown()) {
            Emulator.rightSoft();
        }
        Emulator.key(menuKey);
        if (entry != null) {
            Emulator.select(entry);
            Emulator.action(Canvas.FIRE);
        }
    }

    @Test
    public void movesBetweenItemsAndUsesAnItemsOwnMenuAndChoices() {
        open('8', "Chat Settings");
        Screen form = Emulator.screen();
        assertSame(SettingsMenu.chatForm, form);
        ChoiceGroup colour = (ChoiceGroup) form.getItem(0);
        assertSame(colour, form.getCurrentItem());

        // Down goes through every item in turn; Up from the first wraps round to the last (the Save button).
        Emulator.action(Canvas.DOWN);
        assertTrue(form.getCurrentItem() instanceof InputField);
        Emulator.action(Canvas.UP);
        Emulator.action(Canvas.UP);
        assertTrue(form.getCurrentItem() instanceof ButtonItem);
        Emulator.action(Canvas.DOWN);
        assertSame(colour, form.getCurrentItem());

        // The focused choice's options replace the screen's commands in the menu; fire opens it, choosing sets the value.
        Emulator.paint();
        assertEquals(UiConstants.colorNames.length, form.menuItems.size());
        Emulator.action(Canvas.FIRE);
        assertTrue(form.selecting);
        Emulator.action(Canvas.DOWN);
        Emulator.action(Canvas.DOWN);
        Emulator.action(Canvas.FIRE);
        assertEquals(UiConstants.colorNames[2], colour.getText());
        assertEquals(2, colour.getSelectedIndex());

        // The input field's single command, its own, goes straight to its text box.
        Emulator.action(Canvas.DOWN);
        Emulator.paint();
        assertEquals("Edit", form.menuItems.elementAt(0));
        Emulator.leftSoft();
        Emulator.type("nick", UiConstants.doneCommand);
        assertEquals("nick", ((InputField) form.getCurrentItem()).getText());
    }

    @Test
    public void upAndDownSkipTextRows() throws Exception {
        open('5', null);
        Emulator.waitFor("the profile", () -> Twogo.profileScreen.isShown() && Twogo.profileScreen.size() > 5);
        Screen profile = Emulator.screen();
        int last = profile.size() - 1;
        assertTrue(profile.getItem(last) instanceof ButtonItem);
        assertTrue(profile.getItem(1) instanceof SizedItem);

        // Up/Down proper skip the text rows: the Edit button is the only item they can reach.
        Emulator.serially(() -> profile.selectIndex(1));
        Emulator.serially(() -> profile.moveDown());
        assertEquals(last, profile.currentIndex);
        Emulator.serially(() -> profile.moveUp());
        assertEquals(last, profile.currentIndex);

        // Removing the selected last item selects the new last one.
        Emulator.serially(() -> profile.removeItem(last, true));
        assertEquals(last - 1, profile.currentIndex);

        // A menu longer than its window scrolls with the selection; a tap on its first row picks the entry shown there.
        Emulator.serially(() -> {
            profile.selectIndex(1);
            for (int i = 0; i < 20; i++) {
                profile.addCommand("Entry " + i);
            }
            profile.openMenu();
        });
        Emulator.paint();
        for (int i = 0; i < 40 && profile.firstVisible == 0; i++) {
            Emulator.action(Canvas.DOWN);
        }
        java.lang.reflect.Field menuY = Screen.class.getDeclaredField("menuY");
        menuY.setAccessible(true);
        int firstRowY = menuY.getInt(null) + 4 + GameConfig.defaultFont.getHeight() + 1;
        Emulator.serially(() -> profile.handlePointerPress(120, firstRowY));
        assertEquals(profile.firstVisible, profile.selectedIndex);
        Emulator.rightSoft();
    }

    @Test
    public void pagesThroughAChatLongerThanTheScreen() throws Exception {
        Peer bob = ProfileTest.befriend("bob");
        for (int i = 0; i < 20; i++) {
            bob.send("M|alice@chat.local|line " + i);
        }
        Contact chat = ContactEntry.findContact("bob@chat.local");
        Emulator.waitFor("bob's lines", () -> chat.isChatOpen() && Emulator.texts(chat.chatWindow).contains("line 19"));
        Emulator.serially(() -> chat.onSelect());
        Screen view = Emulator.screen();
        assertSame(chat.chatWindow, view);

        // Every row of a chat is text: Up/Down proper find nothing to select, paging moves one row past the bottom
        // into view at a time, down to the last.
        Emulator.selectIndex(0);
        Emulator.serially(() -> view.moveDown());
        assertEquals(0, view.currentIndex);
        int steps = 0;
        while (view.currentIndex != view.size() - 1 && steps++ < 40) {
            int next = view.currentIndex + 1;
            while (next < view.size() - 1 && view.getItemY(next) + view.getItem(next).getHeight() <= Screen.bottomY) {
                next++;
            }
            Emulator.action(Canvas.DOWN);
            assertEquals(next, view.currentIndex);
            assertTrue(view.getItemY(next) + view.getItem(next).getHeight() <= Screen.bottomY);
        }
        assertTrue(steps > 1);
        bob.close();
    }
}
