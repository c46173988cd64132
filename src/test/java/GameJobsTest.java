/*
 * Drives the whole MIDlet through Phone, pressing keys on the canvas and waiting for the game loop
 * and screens to react, then checks each screen, the bank and the flags. Tests that touch the
 * saved game either rewrite or delete the "crscore" store, or end the MIDlet so that its exit
 * saves, and then launch again. Phone.spin seeds the game's random so that a round lands on a
 * chosen number, which makes the payouts exact. Tests share the running MIDlet and static state,
 * so each one first reaches a known screen with Phone.menu or Phone.newGame.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Each job of the game, played through its keys in the headless phone.
public class GameJobsTest {
    static final int ONE = Canvas.KEY_NUM1;
    static final int FIVE = Canvas.KEY_NUM5;

    /**
     * The pound key is checked on the loading logo, and the menu line must show the switched sound
     * state once the menu appears.
     */
    @Test
    public void startReachesTheMenuAndPoundOnTheLogoSwitchesSound() throws Exception {
        Casino_Roulette m = Phone.launch();
        Phone.waitFor("the logo", () -> m.gameStarted);
        LoadingScreen logo = m.loadingScreen;
        assertSame(logo, MainCanvas.currentScreen);
        boolean muted = RouletteGame.soundMuted;
        Phone.press(Canvas.KEY_POUND);
        assertEquals(!muted, RouletteGame.soundMuted);
        Phone.waitFor("the game menu", () -> m.gameMenu != null && MainCanvas.currentScreen == m.gameMenu);
        assertEquals("Casino Roulette", m.gameMenu.title);
        assertTrue(Arrays.asList(m.gameMenu.lines).contains(muted ? "Звуки вкл. " : "Звуки откл. "));
    }

    /**
     * Writes a one-byte saved record: it is too short for the int that starts the record, so
     * loading fails and the error screen replaces the menu.
     */
    @Test
    public void failingLoadingStepShowsTheErrorAndItsOkEndsTheMidlet() throws Exception {
        Phone.menu();
        Phone.end();
        RecordStore store = RecordStore.openRecordStore("crscore", true);
        byte[] unreadable = {1};
        if (store.getNumRecords() == 0) store.addRecord(unreadable, 0, 1);
        else store.setRecord(1, unreadable, 0, 1);
        store.closeRecordStore();
        try {
            Casino_Roulette m = Phone.launch();
            Phone.waitFor("the error screen", () -> m.alertScreen != null && MainCanvas.currentScreen == m.alertScreen);
            assertEquals("Невозможно загрузить ресурсы.", Phone.text(m.alertScreen));
            assertFalse(m.gameStarted);
            Phone.press(Phone.LEFT_SOFT);
            assertTrue(Phone.ended(m));
        } finally {
            // Deleting the store keeps the broken record from reaching the tests that follow.
            RecordStore.deleteRecordStore("crscore");
        }
    }

    /**
     * The right soft key is pressed while the MIDlet is still on its logo, so the exit is taken
     * before loading can finish.
     */
    @Test
    public void exitWhileLoadingEndsTheMidlet() throws Exception {
        Phone.menu();
        Phone.end();
        RecordStore store = RecordStore.openRecordStore("crscore", true);
        Casino_Roulette m;
        synchronized (store) { // the phone's storage is busy, so loading waits at its first step
            m = Phone.launch();
            assertSame(m.loadingScreen, MainCanvas.currentScreen);
            Phone.press(Phone.RIGHT_SOFT);
        }
        Casino_Roulette midlet = m;
        Phone.waitFor("the MIDlet to end", () -> Phone.ended(midlet));
        assertFalse(m.gameStarted);
    }

    /**
     * Pausing and resuming during loading must not build a new roulette screen; the same instance
     * is still there once the menu is reached.
     */
    @Test
    public void pauseAndResumeWhileLoadingGoOnWithTheOneLoading() throws Exception {
        Phone.menu();
        Phone.end();
        RecordStore store = RecordStore.openRecordStore("crscore", true);
        Casino_Roulette m;
        RouletteScreen rouletteScreen;
        synchronized (store) { // loading waits at its first step while the phone pauses and resumes the MIDlet
            m = Phone.launch();
            Casino_Roulette midlet = m;
            Phone.waitFor("loading to begin", () -> midlet.session != null);
            rouletteScreen = m.rouletteScreen;
            MIDletBridge.getMIDletAccess(m).pauseApp();
            MIDletBridge.getMIDletAccess(m).startApp();
        }
        Phone.menu();
        assertSame(rouletteScreen, m.rouletteScreen);
    }

    /**
     * The game starts with a bank of 500, and the stake of 24 on the straight for 22 leaves 476.
     */
    @Test
    public void roundPaysTheStakeAsTheSpotAndNumberMakeIt() throws Exception {
        RouletteGame g = Phone.newGame();
        int right = Phone.key(Canvas.RIGHT);
        Phone.play(right);
        Phone.play(right); // from the straight on 19 to the straight on 22
        Phone.play(ONE);
        assertEquals(10, g.chipValue);
        Phone.play(Phone.key(Canvas.UP));
        Phone.play(Phone.key(Canvas.LEFT));
        Phone.play(right);
        Phone.play(Phone.key(Canvas.DOWN));
        assertEquals(24, g.chipValue);
        Phone.play(FIVE);
        assertEquals(476, RouletteGame.model.getChips());
        Phone.spin(22);
        Phone.waitFor("the round to end", () -> g.state == 0 && g.messageTimer == 0);
        // A straight pays 36 times its stake, with the stake counted in: 476 + 864 = 1340. The
        // settled bets are then cleared from the table.
        assertEquals(476 + 24 * 36, RouletteGame.model.getChips());
        assertFalse(RouletteGame.model.hasBets());
    }

    /**
     * Pressing 5 with nothing staked shows the prompt and leaves the game in state 0 instead of
     * spinning.
     */
    @Test
    public void spinWithoutStakeAsksForOne() throws Exception {
        RouletteGame g = Phone.newGame();
        Phone.play(FIVE);
        assertEquals(0, g.state);
        assertEquals("Сначала \nвы должны\nсделать ставку. ", g.message);
        long shown = System.currentTimeMillis();
        Phone.waitFor("the message to go", () -> g.messageTimer == 0);
        assertTrue("the message stays up for its 20 frames", System.currentTimeMillis() - shown > 700);
    }

    /**
     * Stakes of 25 on 20 spots use the whole 500, so 1 shows the empty-bank warning instead of
     * taking a chip.
     */
    @Test
    public void emptyBankWarnsAndLosingItAllEndsTheGame() throws Exception {
        Casino_Roulette m = Phone.menu();
        RouletteGame g = Phone.newGame();
        int right = Phone.key(Canvas.RIGHT);
        for (int spot = 0; spot < 20; spot++) { // 25 on each of 20 spots of the row of 1, 4 ... 34
            Phone.play(ONE);
            Phone.play(right);
            Phone.play(FIVE);
            Phone.play(right);
        }
        assertEquals(0, RouletteGame.model.getChips());
        Phone.play(ONE);
        assertTrue(g.message.startsWith("В банке $0."));
        Phone.waitFor("the warning to go", () -> g.messageTimer == 0);
        // The wheel is stopped on 3, and the test then waits for state 3, the out-of-money message
        // and the result screen, after which no game is in progress.
        Phone.spin(3);
        Phone.waitFor("the bank to run out", () -> g.state == 3);
        assertTrue(g.message.startsWith("У вас\nнедостаточно\nденег"));
        Phone.waitFor("the result screen", () -> m.resultScreen != null && MainCanvas.currentScreen == m.resultScreen);
        assertEquals("Итог игры", m.resultScreen.title);
        assertFalse(m.gameInProgress);
    }

    /**
     * A chip of 10 on the starting spot leaves 490; pausing through the menu and choosing to
     * continue must keep both the bank and that bet.
     */
    @Test
    public void pauseAndContinueKeepTheTable() throws Exception {
        Casino_Roulette m = Phone.menu();
        RouletteGame g = Phone.newGame();
        Phone.play(ONE);
        Phone.play(FIVE);
        Phone.press(Phone.LEFT_SOFT);
        assertSame(m.gameMenu, MainCanvas.currentScreen);
        assertTrue(g.paused);
        Phone.choose("Продолжить");
        assertSame(m.rouletteScreen, MainCanvas.currentScreen);
        assertFalse(g.paused);
        assertEquals(490, RouletteGame.model.getChips());
        assertEquals(10, RouletteGame.model.getBet(g.ballPos, g.ballStep));
    }

    /**
     * A new game's bank of 500 counts as a record here, so the name box is shown. Once the name is
     * confirmed, the table marks the new row with "> " at its one-based position. Because the game
     * is over, the menu then offers a new game.
     */
    @Test
    public void takingTheWinningsEntersTheRecord() throws Exception {
        Casino_Roulette m = Phone.menu();
        Phone.newGame();
        Phone.choose("Забрать выигрыш");
        assertSame(m.resultScreen, MainCanvas.currentScreen);
        Phone.press(Phone.LEFT_SOFT);
        Phone.nameBox().setString("Победитель");
        Phone.answerName(m.session.confirmCommand);
        TextScreen table = (TextScreen) MainCanvas.currentScreen;
        assertEquals("Рекорды", table.title);
        assertTrue(Phone.text(table).contains("> " + (m.session.newEntry + 1) + ". Победитель $500"));
        Phone.press(Phone.LEFT_SOFT);
        assertSame(m.gameMenu, MainCanvas.currentScreen);
        assertEquals("Новая игра", m.gameMenu.lines[0]);
    }

    /**
     * Opened from the menu, the table shows the entered record with no row marked.
     */
    @Test
    public void recordsFromTheMenuShowTheTable() throws Exception {
        Phone.enterRecord("Чемпион");
        Casino_Roulette m = Phone.menu();
        Phone.choose("Рекорды");
        TextScreen table = (TextScreen) MainCanvas.currentScreen;
        assertEquals("Рекорды", table.title);
        assertTrue(Phone.text(table).contains(". Чемпион $500"));
        assertFalse(Phone.text(table).contains(">"));
        Phone.press(Phone.LEFT_SOFT);
        assertSame(m.gameMenu, MainCanvas.currentScreen);
    }

    /**
     * Leaving a game with a bet placed and choosing a new game asks for a name first; cancelling
     * it must still start at 500 with no bets, and the bet bar shows 0.
     */
    @Test
    public void newGameOverAnUnsubmittedRecordAsksTheNameThenStartsAt500() throws Exception {
        Casino_Roulette m = Phone.menu();
        Phone.newGame();
        Phone.play(ONE);
        Phone.play(FIVE);
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose("Новая игра");
        Phone.answerName(m.session.cancelCommand);
        assertSame(m.rouletteScreen, MainCanvas.currentScreen);
        assertEquals(500, RouletteGame.model.getChips());
        assertFalse(RouletteGame.model.hasBets());
        assertEquals("0", m.game.betText); // the stake left on the starting spot is gone from the bar
    }

    /**
     * The menu line and the pound key each flip the same static flag; pound also starts
     * soundTimer.
     */
    @Test
    public void soundSwitchesFromTheMenuAndWithPoundInTheGame() throws Exception {
        Casino_Roulette m = Phone.menu();
        boolean muted = RouletteGame.soundMuted;
        Phone.choose(muted ? "Звуки откл." : "Звуки вкл.");
        assertEquals(!muted, RouletteGame.soundMuted);
        assertTrue(Arrays.asList(m.gameMenu.lines).contains(muted ? "Звуки вкл. " : "Звуки откл. "));
        RouletteGame g = Phone.newGame();
        Phone.press(Canvas.KEY_POUND);
        assertEquals(muted, RouletteGame.soundMuted);
        assertTrue(g.soundTimer > 0);
    }

    /**
     * The about screen's second line is built from the JAD's MIDlet-Version property and must not
     * show "null".
     */
    @Test
    public void helpAboutAndCreditsOpenFromTheMenu() throws Exception {
        Casino_Roulette m = Phone.menu();
        Phone.choose("Помощь");
        assertSame(m.helpScreen, MainCanvas.currentScreen);
        assertTrue(Phone.text(m.helpScreen).contains("у вас есть 500 монет"));
        assertTrue(Phone.text(m.helpScreen).contains("<#> = включить/"));
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose("О программе");
        assertSame(m.aboutScreen, MainCanvas.currentScreen);
        assertEquals("Casino Roulette", m.aboutScreen.lines[0]);
        assertEquals("Версия " + m.getAppProperty("MIDlet-Version"), m.aboutScreen.lines[1]);
        assertFalse(Phone.text(m.aboutScreen).contains("null"));
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose("Авторы");
        assertSame(m.authorsScreen, MainCanvas.currentScreen);
        int down = Phone.key(Canvas.DOWN);
        // Only keyPressed is sent, so the key stays held until the credits return to the menu;
        // keyReleased then lets it go.
        MainCanvas.instance.keyPressed(down); // held down, the credits scroll faster
        Phone.waitFor("the credits to end", () -> MainCanvas.currentScreen == m.gameMenu);
        MainCanvas.instance.keyReleased(down);
    }

    /**
     * A record is entered first so the table is not empty. A round and a second stake with a
     * cursor move follow, so the saved bets, bank, cursor and table are all different from their
     * starting values.
     */
    @Test
    public void exitSavesTheGameForTheNextStart() throws Exception {
        Phone.enterRecord("Хранитель");
        Casino_Roulette m = Phone.menu();
        RouletteGame g = Phone.newGame();
        Phone.play(ONE);
        Phone.play(FIVE);
        Phone.spin(3);
        Phone.waitFor("the round to end", () -> g.state == 0 && g.messageTimer == 0);
        Phone.play(Phone.key(Canvas.RIGHT));
        Phone.play(ONE);
        Phone.play(FIVE);
        Phone.play(Phone.key(Canvas.UP));
        int[] bets = RouletteGame.model.bets.clone();
        int chips = RouletteGame.model.getChips();
        int pos = g.ballPos;
        int step = g.ballStep;
        String[] names = m.session.names.clone();
        int[] scores = m.session.scores.clone();
        int launches = AppSession.launchCount;
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose("Выход");
        assertTrue(Phone.ended(m));

        // launchCount is zeroed before the relaunch, so the equal value checked at the end can
        // only come from the record saved at exit.
        AppSession.launchCount = 0; // a new start has its statics fresh
        Casino_Roulette next = Phone.launch();
        Phone.menu();
        assertEquals("Продолжить", next.gameMenu.lines[0]);
        assertArrayEquals(bets, RouletteGame.model.bets);
        assertEquals(chips, RouletteGame.model.getChips());
        assertEquals(pos, next.game.ballPos);
        assertEquals(step, next.game.ballStep);
        assertArrayEquals(names, next.session.names);
        assertArrayEquals(scores, next.session.scores);
        assertEquals(launches, AppSession.launchCount);
    }
}
