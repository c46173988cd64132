/*
 * Base MIDlet that shows a loading screen, loads game resources on a background thread and then
 * hands control to the game. The constructor puts the loading screen on a MainCanvas. The first
 * startApp starts run, which calls initGame and loads parts 0 to 8 in turn, calling
 * shownSignal.awaitSignal before each part. Once all parts are loaded it starts the game thread,
 * holds for three seconds and calls finishGame. While gameStarted is false, pauseApp passes false
 * to shownSignal and later startApp calls pass true. showScreen swaps MainCanvas.currentScreen and
 * calls the hide and show hooks.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class RouletteMidlet 
		extends MIDlet
		implements Runnable {
	public RouletteGame game;

	public RouletteScreen rouletteScreen;

	public TextScreen alertScreen = null;

	public Display display;

	public MainCanvas canvas;

	public LoadingScreen loadingScreen;

	public Signal shownSignal;

	public boolean firstStart = true;

	public boolean gameStarted = false;

	public static String appTitle;

	public boolean exitRequested = false;

	public static String copyrightText = "©2003 Acme Works.\nИздается и распространяется компанией Bluebell Studio по лицензии Acme Works.\nAcme(TM) торговая марка Acme Works.\nPlayMobile(TM) торговая марка Bluebell Studio.\nВсе права защищены.";

	public static String rulesText = "Casino Roulette - это игра только для развлечения.\nВ начале игры у вас есть 500 монет. Вы можете ставить от 1 до 25 монет на каждое игровое поле. После того, как все ставки сделаны, вы запускаете колесо рулетки. Выигравший номер определяется, когда колесо остановится. Вы теряете все проигравшие ставки, а выигрыш добавляется в ваш банк. Играйте, пока вам не надоест. Проверьте, сможете ли вы покинуть игру в выигрыше!\nС вопросами и пожеланиями обращайтесь по адресу support_wg@\nacme.example.";

	public static String helpText = "<Вверх/Вниз/\nВлево/Вправо> или <2>, <4>, <6>, <8> = передвигать курсор.\n<1>, <3> или правая функциональная клавиша = выбрать игровое поле.\n<Вверх/Вниз> или <2/8> = увеличить/\nуменьшить ставку на единицу.\n<Влево> или <4> = уменьшить ставку до 0.\n<Вправо> или <6> = увеличить ставку до 25.\n<1>, <3>, <5> или правая функциональная клавиша = принять ставку.\n<5> = запустить колесо рулетки.\n<#> = включить/\nвыключить звуки в игре.";

	public static String resourceErrorText = "Невозможно загрузить ресурсы.";

	public final Command exitCommand = new Command("Выйти", Command.BACK, 2);

	public final Command okCommand = new Command("OK", Command.OK, 1);

	public abstract void initGame();

	public abstract void finishGame();

	public final void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}

	public RouletteMidlet(String s) {
		appTitle = s;
		display = Display.getDisplay(this);

		shownSignal = new Signal();

		loadingScreen = new LoadingScreen((Casino_Roulette) this);
		loadingScreen.mirrored = true;
		loadingScreen.addCommand(exitCommand);
		loadingScreen.setMidlet((Casino_Roulette) this);

		firstStart = true;

		canvas = new MainCanvas();
		MainCanvas.currentScreen = loadingScreen;
		Display.getDisplay(this).setCurrent(canvas);
	}

	public final void showError() {
		if (!gameStarted)
			shownSignal.signal(false);
		// Reads rouletteScreen.owner, so rouletteScreen must be non-null when an error is shown.
		alertScreen = new TextScreen(rouletteScreen.owner, appTitle, 16777215, 16711680, 255,
				15792891, false);
		alertScreen.setText(resourceErrorText);
		alertScreen.addCommand(okCommand);
		alertScreen.setMidlet((Casino_Roulette) this);
		showScreen(alertScreen);
	}

	public final void pauseApp() {
		if (!gameStarted)
			shownSignal.signal(false);
		RouletteGame.stopSounds();
	}

	public final void destroyApp(boolean flag) {
		// Does nothing while game is still null.
		if (game != null) {
			game.onHide();
			RouletteGame.stopSounds();
		}
	}

	public final void startApp() {
		// Only the first start shows the loading screen and launches the loader thread; later
		// starts only pass true to shownSignal, and only while loading is still under way.
		if (firstStart) {
			showScreen(loadingScreen);
			shownSignal.signal(true);
			new Thread(this).start();
			firstStart = false;
		}
		else if (!gameStarted)
			shownSignal.signal(true);


	}

	public final void run() {
		loadingScreen.setProgress(0);
		initGame();
		int i = 0;
		// Load the resource parts, trying each one up to ten times.
		do {
			shownSignal.awaitSignal(0);

			// Parts 3 and 6 load nothing here but still advance the progress bar; a success on the
			// tenth call leaves attempts at 9, so only ten failures in a row show the error and
			// end the thread.
			if ((i != 3) && (i != 6)) {
				int attempts = 0;
				while ((!rouletteScreen.loadAsset(i)) && (++attempts < 10))
					;

				if (attempts >= 10) {
					showError();
					return;
				}
			}
			loadingScreen.setProgress(i + 1);
			Thread.yield();
			// An exit requested during loading takes effect after the current part finishes.
			if (exitRequested) {
				exitApp();
				return;
			}

		} while (++i < 9);

		try {
			if (loadingScreen.isShown()) {
				// The start sound plays only if the loading screen is on display.
				RouletteGame.playSound(0, 0);
			}
			gameStarted = true;
			loadingScreen.removeCommand(exitCommand);
			game.startThread();
			loadingScreen.setProgress(10);

			long l = System.currentTimeMillis();
			Thread.yield();
			// Yields in a loop for three seconds, so the loading screen stays at progress 10
			// before images are reloaded and finishGame runs.
			while ((l + 3000L) > System.currentTimeMillis()) {
				Thread.yield();
			}
			loadingScreen = null;
			rouletteScreen.reloadImages(false);

			finishGame();
		}
		catch (Exception ignored) {

		}
	}

	public final void showScreen(GameScreen screen) {
		// The outgoing screen gets onHidden before the new one gets onShown; CreditsScreen uses
		// this pair to pause and resume its scroll thread.
		if (MainCanvas.currentScreen != null)
			MainCanvas.currentScreen.onHidden();
		MainCanvas.currentScreen = screen;
		MainCanvas.currentScreen.onShown();
		MainCanvas.instance.repaint();
	}
}
