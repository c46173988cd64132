import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Runs Casino Roulette in MicroEmulator's headless phone, booted once per test JVM, and plays it by its keys.
public class Phone {
    /**
     * These are the soft key codes a full-screen Nokia canvas reports.
     */
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        // Each wait gives up after 20 s, checking every 2 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(2);
        }
    }

    public static boolean ended(Casino_Roulette midlet) {
        // The phone drops a MIDlet's context once it has ended.
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    // Ends the running MIDlet, if any, as its exit does.
    public static void end() {
        Casino_Roulette midlet = Casino_Roulette.instance;
        if (midlet != null && !ended(midlet)) midlet.exitApp();
    }

    // Starts the MIDlet: the first time through the headless host, later as the phone starts it again.
    public static Casino_Roulette launch() throws Exception {
        end();
        Casino_Roulette old = Casino_Roulette.instance;
        // The headless host is booted only on the first start. Later starts go through initMIDlet
        // on the running emulator.
        if (old == null) {
            Headless.main(new String[] {"--appclassloader", "system",
                "--propertiesjad", "src/main/jad/Casino_Roulette.jad", "Casino_Roulette"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        // This relies on each start setting Casino_Roulette.instance to the new MIDlet.
        waitFor("the MIDlet to start", () -> Casino_Roulette.instance != old);
        return Casino_Roulette.instance;
    }

    // Brings the game menu up from wherever the game is, starting the MIDlet if it is not running.
    public static Casino_Roulette menu() throws Exception {
        Casino_Roulette midlet = Casino_Roulette.instance;
        Casino_Roulette m = midlet == null || ended(midlet) ? launch() : midlet;
        waitFor("the game menu", () -> {
            // The left soft key backs out of the current screen. It is not pressed while loading
            // or while a name box is being cancelled.
            if (!cancelName(m) && m.loadingScreen == null && MainCanvas.currentScreen != m.gameMenu) {
                press(LEFT_SOFT);
            }
            // isShown makes sure the canvas is really on the display, not just that the screen has
            // been set.
            return m.gameMenu != null && MainCanvas.currentScreen == m.gameMenu && MainCanvas.instance.isShown();
        });
        return m;
    }

    public static void choose(String item) throws Exception {
        TextScreen menu = menu().gameMenu;
        int line = 0;
        while (!menu.lines[line].trim().equals(item)) line++;
        while (menu.selectedLine != line) press(key(menu.selectedLine < line ? Canvas.DOWN : Canvas.UP));
        press(LEFT_SOFT);
    }

    // A new game at its table, the first-game hint gone; a record that the menu asks for is cancelled.
    public static RouletteGame newGame() throws Exception {
        choose("Новая игра");
        Casino_Roulette m = Casino_Roulette.instance;
        waitFor("a new game", () -> {
            cancelName(m);
            return MainCanvas.currentScreen == m.rouletteScreen && m.game.messageTimer == 0;
        });
        return m.game;
    }

    // Cancels the name box if the records table is asking for a name; true if it was.
    static boolean cancelName(Casino_Roulette m) throws Exception {
        if (!(m.display.getCurrent() instanceof TextBox)) return false;
        answerName(m.session.cancelCommand);
        return true;
    }

    // The name box, once the phone shows it and the canvas has been told it is hidden (as a player sees it before typing).
    public static TextBox nameBox() throws Exception {
        Casino_Roulette m = Casino_Roulette.instance;
        waitFor("the name to be asked", () -> m.display.getCurrent() instanceof TextBox);
        AtomicBoolean told = new AtomicBoolean();
        // callSerially runs after the events already queued, so by the time it runs, hideNotify
        // has been delivered.
        m.display.callSerially(() -> told.set(true)); // queued after the canvas's hideNotify
        waitFor("the canvas to be told it is hidden", told::get);
        return (TextBox) m.display.getCurrent();
    }

    // Answers the name box once, as its key does, and waits until the phone shows the canvas again.
    public static void answerName(Command command) throws Exception {
        // commandAction is called directly on the MIDlet instead of through the TextBox's key.
        Casino_Roulette.instance.commandAction(command, nameBox());
        waitFor("the canvas again", () -> MainCanvas.instance.isShown());
    }

    // Takes the winnings of a new game and enters them in the records under the name.
    public static void enterRecord(String name) throws Exception {
        newGame();
        choose("Забрать выигрыш");
        press(LEFT_SOFT);
        nameBox().setString(name);
        answerName(Casino_Roulette.instance.session.confirmCommand);
        menu();
    }

    public static int key(int gameAction) {
        return MainCanvas.instance.getKeyCode(gameAction);
    }

    public static void press(int keyCode) {
        MainCanvas.instance.keyPressed(keyCode);
        MainCanvas.instance.keyReleased(keyCode);
    }

    // Presses a key at the table and waits for the game's loop to take it.
    public static void play(int keyCode) throws Exception {
        RouletteGame g = Casino_Roulette.instance.game;
        press(keyCode);
        // The key counts as taken once the loop has cleared every pending flag.
        waitFor("the game to take the key", () -> !(g.pendingSelect || g.pendingConfirm
            || g.pendingUp || g.pendingDown || g.pendingLeft || g.pendingRight));
    }

    // Spins the wheel with 5 and stops it at once; the game's random is seeded so that it stops at the number.
    public static void spin(int number) throws Exception {
        int seed = 0;
        while (Math.floorMod(new Random(seed).nextInt(), 38) - 1 != number) seed++;
        Casino_Roulette.instance.game.random = new Random(seed);
        // The first 5 starts the spin and the second stops it.
        play(Canvas.KEY_NUM5);
        play(Canvas.KEY_NUM5);
    }

    // The screen's text as its lines show it, wrapped lines joined again.
    public static String text(TextScreen screen) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < screen.lineCount; i++) s.append(screen.lines[i]);
        return s.toString();
    }
}
