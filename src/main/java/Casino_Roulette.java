/*
 * Drives the roulette MIDlet's screens and main menu. initGame builds the help, about, credits and
 * roulette screens plus the RouletteGame and AppSession, and links each screen back to this
 * object. LCDUI command callbacks go to the session, while screens call processCommand, which
 * turns menu picks and soft keys into screen changes, game actions or high-score handling. The
 * menu is a cached TextScreen from buildGameMenu; its item order depends on gameInProgress and
 * must match the index switch in processCommand.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class Casino_Roulette extends RouletteMidlet implements CommandListener
{

    /**
     * Stores itself in the static instance so readResource can reach the running MIDlet;
     * readResource throws a NullPointerException on instance until this constructor has run.
     */
    public Casino_Roulette()
    {
        super("Casino Roulette");
        instance = this;
    }

    /**
     * Builds every screen once. The about text takes the name and version from the MIDlet's
     * descriptor attributes. Help closes with closeHelpCommand, while about and credits share
     * closeCommand, and processCommand tells the commands apart by object identity.
     */
    public final void initGame()
    {
        helpScreen = new TextScreen(this, "Помощь", 0xffffff, 0xff0000, 255, 0xf0fafb, false);
        helpScreen.setText(RouletteMidlet.rulesText + "\n" + RouletteMidlet.helpText);
        helpScreen.addCommand(closeHelpCommand);
        helpScreen.setMidlet(this);

        aboutScreen = new TextScreen(this, "О программе", 0xffffff, 0xff0000, 255, 0xf0fafb, false);
        String s = getAppProperty("MIDlet-Name");
        String s1 = getAppProperty("MIDlet-Version");
        aboutScreen.setText(s + "\n" + "Версия " + s1 + "\n" + RouletteMidlet.copyrightText);
        aboutScreen.addCommand(closeCommand);
        aboutScreen.setMidlet(this);

        authorsScreen = new CreditsScreen(this);
        authorsScreen.addCommand(closeCommand);
        authorsScreen.setMidlet(this);

        rouletteScreen = new RouletteScreen(this);
        rouletteScreen.addCommand(pauseCommand);
        rouletteScreen.addCommand(betCommand);

        rouletteScreen.setMidlet(this);

        // The game gets the roulette screen it draws on. The session is created last, so
        // commandAction drops commands until this point.
        game = new RouletteGame(rouletteScreen, this);
        session = new AppSession(this, "crscore");
    }

    public final void finishGame()
    {
        showGameMenu();
    }

    /**
     * Maps an external menu index: 0 exits, 1 restarts the game and 2 shows the main menu; any
     * other value does nothing.
     */
    public final void handleMenuIndex(final int n)
    {
        switch (n)
        {
            case 0:
            {
                exitApp();
                break;
            }
            case 1:
            {
                game.restart();
                break;
            }
            case 2:
            {
                showGameMenu();
                break;
            }
            default:
                break;
        }
    }

    public final void showGameMenu()
    {
        buildGameMenu();
        showScreen(gameMenu);
    }

    public final void commandAction(final Command command, final Displayable displayable)
    {
        // With no session yet, before initGame has run, LCDUI commands are ignored.
        if (session != null)
        {
            session.commandAction(command, displayable);
        }
    }

    public final void processCommand(Command cmd, final GameScreen screen)
    {
        // Before gameStarted, an exit is only recorded in exitRequested and nothing else in this
        // method runs.
        if (!gameStarted && cmd == exitCommand)
        {
            exitRequested = true;
            return;
        }

        // okCommand hides the game and ends the MIDlet; there is no return, so the checks below
        // still run afterwards.
        if (cmd == okCommand) {
            if (game != null) {
                game.onHide();
            }
            notifyDestroyed();
        }
        if (gameMenu != null && gameMenu.isShown() && cmd == selectCommand)
        {
            // Without a game in progress the first two menu items are absent, so the index is shifted by two.
            switch (gameMenu.selectedLine + 2 * (1 - (gameInProgress ? 1 : 0)))
            {
                // Case 0 is Continue: it becomes backCommand, and the back branch below returns to
                // the wheel. Example: with no game in progress, selectedLine 0 (New game) lands on
                // case 2.
                case 0:
                {
                    cmd = backCommand;
                    break;
                }
                case 1:
                {
                    game.showGameOver();
                    break;
                }
                case 2:
                {
                    // Before a new game, an unsubmitted high score is offered first:
                    // gameInProgress is cleared and the session opens in mode 1 instead of
                    // restarting.
                    if (session.isHighScore() && !session.submitted)
                    {
                        gameInProgress = false;
                        session.open(1);
                        return;
                    }
                    game.restart();
                    return;
                }
                case 3:
                {
                    // Returns at once, so none of the command branches below run.
                    game.toggleSound();
                    return;
                }
                case 4:
                {
                    session.showTable(false, 2);
                    break;
                }
                case 5:
                {
                    // Help, like Continue and Exit, is rewritten into a command so it shares the
                    // branch for the soft key of the same name.
                    cmd = helpCommand;
                    break;
                }
                case 6:
                {
                    // The credits layout is recomputed each time before the screen is shown.
                    authorsScreen.layout();
                    showScreen(authorsScreen);
                    break;
                }
                case 7:
                {
                    // About always reopens scrolled to the top.
                    aboutScreen.scrollOffset = 0;
                    showScreen(aboutScreen);
                    return;
                }
                case 8:
                {
                    cmd = exitCommand;
                    break;
                }
                default:
                    break;
            }
        }
        if (cmd == closeCommand) {
            showGameMenu();
            return;
        }
        if (cmd == pauseCommand) {
            showGameMenu();
            return;
        }
        if (cmd == betCommand) {
            // Only sets pendingSelect on the game and leaves the current screen in place.
            game.pendingSelect = true;
            return;
        }
        if (cmd == backCommand)
        {
            if (gameMenu != null)
            {
                // Resets the menu cursor so the cached menu opens on its first item the next time
                // it is shown.
                gameMenu.selectedLine = 0;
                gameMenu.scrollOffset = 0;
            }
            showScreen(rouletteScreen);
            return;
        }
        if (cmd == closeHelpCommand) {
            showGameMenu();
            return;
        }
        if (cmd == exitCommand) {
            exitApp();
            return;
        }
        if (cmd == helpCommand) {
            helpScreen.scrollOffset = 0;
            showScreen(helpScreen);
            return;
        }
        if (cmd == newGameCommand)
        {
            // Clears the game's exitTimer and drops the cached menu so buildGameMenu rebuilds it
            // for the new state. It then opens the session in mode 2 and forgets any result
            // screen.
            game.exitTimer = 0;
            gameMenu = null;
            session.open(2);
            resultScreen = null;
            return;
        }
        // Dialog commands that belong to the session are handed back to it together with their
        // source screen.
        if (session != null && (cmd == session.confirmCommand || cmd == session.cancelCommand)) {
            session.handleCommand(cmd, screen);
        }
    }

    /**
     * Reuses the cached menu. Setting gameMenu to null forces a rebuild, because the items and the
     * Back/Exit key are fixed at build time. In a game the menu has nine lines, from Continue,
     * Take winnings and New game to Exit; otherwise it has seven lines, starting at New game.
     */
    public final void buildGameMenu()
    {
        if (gameMenu == null)
        {
            String s = "";
            if (gameInProgress)
            {
                s += "Продолжить" + "\n";
                s += "Забрать выигрыш" + "\n";
                s += "Новая игра" + "\n";
            }
            else
            {
                s += "Новая игра" + "\n";
            }
            // The sound label sits at index 3 in a game and at index 1 otherwise, which is the
            // slot TextScreen.updateSoundItem overwrites.
            if (RouletteGame.soundMuted)
            {
                s += "Звуки откл. " + "\n";
            }
            else
            {
                s += "Звуки вкл. " + "\n";
            }
            s += "Рекорды" + "\n";
            s += "Помощь" + "\n";
            s += "Авторы" + "\n";
            s += "О программе" + "\n";
            s += "Выход";
            gameMenu = new TextScreen(this, getAppProperty("MIDlet-Name"), 0xffffff, 0xff0000, 255, 0xf0fafb, true);
            gameMenu.setText(s);
            gameMenu.addCommand(selectCommand);
            // In a game, Back returns to the wheel; outside a game, the soft key exits.
            if (gameInProgress)
            {
                gameMenu.addCommand(backCommand);
            }
            else
            {
                gameMenu.addCommand(exitCommand);
            }
            gameMenu.setMidlet(this);
            System.gc();
        }
    }

    /**
     * Copies a bundled resource into memory in 1024-byte chunks until read returns -1. A missing
     * resource gives an empty array rather than an exception.
     */
    public static byte[] readResource(final String s) throws Exception
    {
        final InputStream resourceAsStream = instance.getClass().getResourceAsStream(s);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (resourceAsStream != null)
        {
            int n = 0;
            final byte[] b = new byte[1024];
            while (n >= 0)
            {
                n = resourceAsStream.read(b, 0, 1024);
                if (n > 0)
                {
                    byteArrayOutputStream.write(b, 0, n);
                }
            }
            resourceAsStream.close();
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static Casino_Roulette instance;
    public TextScreen helpScreen;
    public TextScreen aboutScreen;
    public CreditsScreen authorsScreen;
    /**
     * Cached main menu; null means buildGameMenu will build a new one.
     */
    public TextScreen gameMenu = null;
    public TextScreen resultScreen;
    public AppSession session = null;
    /**
     * Chooses the nine-item menu layout and removes the two-place index shift in processCommand.
     */
    public boolean gameInProgress = false;
    /**
     * closeCommand, closeHelpCommand and newGameCommand all read OK but are separate objects.
     * processCommand routes commands by identity, so each must stay a distinct instance.
     */
    public final Command closeCommand = new Command("OK", Command.OK, 1);
    public final Command pauseCommand = new Command("Пауза", Command.SCREEN, 1);
    public final Command betCommand = new Command("Ставка", Command.SCREEN, 2);
    public final Command helpCommand = new Command("Помощь", Command.SCREEN, 2);
    public final Command selectCommand = new Command("Выбрать", Command.OK, 1);
    public final Command backCommand = new Command("Назад", Command.BACK, 2);
    public final Command closeHelpCommand = new Command("OK", Command.OK, 1);
    public final Command newGameCommand = new Command("OK", Command.OK, 1);
}
