/*
 * Keeps a five-entry records table and a launch count, and stores them with the game's own state
 * in record 1 of the named RMS store. isLoaded reads the launch count, then five name and score
 * pairs, then passes the rest of the stream to the game's loadState. save writes the same fields
 * in the same order, so the two methods must change together. After a game, setBalance then open
 * either asks for a name or goes straight to showMenu. A confirmed name is ranked into the table
 * by commandAction, which then calls showTable; mode, kept from open, tells showMenu whether to
 * restart the game or show the game menu.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

// The records table and the saved game, kept in one record of an RMS record store.
public class AppSession
{
    public AppSession(final Casino_Roulette midlet, final String storeName)
    {
        this.midlet = midlet;
        this.storeName = storeName;
    }

    // Reads back what save() wrote; false when the store can't be read.
    public final boolean isLoaded()
    {
        try
        {
            // Passing true creates the store when it is missing, so a first run finds no records,
            // keeps the defaults and still returns true.
            final RecordStore store = RecordStore.openRecordStore(storeName, true);
            try
            {
                if (store.getNumRecords() > 0)
                {
                    final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    // A record too short for these reads throws EOFException, which ends in the
                    // catch below; a one-byte record fails at this first readInt.
                    launchCount = in.readInt();
                    for (int i = 0; i < 5; ++i)
                    {
                        names[i] = in.readUTF();
                        scores[i] = in.readInt();
                    }
                    midlet.game.loadState(in);
                    if (midlet.gameInProgress)
                    {
                        midlet.game.refreshBalance();
                    }
                }
            }
            finally
            {
                // The store is closed even when a read throws, and the exception still reaches the
                // outer catch.
                store.closeRecordStore();
            }
            return true;
        }
        catch (Exception e)
        {
            // Fields assigned before the failing read keep their new values.
            return false;
        }
    }

    public final void save()
    {
        // The bytes are built in memory before the store is opened, so a failure while serialising
        // leaves the stored record untouched; every exception is swallowed.
        try
        {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(launchCount);
            for (int i = 0; i < 5; ++i)
            {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            midlet.game.saveState(out);
            final byte[] data = bytes.toByteArray();
            final RecordStore store = RecordStore.openRecordStore(storeName, true);
            try
            {
                if (store.getNumRecords() > 0)
                {
                    store.setRecord(1, data, 0, data.length);
                }
                else
                {
                    // In a new store the first added record gets ID 1, which is the ID that
                    // isLoaded and the branch above use.
                    store.addRecord(data, 0, data.length);
                }
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch (Exception e) {}
    }

    public final void resetSession()
    {
        // Clearing submitted lets the next open ask for a name again.
        submitted = false;
        balance = 0;
    }

    public final void clearBalance()
    {
        balance = 0;
    }

    public final void setBalance(final int balance)
    {
        this.balance = balance;
    }

    // The table is kept in descending order, so the last entry is the lowest.
    public final boolean isHighScore()
    {
        // The comparison is strict, so a bank equal to the lowest entry is not a record, and a
        // bank of 0 never beats the zero-filled slots.
        return balance > scores[4];
    }

    // Asks the player's name when the bank is a record not yet entered.
    public final void open(final int mode)
    {
        this.mode = mode;
        // submitted stops the same bank from being asked for and entered twice.
        if (isHighScore() && !submitted)
        {
            nameBox = new TextBox("Ваше имя", "", 12, TextField.ANY);
            nameBox.addCommand(confirmCommand);
            nameBox.addCommand(cancelCommand);
            nameBox.setCommandListener(midlet);
            midlet.display.setCurrent(nameBox);
        }
        else
        {
            showMenu(mode);
        }
    }

    public final void commandAction(final Command command, final Displayable displayable)
    {
        midlet.display.setCurrent(midlet.canvas);
        if (command != confirmCommand)
        {
            showMenu(mode);
            return;
        }
        // Moves lower entries down one slot while they are strictly below the bank, which drops
        // the old last entry. For example, 700 entered into 700, 500, 300, 0, 0 stops at i = 1, so
        // it goes below the existing 700.
        int i = 4;
        while (i > 0 && scores[i - 1] < balance)
        {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
            --i;
        }
        names[i] = nameBox.getString();
        scores[i] = balance;
        // showTable uses newEntry to put "> " before the new row.
        newEntry = i;
        submitted = true;
        showTable(true, mode);
    }

    public final void showTable(final boolean markNew, final int mode)
    {
        this.mode = mode;
        String s = "";
        // The loop stops at the first zero score, so empty slots are not listed; this relies on
        // the table staying in descending order.
        for (int i = 0; i < 5 && scores[i] > 0; ++i)
        {
            s += (markNew && i == newEntry ? "> " : "") + (i + 1) + ". " + names[i] + " $" + scores[i] + "\n";
        }
        final TextScreen table = new TextScreen(midlet, "Рекорды", 0xffffff, 0xff0000, 255, 0xf0fafb, false);
        table.setText(s);
        table.addCommand(confirmCommand);
        table.setMidlet(midlet);
        midlet.showScreen(table);
    }

    /**
     * Ignores its arguments, so any command on the table screen leads back to showMenu.
     */
    public final void handleCommand(final Command cmd, final GameScreen screen)
    {
        showMenu(mode);
    }

    public final void showMenu(final int mode)
    {
        // Only mode 1 restarts the game; any other value, including the default 2, shows the game
        // menu.
        if (mode == 1)
        {
            midlet.game.restart();
        }
        else
        {
            midlet.showGameMenu();
        }
    }

    /**
     * Static, so its value is shared by every instance and outlives a single MIDlet run within the
     * same JVM.
     */
    public static int launchCount = 0;
    public Casino_Roulette midlet;
    public String storeName;
    public String[] names = { "", "", "", "", "" };
    public int[] scores = new int[5];
    /**
     * -1 marks no row.
     */
    public int newEntry = -1;
    public int balance = 0;
    public int mode = 2;
    public boolean submitted = false;
    public TextBox nameBox;
    public final Command confirmCommand = new Command("OK", Command.OK, 1);
    public final Command cancelCommand = new Command("Отмена", Command.CANCEL, 1);
}
