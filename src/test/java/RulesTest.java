/*
 * Checks the betting rules on fresh BetTable objects, and the cursor, text wrapping and records
 * table against the running MIDlet through Phone. The payout test goes through each row of SPOTS:
 * it stakes on the spot, then checks both the payout and the losing flag on a hit and on a miss.
 * The cursor test starts at (12,4) and searches outward through the four moves until no new spot
 * appears. The records test drives a separate AppSession on its own store name through enter, so
 * the game's table is left unchanged.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

// The rules that the jobs rest on: payouts, stakes, the cursor, text wrapping and the records.
public class RulesTest {
    // A spot as the cursor names it (ballPos, ballStep), a number it covers, one it doesn't, its multiple.
    static final int[][] SPOTS = {
        {12, 4, 19, 22, 36}, // straight 19
        {12, 3, 19, 21, 18}, // split 19-20
        {13, 4, 22, 20, 18}, // split 19-22
        {12, 5, 21, 22, 12}, // street 19-21
        {13, 3, 23, 21, 9}, // corner 19-20-22-23
        {13, 5, 24, 25, 6}, // six-line 19-24
        {0, 6, 12, 13, 3}, // dozen 1-12
        {24, 0, 36, 35, 3}, // column 3 ... 36
        {1, 8, 18, 19, 2}, // 1-18
        {5, 8, 2, 3, 2}, // even
        {9, 8, 2, 1, 2}, // black
        {13, 8, 1, 2, 2}, // red
        {17, 8, 1, 2, 2}, // odd
        {21, 8, 36, 18, 2}, // 19-36
        {-2, 4, 0, -1, 36}, // 0
        {-2, 0, -1, 0, 36}, // 00
        {-2, 2, 0, 1, 18}, // split 0-00
    };

    @Test
    public void eachSpotPaysItsMultipleOnAHitAndIsFlaggedOnAMiss() {
        for (int[] s : SPOTS) {
            String spot = "spot " + s[0] + "," + s[1];
            // Maps a spot to its losingSpots slot: step 8 folds onto row 7, and pos from -2 to 24
            // gives 27 columns. For example, (-2,0) maps to 0, (24,0) to 26, and (21,8) to 7 * 27
            // + 23 = 212.
            int index = (s[1] == 8 ? 7 : s[1]) * 27 + s[0] + 2;
            BetTable table = new BetTable();
            table.placeBet(s[0], s[1], 2);
            assertEquals(spot, 2 * s[4], table.calcPayout(s[2]));
            assertFalse(spot, RouletteGame.losingSpots[index]);
            assertEquals(spot, 0, table.calcPayout(s[3]));
            assertTrue(spot, RouletteGame.losingSpots[index]);
            // In SPOTS, -1 stands for 00, so outside bets must lose on both 0 and 00.
            if (s[1] >= 6 || s[0] == 24) { // an outside bet
                assertEquals(spot, 0, table.calcPayout(0));
                assertEquals(spot, 0, table.calcPayout(-1));
            }
        }
        BetTable zeros = new BetTable();
        zeros.placeBet(-2, 2, 1);
        assertEquals(18, zeros.calcPayout(-1));
    }

    /**
     * 26 exceeds the cap of 25, and 20 followed by 6 would make 26. Nineteen full spots plus the
     * 20 come to 495, which leaves 5 and refuses a stake of 6. Removing the 20 refunds it to 25
     * and leaves 475 staked. Nothing remains on (12,4), so removing 1 from it fails.
     */
    @Test
    public void stakesStayWithin25ASpotAndTheBankAndRemovingRefunds() {
        BetTable table = new BetTable();
        assertFalse(table.placeBet(12, 4, 26));
        assertTrue(table.placeBet(12, 4, 20));
        assertFalse(table.placeBet(12, 4, 6));
        assertTrue(table.canSetBet(12, 4, 25));
        assertFalse(table.canSetBet(12, 4, 26));
        for (int pos = 0; pos < 19; pos++) table.placeBet(pos, 3, 25);
        assertEquals(5, table.getChips());
        assertFalse(table.placeBet(13, 4, 6));
        assertFalse(table.canSetBet(12, 4, 26));
        assertTrue(table.removeBet(12, 4, 20));
        assertEquals(25, table.getChips());
        assertEquals(475, table.totalBet);
        assertFalse(table.removeBet(12, 4, 1));
    }

    /**
     * The spots are set straight on the live game's ballPos and ballStep. Each one reached must
     * accept a bet, read it back, and pay on at least one number from -1 to 36. Phone.newGame at
     * the end leaves the game at a fresh table.
     */
    @Test
    public void theCursorReachesOnlySpotsThatAreReadBackAndPaid() throws Exception {
        RouletteGame g = Phone.menu().game;
        List<int[]> todo = new ArrayList<int[]>();
        Set<String> seen = new HashSet<String>();
        todo.add(new int[] {12, 4});
        seen.add("12,4");
        while (!todo.isEmpty()) {
            int[] at = todo.remove(0);
            String spot = "spot " + at[0] + "," + at[1];
            BetTable table = new BetTable();
            assertTrue(spot, table.placeBet(at[0], at[1], 1));
            assertEquals(spot, 1, table.getBet(at[0], at[1]));
            boolean paid = false;
            for (int n = -1; n <= 36; n++) paid |= table.calcPayout(n) > 0;
            assertTrue(spot, paid);
            for (int move = 0; move < 4; move++) {
                g.ballPos = at[0];
                g.ballStep = at[1];
                if (move == 0) g.moveDown();
                if (move == 1) g.moveUp();
                if (move == 2) g.moveRight();
                if (move == 3) g.moveLeft();
                if (seen.add(g.ballPos + "," + g.ballStep)) todo.add(new int[] {g.ballPos, g.ballStep});
            }
        }
        assertTrue(seen.size() > 100);
        Phone.newGame();
    }

    @Test
    public void setTextBreaksAtNewlinesAndWrapsLongLines() throws Exception {
        TextScreen screen = new TextScreen(Phone.menu(), "Текст", 0, 0, 0, 0, false);
        screen.setText("Один\nДва");
        assertArrayEquals(new String[] {"Один", "Два"}, screen.lines);
        String words = "";
        for (int i = 0; i < 30; i++) words += "слово" + i + " ";
        screen.setText(words.trim());
        assertTrue(screen.lineCount > 3);
        for (int i = 0; i < screen.lineCount; i++) {
            assertTrue(screen.lines[i], screen.bodyFont.stringWidth(screen.lines[i].trim()) <= screen.width - 8);
        }
        // Phone.text joins the lines with no separators, so this equality shows that wrapping
        // keeps each space at the end of its line.
        assertEquals(words.trim(), Phone.text(screen));
    }

    // Enters the bank under the name if the table asks for it; true if it asked.
    static boolean enter(AppSession session, String name, int bank) {
        // open only builds a new TextBox when it asks for a name, so a box identical to the
        // previous one means no record was offered.
        TextBox asked = session.nameBox;
        session.resetSession();
        session.setBalance(bank);
        session.open(2);
        if (session.nameBox == asked) return false;
        session.nameBox.setString(name);
        session.commandAction(session.confirmCommand, session.nameBox);
        return true;
    }

    /**
     * Traced through: 0 is refused; d's 700 goes below b's equal 700; e's 900 goes on top, which
     * gives e, b, d, c, a. f's 200 is below a's 300, and g's 400 replaces a in slot 4.
     */
    @Test
    public void theRecordsKeepTheirOrderAndHoldFiveButNoEmptyBank() throws Exception {
        Casino_Roulette m = Phone.menu();
        AppSession session = new AppSession(m, "rulestest");
        assertFalse(enter(session, "пусто", 0));
        assertTrue(enter(session, "a", 300));
        assertTrue(enter(session, "b", 700));
        assertTrue(enter(session, "c", 500));
        assertTrue(enter(session, "d", 700));
        assertTrue(enter(session, "e", 900));
        assertFalse(enter(session, "f", 200));
        assertTrue(enter(session, "g", 400));
        assertEquals(4, session.newEntry);
        assertArrayEquals(new String[] {"e", "b", "d", "c", "g"}, session.names);
        assertArrayEquals(new int[] {900, 700, 700, 500, 400}, session.scores);
        session.handleCommand(session.confirmCommand, MainCanvas.currentScreen);
        assertSame(m.gameMenu, MainCanvas.currentScreen);
    }

    /**
     * The 10 on straight 19 wins 360 while that win is still pending; leaving the table and saving
     * must still add it, making 490 + 360 = 850, and clear the bets.
     */
    @Test
    public void savingWhileAWinIsPendingAddsItToTheBank() throws Exception {
        Casino_Roulette m = Phone.menu();
        RouletteGame g = Phone.newGame();
        Phone.play(Canvas.KEY_NUM1);
        Phone.play(Canvas.KEY_NUM5);
        Phone.spin(19);
        Phone.waitFor("the win", () -> g.pendingWin > 0);
        Phone.press(Phone.LEFT_SOFT);
        assertNotSame(m.rouletteScreen, MainCanvas.currentScreen);
        m.session.save();
        assertEquals(490 + 360, RouletteGame.model.getChips());
        assertFalse(RouletteGame.model.hasBets());
    }
}
