import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class RouletteMidlet 
		extends MIDlet
		implements Runnable {
	public RouletteGame game;

	public RouletteScreen engine;

	public TextScreen alertScreen = null;

	public Display display;

	public MainCanvas menuScreen;

	public LoadingScreen gameScreen;

	public Signal sound;

	public boolean firstStart = true;

	public boolean gameStarted = false;

	public static String appTitle;

	public boolean exitRequested = false;

	public static String copyrightText = "©2003 Acme Works.\nИздается и распространяется компанией Bluebell Studio по лицензии Acme Works.\nAcme(TM) торговая марка Acme Works.\nPlayMobile(TM) торговая марка Bluebell Studio.\nВсе права защищены.";

	public static String rulesText = "Casino Roulette - это игра только для развлечения.\nВ начале игры у вас есть 500 монет. Вы можете ставить от 1 до 25 монет на каждое игровое поле. После того, как все ставки сделаны, вы запускаете колесо рулетки. Выигравший номер определяется, когда колесо остановится. Вы теряете все проигравшие ставки, а выигрыш добавляется в ваш банк. Играйте, пока вам не надоест. Проверьте, сможете ли вы покинуть игру в выигрыше!\nС вопросами и пожеланиями обращайтесь по адресу support_wg@\nacme.example.";

	public static String helpText = "<Вверх/Вниз/\nВлево/Вправо> или <2>, <4>, <6>, <8> = передвигать курсор.\n<1>, <3> или правая функциональная клавиша = выбрать игровое поле.\n<Вверх/Вниз> или <2/8> = увеличить/\nуменьшить ставку на единицу.\n<Влево> или <4> = уменьшить ставку до 0.\n<Вправо> или <6> = увеличить ставку до 25.\n<1>, <3>, <5> или правая функциональная клавиша = принять ставку.\n<5> = запустить колесо рулетки.\n<#> = включить/\nвыключить звуки в игре.";

	public static String resourceErrorText = "Невозможно загрузить ресурсы.";

	public final Command exitCommand = new Command("Выйти", 2, 2);

	public final Command okCommand = new Command("OK", 4, 1);

	public abstract void initGame();

	public abstract void finishGame();

	public final void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}

	public RouletteMidlet(String s) {
		new Command("", 1, 1);
		appTitle = s;
		display = Display.getDisplay(this);

		sound = new Signal();

		gameScreen = new LoadingScreen((Casino_Roulette) this);
		gameScreen.mirrored = true;
		gameScreen.addCommand(exitCommand);
		gameScreen.setMidlet((Casino_Roulette) this);

		firstStart = true;

		menuScreen = new MainCanvas();
		MainCanvas.currentScreen = gameScreen;
		Display.getDisplay(this).setCurrent(menuScreen);
	}

	public final void showError() {
		if (!gameStarted)
			sound.signal(false);
		alertScreen = new TextScreen(engine.midlet2, appTitle, 16777215, 16711680, 255,
				15792891, false);
		alertScreen.setText(resourceErrorText);
		alertScreen.addCommand(okCommand);
		alertScreen.setMidlet((Casino_Roulette) this);
		showScreen(alertScreen);
	}

	public final void pauseApp() {
		if (!gameStarted)
			sound.signal(false);
		RouletteGame.stopSounds();
	}

	public final void destroyApp(boolean flag) {
		if (game != null) {
			game.onHide();
			RouletteGame.stopSounds();
		}
	}

	public final void startApp() {
		if (firstStart) {
			showScreen(gameScreen);
			sound.signal(true);
			new Thread(this).start();
			firstStart = false;
		}
		else if (!gameStarted)
			sound.signal(true);


	}

	public final void run() {
		gameScreen.setProgress(0);
		initGame();
		int i = 0;
		// Load the resource parts, trying each one up to ten times.
		do {
			sound.awaitSignal(0);

			if ((i != 3) && (i != 6)) {
				int attempts = 0;
				while ((!engine.loadAsset(i)) && (++attempts < 10))
					;

				if (attempts >= 10) {
					showError();
					return;
				}
			}
			gameScreen.setProgress(i + 1);
			Thread.yield();
			if (exitRequested) {
				exitApp();
				return;
			}

		} while (++i < 9);

		try {
			if (gameScreen.isShown2()) {
				RouletteGame.playSound(0, 0);
			}
			gameStarted = true;
			gameScreen.removeCommand(exitCommand);
			game.startThread();
			gameScreen.setProgress(10);

			long l = System.currentTimeMillis();
			Thread.yield();
			while ((l + 3000L) > System.currentTimeMillis()) {
				Thread.yield();
			}
			gameScreen = null;
			engine.reloadImages(false);

			finishGame();
		}
		catch (Exception ignored) {

		}
		firstStart = false;
	}

	public final void showScreen(GameScreen screen) {
		if (MainCanvas.currentScreen != null)
			MainCanvas.currentScreen.onHidden();
		MainCanvas.currentScreen = screen;
		MainCanvas.currentScreen.onShown();
		((Canvas) MainCanvas.instance).repaint();
	}
}
