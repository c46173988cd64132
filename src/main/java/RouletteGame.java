/*
 * Runs one roulette table session on a phone. A background thread calls tick every 50 ms. tick
 * advances a state machine through these steps: betting, the stake menu, the spin, settling of
 * losing bets, a slot-by-slot scan of winning bets and a winnings popup. From settling it can
 * instead go to a broke screen and the game-over result. Key events only set pending flags in
 * handleKey, and tick reads and clears them according to the current state; any visible change
 * sets dirty so run repaints once. The cursor is a table column (ballPos) and row (ballStep). Bets
 * and chips live in the static BetTable, and saveState and loadState use the same field order so a
 * session can resume.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RouletteGame implements Runnable {
    /**
     * Both are static, so each new RouletteGame replaces the screen and table that every instance
     * and the static helpers see; the constructor assigns them.
     */
    public static RouletteScreen view;
    public static BetTable model;
    public Casino_Roulette midlet;

    /**
     * Settling countdown: 0 means the payout is not yet computed, 18 starts the losing-coin blink,
     * and 1 removes the losing bets; drawBoard hides losing coins whenever spinPhase / 3 is odd.
     */
    public static int spinPhase = 0;
    public static boolean soundMuted = false;
    /**
     * Nine clip slots indexed by playSound and stopSounds; null entries are skipped.
     */
    public static Sound[] sounds = new Sound[9];

    public Font font;

    /**
     * Pixel layout used by slotX and slotY; row 8 (SIX_UNIT_ROW) is drawn 5 pixels higher than the
     * plain formula gives.
     */
    private final int TABLE_TOP = 11;
    private final int ROW_HEIGHT = 8;
    private final int TABLE_LEFT = 13;
    private final int SIX_UNIT_ROW = 8;
    private final int COLUMN_WIDTH = 4;

    /**
     * 10 rows by 27 columns; a true entry marks a slot whose bet is removed in settling and whose
     * coin blinks in drawBoard, which indexes it as row * 27 + column + 2.
     */
    public static boolean[] losingSpots = new boolean[270];
    /**
     * Highlight of the numbers the cursor's bet covers, indexed [column of three][row] as columnOf
     * and rowOf give them; markCovered rebuilds it, and paint also sets the winning cell here.
     */
    public boolean[][] coveredCells = new boolean[12][3];
    public boolean[] coveredDozens = new boolean[3];
    public boolean[] coveredSixLines = new boolean[6];
    public boolean[] coveredColumns = new boolean[3];
    /**
     * Index 0 stands for the outcome 0, index 1 for the outcome -1.
     */
    public boolean[] coveredZeros = new boolean[2];

    /**
     * Cursor column: -2 holds the zero spots, 0 to 22 the number grid (even columns numbers, odd
     * columns the spots between them), and 24 the column bets.
     */
    public int ballPos;
    /**
     * Cursor row: 0 to 4 numbers and splits, 5 streets and six-lines, 6 the dozens, 8 the outside
     * bets; the move methods keep it within 0 to 8.
     */
    public int ballStep;
    /**
     * Cursor shape index chosen by updateSector and passed to drawCursor.
     */
    public int wheelSector;

    /**
     * The state codes are not in numeric order; tick and paint switch on them.
     */
    private static final int STATE_SETTLING = 4;
    private static final int STATE_STAKE_MENU = 1;
    public static final int STATE_SPINNING = 2;
    private static final int STATE_BETTING = 0;
    private static final int STATE_RESULT_SCAN = 5;
    private static final int STATE_RESULT_POPUP = 6;
    private static final int STATE_GAME_OVER = 7;
    private static final int STATE_BROKE = 3;
    private static final int STATE_COIN_DROP = 8;

    /**
     * Ticks the winnings popup stays up; paint counts the bank up over messageTimer 19 down to 5,
     * which is the 14 steps it divides by.
     */
    private static final int WIN_POPUP_END = 19;

    /**
     * Set once the player has been told there is nothing to stake; the next such select starts the
     * spin instead.
     */
    public boolean hasWarned = false;

    public String message;

    /**
     * Plays of this instance; the first one bumps AppSession.launchCount, and the hint shows only
     * on the first two.
     */
    public int playCount = 0;
    /**
     * Capped at 2; the press-5 prompt is drawn only while it is below 2.
     */
    public int roundsPlayed = 0;

    /**
     * Stake being edited in the stake menu; it is applied to the cursor's slot on confirm.
     */
    public int chipValue = 0;
    /**
     * Result of the last spin, from -1 to 36 as drawn by randomInt(38) - 1.
     */
    public int winningNumber = 0;
    /**
     * Ticks to wait at the start of settling; paint also uses delay / 6 to flash the winning
     * number.
     */
    public int delay;
    /**
     * Coin-drop animation counter, from 8 down to 0.
     */
    public int blinkTimer;
    /**
     * Counts the spin (from 50) and, during the result scan, the 10 ticks spent on each winning
     * slot.
     */
    public int timer;
    /**
     * While positive, the message box is shown, and any key press only closes it.
     */
    public int messageTimer;
    /**
     * Ticks left for the sound on/off notice; it takes priority over the message box in both tick
     * and paint.
     */
    public int soundTimer;
    public int exitTimer;
    public int state;

    /**
     * Set by handleKey and cleared by tick, so each press is acted on at most once per tick.
     */
    public boolean pendingSelect;
    public boolean pendingConfirm;
    public boolean pendingUp;
    public boolean pendingDown;
    public boolean pendingLeft;
    public boolean pendingRight;
    /**
     * Both start true: run clears stopped, but tick only runs once paused is set false elsewhere.
     */
    public boolean stopped = true;
    public boolean paused = true;

    public String betText;
    public String balanceText;
    public Random random;
    /**
     * Any change sets it; run repaints once and clears it, so a tick that changes nothing causes
     * no repaint.
     */
    public boolean dirty;

    /**
     * lastWin is the amount shown in the popup; pendingWin is the payout from calcPayout not yet
     * added to the chips.
     */
    public int lastWin = 0;
    public int pendingWin = 0;
    /**
     * Slot of the winning bet being shown in the result scan; findNextWin advances it in table
     * order.
     */
    public int scanCol;
    public int scanRow;

    public final void stopLoop() {
        stopped = true;
    }

    public final void markDirty() {
        dirty = true;
    }

    /**
     * Column of three for a number 1 to 36, e.g. 17 gives 16 / 3 = 5.
     */
    public final int columnOf(int i) {
        return (i - 1) / 3;
    }

    /**
     * Row of a number within its column, with 3, 6, ... at row 0; e.g. 17 gives 2 - 16 % 3 = 1.
     * paint calls it for a grid cell only when winningNumber > 0.
     */
    public final int rowOf(int i) {
        return 2 - (i - 1) % 3;
    }

    /**
     * Only the three result states report a winner: kind -1 and 0 are the two zero outcomes and
     * kind 1 a grid cell. In the scan, the highlight is hidden when 10 - timer is 0 or 2, so each
     * new slot blinks briefly.
     */
    public final boolean isWinningCell(int kind, int column, int row) {
        if (state != STATE_SETTLING && state != STATE_RESULT_SCAN && state != STATE_RESULT_POPUP) return false;
        if (state == STATE_RESULT_SCAN && 10 - timer < 4 && (10 - timer) % 2 == 0) return false;
        if (kind == -1) {
            return winningNumber == -1;
        }
        if (kind == 0) {
            return winningNumber == 0;
        }
        return kind == 1 && column == columnOf(winningNumber) && row == rowOf(winningNumber);
    }

    /**
     * Plays the move click once however many directions are pending, then applies down, up, right
     * and left in that order; each move refreshes the highlight, bet text and sector.
     */
    public final void applyPending() {
        if (pendingDown || pendingUp || pendingLeft || pendingRight) {
            playSound(8, 0);
        }
        if (pendingDown) {
            moveDown();
        }
        if (pendingUp) {
            moveUp();
        }
        if (pendingRight) {
            moveRight();
        }
        if (pendingLeft) {
            moveLeft();
        }
        markDirty();
    }

    /**
     * The # key toggles sound at once. Directions (game action or 2, 4, 6, 8), 5 (confirm) and 1,
     * 3 or fire (select) only set flags for the next tick.
     */
    public final void handleKey(int keyCode) {
        if (keyCode == view.keyPound) {
            toggleSound();
            // Shows the sound on/off notice for 8 ticks.
            soundTimer = 8;
            markDirty();
        } else if (view.getGameAction(keyCode) == view.actionLeft || keyCode == view.key4) { pendingLeft = true; }
        else if (view.getGameAction(keyCode) == view.actionRight || keyCode == view.key6) { pendingRight = true; }
        else if (view.getGameAction(keyCode) == view.actionUp || keyCode == view.key2) { pendingUp = true; }
        else if (view.getGameAction(keyCode) == view.actionDown || keyCode == view.key8) { pendingDown = true; }
        else if (keyCode == view.key5) { pendingConfirm = true; }
        else if (keyCode == view.key1 || keyCode == view.key3 || keyCode == view.getKeyCode(view.actionFire)) { pendingSelect = true; }
    }

    /**
     * One row down, wrapping from row 8 to row 0 and skipping rows with no spots in the current
     * column.
     */
    public final void moveDown() {
        if (ballStep < 8) {
            ballStep++;
            if (ballPos < 0) {
                // Zero column: rows step by two (0, 2, 4); from row 4 the cursor leaves for the
                // first dozen spot at column 3, row 6.
                if (ballStep < 4) {
                    ballStep++;
                } else {
                    ballPos = 3;
                    ballStep = 6;
                }
            } else if (ballPos <= 22) {
                // Entering row 6 snaps to the dozen spot of the column's block, e.g. column 10
                // gives (11 / 8) * 8 + 3 = 11.
                if (ballStep == 6) {
                    ballPos = nextBallSlot();
                }
                // Row 7 has no spots, so the cursor goes on to row 8 and two columns left, onto an
                // outside bet: 11 becomes 9.
                if (ballStep > 6) {
                    ballStep++;
                    ballPos -= 2;
                }
            } else if (ballStep < 4) {
                ballStep++;
            } else {
                ballPos = 19;
                ballStep = 6;
            }
        } else {
            ballStep = 0;
        }
        // Both helpers read the new cursor, so they must run after the move.
        updateResult();
        updateSector();
    }

    public final void moveUp() {
        if (ballStep > 0) {
            ballStep--;
            if (ballPos >= 0 && ballPos <= 22) {
                // Leaving row 8 skips row 7 and lands on the dozen spot of the block, e.g. column
                // 9 gives nextBallSlot 11.
                if (ballPos <= 22 && ballStep > 6) {
                    ballStep--;
                    ballPos = nextBallSlot();
                }
            } else {
                // Outside the grid, rows step by two.
                ballStep--;
            }
        } else if (ballPos >= 0 && ballPos <= 22) {
            // Wrapping up from row 0 lands on the outside bet of the same four-column block, e.g.
            // column 14 gives 14 / 4 * 4 + 1 = 13.
            ballStep = 8;
            ballPos = ballPos / 4 * 4 + 1;
        } else {
            ballStep = 4;
        }
        updateResult();
        updateSector();
    }

    /**
     * Dozen spot for a column's block of eight: 3, 11 or 19; e.g. column 17 gives 18 / 8 * 8 + 3 =
     * 19.
     */
    public final int nextBallSlot() {
        return (ballPos + 1) / 8 * 8 + 3;
    }

    /**
     * One column right; columns -1 and 23 hold no spots and are skipped, and from 24 the cursor
     * wraps to the zero column.
     */
    public final void moveRight() {
        if (ballPos < 24) {
            ballPos++;
            if (ballPos == -1 || ballPos == 23) {
                ballPos++;
            }
            // Row 8 steps by four through 1, 5, ..., 21 and wraps to 1 within the row, so it never
            // reaches column 24.
            if (ballStep == 8) {
                if (ballPos > 21) {
                    ballPos = 1;
                } else {
                    ballPos += 3;
                }
            } else if (ballStep == 6) {
                if (ballPos > 19) {
                    ballPos = 3;
                } else {
                    ballPos += 7;
                }
            }
            // Column bets exist only on even rows, so an odd row moves up one, e.g. 3 becomes 2.
            if (ballPos == 24) {
                ballStep = ballStep % 2 == 0 ? ballStep : ballStep - 1;
            }
        } else {
            ballPos = -2;
        }
        updateResult();
        updateSector();
    }

    public final void moveLeft() {
        if (ballPos > -2) {
            ballPos--;
            if (ballPos == 23) {
                ballPos--;
            }
            if (ballPos == -1) {
                ballPos--;
                ballStep = ballStep / 2 * 2;
            } else if (ballStep == 8) {
                // Row 8 wraps from 1 to 21 and row 6 from 3 to 19, mirroring moveRight.
                if (ballPos < 1) {
                    ballPos = 21;
                } else {
                    ballPos -= 3;
                }
            } else if (ballStep == 6) {
                if (ballPos < 3) {
                    ballPos = 19;
                } else {
                    ballPos -= 7;
                }
            }
        } else {
            // From the zero column the cursor wraps to the column bets.
            ballPos = 24;
        }
        updateResult();
        updateSector();
    }

    /**
     * Writes a keep flag and, when set, 216 bets, chips, total bet and the cursor column and row.
     * A broke game is not kept. In settling or the scan, any pending payout is credited first,
     * clearing the bets, and a session left with no chips is dropped.
     */
    public final void saveState(DataOutputStream out) throws IOException {
        boolean keepSession = this.midlet.gameInProgress;
        if (state == STATE_BROKE) keepSession = false;
        if (state == STATE_SETTLING || state == STATE_RESULT_SCAN) {
            commitBet();
            if (model.chips == 0) keepSession = false;
        }
        out.writeBoolean(keepSession);
        if (keepSession) {
            int i = 0;
            do {
                out.writeInt(model.bets[i]);
            } while (++i < 216);
            out.writeInt(model.chips);
            out.writeInt(model.totalBet);
            out.writeInt(ballPos);
            out.writeInt(ballStep);
        }
    }

    /**
     * Reads exactly the order saveState writes; afterwards it rebuilds the bank text, cursor
     * sector and highlight. Stream exceptions propagate to the caller.
     */
    public final void loadState(DataInputStream in) throws Exception {
        this.midlet.gameInProgress = in.readBoolean();
        if (this.midlet.gameInProgress) {
            int i = 0;
            do {
                model.bets[i] = in.readInt();
            } while (++i < 216);
            model.chips = in.readInt();
            balanceText = String.valueOf(model.chips);
            model.totalBet = in.readInt();
            ballPos = in.readInt();
            ballStep = in.readInt();
            updateSector();
            updateResult();
        }
    }

    /**
     * Any exception from markCovered or getBet is swallowed, leaving betText as it was.
     */
    public final void updateResult() {
        try {
            markCovered(ballPos, ballStep);
            int amount = model.getBet(ballPos, ballStep);
            betText = String.valueOf(amount);
        } catch (Exception e) {
        }
    }

    public final void startThread() {
        new Thread(this).start();
    }

    /**
     * Draws the table, a coin on each slot with a bet, then the falling coin or the dollar stack
     * over the scanned slot.
     */
    public final void drawBoard(RouletteScreen screen) {
        screen.drawTable(2);
        int row = 0;
        do {
            int col = -2;
            do {
                if (model.getBet(col, row) > 0) {
                    int rowIdx = row;
                    // Losing flags for the outside-bet row 8 are read from row 7.
                    if (row == SIX_UNIT_ROW) rowIdx = 7;
                    // With spinPhase counting down from 18, losing coins disappear and return
                    // every three ticks.
                    if (state != STATE_SETTLING || spinPhase / 3 % 2 != 1 || !losingSpots[rowIdx * 27 + col + 2]) {
                        screen.drawCoin(slotX(col) + 2, slotY(row) - 2);
                    }
                }
            } while (++col < 25);
        } while (++row < 10);

        // The coin moves toward its resting place: blinkTimer 8 gives offsets (-2, -6), 2 gives
        // (+2, -2), the same spot drawCoin uses.
        if (state == STATE_COIN_DROP) {
            screen.drawCoinFrame(slotX(ballPos) - 2 * (blinkTimer / 3 - 1),
                    slotY(ballStep) - 2 * (1 + blinkTimer / 3), blinkTimer);
        }
        if (state == STATE_RESULT_SCAN) {
            screen.drawDollarStack(slotX(scanCol) - 1, slotY(scanRow) - 6, timer);
        }
    }

    /**
     * In game over nothing is drawn here, because showGameOver has switched to the result screen.
     */
    public final void paint(Graphics g) {
        RouletteScreen screen = view;
        screen.setGraphics(g);

        if (state == STATE_GAME_OVER) return;
        if (state == STATE_BROKE) {
            // The table slides away over the last 40 ticks of the message: messageTimer 30 gives
            // an offset of 2 + 60 - 80 = -18.
            if (messageTimer > 40) {
                screen.drawTable(2);
            } else {
                screen.drawTable(2 + messageTimer * 2 - 80);
            }
        } else if (state == STATE_STAKE_MENU) {
            drawBoard(screen);
            screen.drawBetAndBank(betText, balanceText, false);
            screen.drawMoneyMenu(chipValue);
        } else if (state == STATE_SPINNING) {
            screen.drawSpinAnimation(timer);
        } else {
            // Writing the winning cell only when delay / 6 is even makes it flash; settling clears
            // the highlight on every tick.
            if (state == STATE_SETTLING || state == STATE_RESULT_SCAN || state == STATE_RESULT_POPUP) {
                int col = columnOf(winningNumber);
                int rk = rowOf(winningNumber);
                if (delay / 6 % 2 == 0) {
                    if (winningNumber > 0) {
                        coveredCells[col][rk] = true;
                    } else {
                        if (winningNumber == 0) coveredZeros[0] = true;
                        if (winningNumber == -1) coveredZeros[1] = true;
                    }
                }
            }

            drawBoard(screen);
            if (state == STATE_BETTING && roundsPlayed < 2 && messageTimer == 0) {
                screen.drawPressFivePrompt();
            }
            if (state == STATE_SETTLING || state == STATE_RESULT_SCAN || state == STATE_RESULT_POPUP) {
                screen.drawWinnerNumber();
            }
            if (state == STATE_RESULT_POPUP) {
                if (messageTimer > 5) {
                    // commitBet has already added lastWin, so the bank counts up from the old
                    // balance: at messageTimer 19 it shows chips - 14 * lastWin / 14, at 5 the
                    // full amount.
                    screen.drawBetAndBank(betText, String.valueOf(model.getChips() - (messageTimer - 5) * lastWin / 14), true);
                } else {
                    screen.drawBetAndBank(betText, balanceText, true);
                }
            } else {
                screen.drawBetAndBank(betText, balanceText, false);
            }
            if (state == STATE_BETTING) {
                screen.drawCursor(slotX(ballPos), slotY(ballStep), wheelSector);
            }
        }
        // The sound notice replaces any message while it lasts.
        if (soundTimer > 0) {
            g.setFont(font);
            screen.drawMessageBox(g, soundMuted ? "Звуки откл. " : "Звуки вкл. ");
        } else if (messageTimer > 0) {
            g.setFont(font);
            screen.drawMessageBox(g, message);
        }
    }

    /**
     * E.g. column -2 gives 13 - 8 = 5.
     */
    public final int slotX(int col) {
        return TABLE_LEFT + col * COLUMN_WIDTH;
    }

    /**
     * E.g. row 8 gives 11 + 64 - 5 = 70.
     */
    public final int slotY(int row) {
        int y = TABLE_TOP + row * ROW_HEIGHT;
        if (row == SIX_UNIT_ROW) y -= 5;
        return y;
    }

    public final void clearPending() {
        pendingConfirm = false;
        pendingSelect = false;
        pendingDown = false;
        pendingUp = false;
        pendingRight = false;
        pendingLeft = false;
    }

    /**
     * The cursor starts at column 12, row 4. The session and table are reset before updateResult
     * and refreshBalance read them.
     */
    public final void reset() {
        ballPos = 12;
        ballStep = 4;
        clearPending();
        messageTimer = 0;
        soundTimer = 0;
        message = "";
        timer = 0;
        roundsPlayed = 0;
        midlet.session.resetSession();
        model.reset();
        updateResult();
        refreshBalance();
        updateSector();
        state = STATE_BETTING;
    }

    /**
     * The hint shows on this instance's first two plays while launchCount is at most 5.
     */
    public final void restart() {
        reset();
        midlet.gameInProgress = true;
        midlet.gameMenu = null;
        midlet.showScreen(view);
        markDirty();
        if (playCount == 0) AppSession.launchCount++;
        if (playCount++ < 2 && AppSession.launchCount <= 5) {
            messageTimer = 20;
        } else {
            messageTimer = 0;
        }
        message = "Нажмите <1>\nчтобы сделать\nставку.\nНажмите <5>\nдля запуска рулетки. ";
        hasWarned = false;
    }

    /**
     * Credits any pending win, renders the results into an off-screen image and shows an immutable
     * copy on a new TextScreen with the new-game command. The game-over tick calls showMenu(2)
     * when exitTimer is 0.
     */
    public final void showGameOver() {
        commitBet();
        pendingWin = 0;
        refreshBalance();
        midlet.gameInProgress = false;
        state = STATE_GAME_OVER;
        exitTimer = 30;
        midlet.resultScreen = new TextScreen(midlet, "Итог игры", 0xffffff, 0xff0000, 0xff, 0xf0fafb, false);
        Image img = Image.createImage(view.screenWidth, view.screenHeight);
        Graphics g = img.getGraphics();
        view.drawResults(g, 500, model.getChips());
        midlet.resultScreen.setImage(Image.createImage(img));
        midlet.resultScreen.addCommand(midlet.newGameCommand);
        midlet.resultScreen.setMidlet(midlet);
        midlet.showScreen(midlet.resultScreen);
    }

    /**
     * Saves only when a session exists and the game has started.
     */
    public final void saveProgress() {
        if (midlet.session != null && midlet.gameStarted) {
            midlet.session.save();
        }
    }

    /**
     * Copies the table's chips into the session and the bank text and returns them; settling uses
     * the result to detect an empty bank.
     */
    public final int refreshBalance() {
        int bankroll = model.getChips();
        midlet.session.clearBalance();
        midlet.session.setBalance(bankroll);
        balanceText = String.valueOf(bankroll);
        return bankroll;
    }

    /**
     * Muting stops any playing clip at once; the menu's sound item is refreshed only if the menu
     * exists.
     */
    public final void toggleSound() {
        soundMuted = !soundMuted;
        if (soundMuted) stopSounds();
        if (midlet.gameMenu != null) midlet.gameMenu.updateSoundItem();
    }

    /**
     * Random.nextInt() may be negative and Java's % keeps the sign, so negatives are shifted: -5 %
     * 38 = -5 gives 33; the result is 0 to n - 1.
     */
    public final int randomInt(int n) {
        int v = random.nextInt() % n;
        if (v < 0) v += n;
        return v;
    }

    /**
     * Scans rows 0 to 9, and within a row columns from scanCol + 1 up to 24, stopping at the first
     * slot with a bet. Finishing a row sets scanCol to -3 so the next row starts at -2. Once every
     * row is passed it returns false with scanRow at 10.
     */
    public final boolean findNextWin() {
        boolean found = false;
        while (scanRow < 10 && !found) {
            while (scanCol < 24 && !found) {
                scanCol++;
                if (model.getBet(scanCol, scanRow) > 0) {
                    found = true;
                }
            }
            if (!found) {
                scanCol = -3;
                scanRow++;
            }
        }
        return found;
    }

    /**
     * Saves before stopping the loop and the authors screen.
     */
    public final void onHide() {
        saveProgress();
        stopLoop();
        midlet.authorsScreen.stopped = true;
    }

    /**
     * Does nothing unless a payout is pending; zeroing pendingWin afterwards means a second call
     * cannot credit it twice.
     */
    public final void commitBet() {
        if (pendingWin == 0) return;
        model.addChips(pendingWin);
        model.clearBets();
        refreshBalance();
        pendingWin = 0;
    }

    public final void clearCovered() {
        coveredZeros[0] = coveredZeros[1] = false;
        int i = 0;
        do { coveredDozens[i] = false; } while (++i < 3);
        i = 0;
        do { coveredSixLines[i] = false; } while (++i < 6);
        i = 0;
        do { coveredColumns[i] = false; } while (++i < 3);
        int r = 0;
        do {
            int c = 0;
            do { coveredCells[r][c] = false; } while (++c < 3);
        } while (++r < 12);
    }

    /**
     * Rebuilds the highlight for the spot at column col, row rowVal, clearing it first. Column -2
     * holds the zeros, column 24 the column bets, row 8 the outside bets, row 6 the dozens, row 5
     * streets and six-lines, and anything else a grid spot.
     */
    public final void markCovered(int col, int rowVal) {
        clearCovered();
        if (col == -2) {
            // Row 0 covers -1, row 2 both zeros, row 4 the outcome 0.
            if (rowVal == 0) coveredZeros[1] = true;
            else if (rowVal == 2) {
                coveredZeros[1] = true;
                coveredZeros[0] = true;
            } else coveredZeros[0] = true;
            return;
        }
        if (col == 24) {
            // Rows 0, 2, 4 give columns 0, 1, 2.
            coveredColumns[rowVal / 2] = true;
            int r = 0;
            do {
                coveredCells[r][rowVal / 2] = true;
            } while (++r < 12);
            return;
        }
        if (rowVal == 8) {
            // Columns 1, 5, ..., 21 give the six outside bets 0 to 5.
            coveredSixLines[col / 4] = true;
            switch (col / 4) {
                case 0: { // 1-18
                    int r = 0;
                    do {
                        int c = 0;
                        do { coveredCells[r][c] = true; } while (++c < 3);
                    } while (++r < 6);
                    break;
                }
                case 3: {
                    int r = 0;
                    do {
                        int c = 0;
                        // Red cells as RouletteScreen.redCells marks them; case 2 takes all the
                        // others.
                        do { if (RouletteScreen.redCells[r][c]) coveredCells[r][c] = true; } while (++c < 3);
                    } while (++r < 12);
                    break;
                }
                case 2: {
                    int r = 0;
                    do {
                        int c = 0;
                        do { if (!RouletteScreen.redCells[r][c]) coveredCells[r][c] = true; } while (++c < 3);
                    } while (++r < 12);
                    break;
                }
                case 5: { // 19-36
                    int r = 6;
                    do {
                        int c = 0;
                        do { coveredCells[r][c] = true; } while (++c < 3);
                    } while (++r < 12);
                    break;
                }
                // A cell holds number 3r + 3 - c, which is even exactly when r + c is odd: r 0, c
                // 1 is number 2.
                case 1: { // even numbers
                    int r = 0;
                    do {
                        int c = 0;
                        do { if ((r + c) % 2 == 1) coveredCells[r][c] = true; } while (++c < 3);
                    } while (++r < 12);
                    break;
                }
                case 4: { // odd numbers
                    int r = 0;
                    do {
                        int c = 0;
                        do { if ((r + c) % 2 == 0) coveredCells[r][c] = true; } while (++c < 3);
                    } while (++r < 12);
                    break;
                }
            }
            return;
        }
        if (rowVal == 6) {
            // Columns 3, 11, 19 give dozens 0, 1, 2, each covering four columns of three numbers.
            coveredDozens[col / 8] = true;
            for (int r = (col / 8) * 4; r < (col / 8 + 1) * 4; r++) {
                int c = 0;
                do { coveredCells[r][c] = true; } while (++c < 3);
            }
            return;
        }
        if (rowVal == 5) {
            // An even column is one column of three, a street; an odd column lies between two and
            // covers both, six numbers.
            if (model.isEven(col)) {
                int c = 0;
                do { coveredCells[col / 2][c] = true; } while (++c < 3);
            } else {
                int i = 0;
                do {
                    int k = 0;
                    do { coveredCells[col / 2 + i][k] = true; } while (++k < 3);
                } while (++i < 2);
            }
            return;
        }
        // Even column and row is one number; an odd row adds the next row's cell, an odd column
        // the next column's, and both odd give four. E.g. column 5, row 3 covers cells
        // [2..3][1..2].
        if (model.isEven(col)) {
            if (model.isEven(rowVal)) {
                coveredCells[col / 2][rowVal / 2] = true;
            } else {
                coveredCells[col / 2][rowVal / 2] = true;
                coveredCells[col / 2][rowVal / 2 + 1] = true;
            }
        } else if (model.isEven(rowVal)) {
            coveredCells[col / 2][rowVal / 2] = true;
            coveredCells[col / 2 + 1][rowVal / 2] = true;
        } else {
            int i = 0;
            do {
                int k = 0;
                do { coveredCells[col / 2 + i][rowVal / 2 + k] = true; } while (++k < 2);
            } while (++i < 2);
        }
    }

    /**
     * One game step per loop pass. The sound notice and the message box come first, and a key
     * pressed while either is up only dismisses it; otherwise the current state handles input.
     */
    public final void tick() {
        if (soundTimer > 0) {
            soundTimer--;
            markDirty();
            if (pendingSelect || pendingConfirm || pendingLeft || pendingRight || pendingUp || pendingDown) {
                clearPending();
                soundTimer = 0;
            }
            return;
        }
        // messageTimer keeps counting down while the state code below runs.
        if (messageTimer > 0) {
            messageTimer--;
            if (pendingSelect || pendingConfirm || pendingLeft || pendingRight || pendingUp || pendingDown) {
                clearPending(); messageTimer = 0; markDirty();
                return;
            }
        }
        switch (state) {
            case STATE_BETTING: {
                applyPending();
                // applyPending has used the moves; select and confirm are handled below and
                // cleared at the end.
                pendingDown = pendingUp = pendingRight = pendingLeft = false;
                if (pendingSelect) {
                    // The menu starts at the slot's current stake; on an empty slot it offers 10,
                    // or 1 if only that fits.
                    chipValue = model.getBet(ballPos, ballStep);
                    playSound(4, 0);
                    if (chipValue == 0) {
                        if (model.canPlace(ballPos, ballStep, 10)) chipValue = 10;
                        else if (model.canPlace(ballPos, ballStep, 1)) chipValue = 1;
                    }
                    if (chipValue > 0) {
                        state = STATE_STAKE_MENU;
                    } else {
                        // With nothing to stake, the first select explains how to spin and the
                        // next one spins.
                        if (hasWarned) pendingConfirm = true;
                        else {
                            message = "В банке $0.\nНажмите <5>,\nчтобы запустить\nколесо рулетки. ";
                            messageTimer = 20;
                            hasWarned = true;
                        }
                    }
                    markDirty();
                }
                // A spin needs at least one bet; the reminder is not restarted while a message is
                // up.
                if (pendingConfirm) {
                    if (!model.hasBets()) {
                        if (messageTimer == 0) {
                            message = "Сначала \nвы должны\nсделать ставку. ";
                            messageTimer = 20;
                        }
                    } else {
                        if (hasWarned) hasWarned = false;
                        state = STATE_SPINNING;
                        view.reloadImages(true);
                        playSound(3, -1);
                        // 50 ticks of spin animation; sound 3 loops until settling stops it.
                        timer = 50;
                        markDirty();
                        if (roundsPlayed < 2) roundsPlayed++;
                    }
                }
                pendingSelect = pendingConfirm = false;
                return;
            }
            case STATE_STAKE_MENU: {
                if (pendingUp) {
                    // Up adds one chip if canSetBet allows it, down removes one, left sets 0 and
                    // right raises to the largest amount canSetBet accepts.
                    if (model.canSetBet(ballPos, ballStep, chipValue + 1)) chipValue++;
                    markDirty();
                } else if (pendingDown) {
                    if (chipValue > 0) chipValue--;
                    markDirty();
                } else if (pendingLeft) {
                    if (chipValue != 0) chipValue = 0;
                    markDirty();
                } else if (pendingRight) {
                    while (model.canSetBet(ballPos, ballStep, chipValue + 1)) chipValue++;
                    markDirty();
                } else if (pendingConfirm || pendingSelect) {
                    // Only the difference is placed or removed; a final stake of 0 returns to
                    // betting without a coin drop.
                    int cur = model.getBet(ballPos, ballStep);
                    if (cur > chipValue) {
                        model.removeBet(ballPos, ballStep, cur - chipValue);
                    } else if (cur < chipValue) {
                        model.placeBet(ballPos, ballStep, chipValue - cur);
                    }
                    updateResult();
                    balanceText = String.valueOf(model.getChips());
                    if (model.getBet(ballPos, ballStep) == 0) {
                        state = STATE_BETTING;
                    } else {
                        blinkTimer = 8;
                        state = STATE_COIN_DROP;
                    }
                    markDirty();
                }
                clearPending();
                return;
            }
            case STATE_SPINNING: {
                // Select or confirm cuts the spin short: timer 1 reaches 0 on this tick.
                if (pendingSelect || pendingConfirm) timer = 1;
                clearPending();
                timer--;
                markDirty();
                if (timer <= 0) {
                    // 38 equally likely outcomes, -1 to 36.
                    int n = randomInt(38) - 1;
                    winningNumber = n;
                    delay = 2;
                    state = STATE_SETTLING;
                    view.reloadImages(false);
                    clearCovered();
                    spinPhase = 0;
                    return;
                }
                return;
            }
            case STATE_SETTLING: {
                stopSounds();
                // Select or confirm skips the losing-coin blink by jumping to phase 1.
                if ((pendingSelect || pendingConfirm) && spinPhase > 1) {
                    spinPhase = 1;
                }
                clearPending();
                clearCovered();
                if (delay > 0) {
                    delay--;
                    markDirty();
                    return;
                }
                markDirty();
                // First tick after the delay computes the payout; if any bet lost it blinks for 17
                // ticks (18 down to 1), otherwise it goes straight to phase 1.
                if (spinPhase == 0) {
                    pendingWin = model.calcPayout(winningNumber);
                    if (model.hasLosingBet) {
                        spinPhase = 18;
                        return;
                    }
                    spinPhase = 1;
                    return;
                } else if (spinPhase == 1) {
                    // Phase 1 removes each bet flagged in losingSpots, then falls through to pay
                    // out.
                    int c = 0;
                    do {
                        int r = 0;
                        do {
                            if (losingSpots[r * 27 + c])
                                model.setBet(c, r, 0);
                        } while (++r < 10);
                    } while (++c < 27);
                } else if (spinPhase > 1) {
                    spinPhase--;
                    markDirty();
                    return;
                }
                // No win: bets are cleared and betting resumes, unless the bank is empty, which
                // starts the 50-tick broke screen.
                if (pendingWin == 0) {
                    playSound(7, 0);
                    int rem = refreshBalance();
                    if (rem != 0) {
                        state = STATE_BETTING;
                        model.clearBets();
                        updateResult();
                    } else {
                        state = STATE_BROKE;
                        clearCovered();
                        messageTimer = 50;
                        message = "У вас\nнедостаточно\nденег для игры. ";
                    }
                } else {
                    // A win: scanning starts just before column -2 of row 0, and the first slot
                    // found is shown for 10 ticks. Sound 2 plays ten times.
                    playSound(2, 9);
                    scanCol = -3;
                    scanRow = 0;
                    timer = 10;
                    findNextWin();
                    state = STATE_RESULT_SCAN;
                    markCovered(scanCol, scanRow);
                }
                return;
            }
            case STATE_RESULT_SCAN: {
                boolean skip = false;
                // Select or confirm ends the scan at once and goes to the popup.
                if (pendingSelect || pendingConfirm) {
                    skip = true;
                    timer = 0;
                }
                clearPending();
                markDirty();
                if (timer <= 0) {
                    if (findNextWin() && !skip) {
                        timer = 10;
                        markCovered(scanCol, scanRow);
                    } else {
                        // The payout is kept for the popup before commitBet zeroes pendingWin.
                        lastWin = pendingWin;
                        commitBet();
                        stopSounds();
                        message = new StringBuffer().append("Ваш выигрыш - $")
                                .append(lastWin).append(" ").toString();
                        messageTimer = WIN_POPUP_END;
                        state = STATE_RESULT_POPUP;
                        playSound(6, -1);
                    }
                    return;
                }
                timer--;
                // Over the first three decrements the highlight goes off, on, off; after that it
                // is left as is until timer reaches 0.
                if (10 - timer < 4) {
                    if ((10 - timer) % 2 == 0) markCovered(scanCol, scanRow);
                    else clearCovered();
                } else {
                    return;
                }
                return;
            }
            case STATE_RESULT_POPUP: {
                markDirty();
                // When the popup time runs out, play returns to betting with input, highlight and
                // sound cleared.
                if (messageTimer <= 0) {
                    clearPending();
                    clearCovered();
                    state = STATE_BETTING;
                    updateResult();
                    stopSounds();
                }
                return;
            }
            case STATE_BROKE: {
                markDirty();
                clearPending();
                // After the 50-tick message, the final result is shown.
                if (messageTimer == 0) {
                    showGameOver();
                    return;
                }
                return;
            }
            case STATE_GAME_OVER: {
                if (exitTimer == 0) {
                    midlet.gameMenu = null;
                    midlet.session.showMenu(2);
                }
                return;
            }
            case STATE_COIN_DROP: {
                // Any move key ends the coin drop on this tick.
                if (pendingLeft || pendingRight || pendingDown || pendingUp) blinkTimer = 1;
                blinkTimer--;
                markDirty();
                if (blinkTimer == 0) state = STATE_BETTING;
                return;
            }
        }
    }

    /**
     * Loops until stopLoop. Each pass ticks and, if anything changed, repaints and flushes; while
     * paused it only sleeps. Interrupts are ignored.
     */
    public final void run() {
        stopped = false;
        while (!stopped) {
            if (paused) {
                try {
                    Thread.sleep(50L);
                } catch (Exception e) {}
                continue;
            }
            tick();
            if (dirty) {
                dirty = false;
                view.repaint();
                view.flushRepaints();
            }
            Thread.yield();
            try {
                Thread.sleep(50L);
            } catch (Exception e) {}
        }
    }

    /**
     * Returns quietly when muted, on a bad index or with no clip. It stops every clip first, so
     * only one plays. Nokia's Sound.play treats 0 as repeat forever, so loops -1 plays endlessly
     * and 0 plays once.
     */
    public static void playSound(int idx, int loops) {
        if (soundMuted) return;
        if (idx < 0 || idx >= 9) return;
        if (sounds[idx] == null) return;
        try {
            stopSounds();
            sounds[idx].play(loops + 1);
        } catch (Exception e) {}
    }

    /**
     * Stops all nine slots, skipping empty ones.
     */
    public static void stopSounds() {
        int i = 0;
        do {
            if (sounds[i] != null) sounds[i].stop();
        } while (++i < 9);
    }

    public final void stopAndClear() {
        clearPending();
        stopSounds();
    }

    /**
     * Picks the cursor shape from column and row; rules are tried in order and the first match
     * wins. E.g. the start position, column 12 and row 4, fails the first four and gets 2 from the
     * fifth.
     */
    public final void updateSector() {
        if (ballPos < 3 && ballStep < 3) {
            wheelSector = 7; return;
        }
        if (ballPos < 10 && ballStep > 2 && ballStep < 6) {
            wheelSector = 6; return;
        }
        if (ballPos < 5 && ballStep > 5) {
            wheelSector = 5; return;
        }
        if (ballPos >= 5 && ballPos < 21 && ballStep == 9) {
            wheelSector = 4; return;
        }
        if (ballPos >= 10 && ballStep > 2 && ballStep < 6) {
            wheelSector = 2; return;
        }
        if (ballPos == 11 && ballStep == 7) {
            wheelSector = 4; return;
        }
        if (ballPos >= 19 && ballStep >= 5) {
            wheelSector = 3; return;
        }
        if (ballStep < 3 && ballPos >= 19) {
            wheelSector = 1; return;
        }
        if (ballStep < 3 && ballPos >= 3 && ballStep < 19) {
            wheelSector = 0; return;
        }
        if (ballPos == 24) {
            wheelSector = 2; return;
        }
        wheelSector = 0;
    }

    /**
     * Black copy one pixel down and right, then the text in color on top; the graphics color is
     * left set to color.
     */
    public static void drawShadowText(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(0, 0, 0);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Links the game and screen, creates a fresh BetTable and random source, and marks the first
     * frame dirty; the loop runs only after startThread.
     */
    public RouletteGame(RouletteScreen screen, Casino_Roulette midlet) {
        view = screen;
        screen.setGame(this);
        random = new Random();
        this.midlet = midlet;
        model = new BetTable();
        dirty = true;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }
}
