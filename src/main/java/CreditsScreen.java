/*
 * Shows a credits list that scrolls upward under a fixed title bar. On first display a background
 * thread is started; it wakes every 50 ms and, unless paused, calls updateScroll, which moves the
 * text according to the key held and then either repaints or asks the owner to close the screen
 * once the list has passed. onShown resumes the scroll and onHidden pauses it. The key handlers
 * and updateScroll share the static keyCode, which holds the key currently pressed, or 0 when none
 * is.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends GameScreen
		implements Runnable {
	public static int keyCode;

	/**
	 * Grows as the text moves up; paintContent draws the first line at screenHeight - scrollY + 1.
	 */
	public int scrollY = 0;
	
	public Casino_Roulette owner;

	public int clipTop;

	public int screenHeight;

	public Font titleFont;

	public Font boldFont;

	public int lineHeight;

	public int screenWidth;

	// Cleared when the scroll thread starts; the thread runs until it is set again.
	public boolean stopped = true;

	public boolean threadStarted = false;

	public boolean paused = true;

	public static final String[] credits = {
		"Программисты:", 
		"Иван Петров", 
		"Сергей", 
		"Кузнецов", 
		"Павел Орлов", 
		"", 
		"Художник:", 
		"Мария Белова",
		"", 
		"Композитор:", 
		"Николай Смирнов", 
		"", 
		"Дизайнер:", 
		"Питер Смит", 
		"", 
		"Тексты:", 
		"Анна Лебедева", 
		"", 
		"Тестирование:", 
		"Олег Морозов", 
		"Елена Волкова", 
		"Юрий Зайцев", 
		"Борис", 
		"Новиков", 
		"", 
		"Продюсеры:",
		"Виктор Попов", 
		"Питер Смит",
		"", 
		"Исполнительный", 
		"продюсер:",
		"Джек Уилсон"};

	public final void pauseScroll() {
		this.paused = true;
	}

	public final void layout() {
		this.clipTop = this.titleFont.getHeight();
		this.screenHeight = getContentHeight();
		// Puts the first line halfway down the area below the title, e.g. a height of 200 with a
		// 20-pixel title gives scrollY 90, so the first line is drawn at 111.
		this.scrollY = ((this.screenHeight - this.clipTop) / 2);
	}

	public CreditsScreen(Casino_Roulette midlet) {
		this.owner = midlet;
		this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.lineHeight = (this.titleFont.getHeight() + 1);
		this.screenWidth = getScreenWidth();
	}

	public final void onKeyPressed(int arg) {
		keyCode = arg;
	}

	public final void paintContent(Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, this.screenWidth, getContentHeight());

		graphics.setColor(16711680); 
		graphics.fillRect(0, 0, this.screenWidth, this.lineHeight);

		graphics.setColor(16755370);
		graphics.drawRect(0, 0, this.screenWidth, this.lineHeight - 1);
		graphics.setColor(5570560);
		graphics.drawLine(0, this.lineHeight - 1, this.screenWidth, this.lineHeight - 1);
		graphics.drawLine(this.screenWidth - 1, this.lineHeight - 1, this.screenWidth - 1, 0);

		graphics.setFont(this.titleFont);
		graphics.setColor(16777215);
		graphics.drawString("Авторы", this.screenWidth / 2, 1, 17);
		
		graphics.setColor(255);
		graphics.setFont(this.boldFont);
		// The clip keeps partly scrolled lines from drawing over the title bar.
		graphics.setClip(0, this.clipTop, getScreenWidth(), this.screenHeight - this.clipTop);

		// Skip the lines that have scrolled above the title bar.
		int i = this.screenHeight - this.scrollY + 1;
		int k = 0;
		while (i + graphics.getFont().getHeight() < this.clipTop) {
			i += graphics.getFont().getHeight();
			k++;
		}

		if (k < credits.length) {
			// Drawing stops after the last line or once a line would start below the screen.
			for (int j = k; (j < credits.length) && (i < this.screenHeight); j++) {
				graphics.drawString(credits[j], getScreenWidth() / 2, i, 17);
				i += graphics.getFont().getHeight();
			}
		}
		drawSoftKeys(graphics);
	}

	public final void updateScroll() {
		try {
			if ((getGameAction(keyCode) == actionUp) || (keyCode == key2)) {
				// Up or 2 rewinds by 6 only while scrollY is at least 0, so the text can back off
				// to as far as -6; down or 8 moves 6 per tick, and with no such key held it moves
				// 2.
				if (this.scrollY > -1)
					this.scrollY -= 6;
			}
			else if ((getGameAction(keyCode) == actionDown) || (keyCode == key8))
				this.scrollY += 6;
			else
				this.scrollY += 2;
		}
		catch (Exception e) {
			// getGameAction can throw for a code with no game action, and the tick then falls back
			// to the plain 2-pixel scroll.
			this.scrollY += 2;
		}

		// Closes once the whole list, measured in boldFont lines, has moved past the area below
		// the title.
		if (this.scrollY > this.screenHeight - this.clipTop + this.boldFont.getHeight()
				* credits.length)
			owner.processCommand(owner.closeCommand, this);
		else
			repaint();
	}

	public final void onKeyReleased(int arg) {
		keyCode = 0;
	}

	public final void onShown() {
		keyCode = 0;
		startScrolling();
	}

	public final void startScrolling() {
		// Only one scroll thread is ever created; later calls just clear paused.
		if (!threadStarted) {
			new Thread(this).start();
			threadStarted = true;
		}

		paused = false;
	}

	public final void run() {
		stopped = false;
		while (!stopped) {
			try {
				Thread.currentThread();
				Thread.sleep(50L);
			}
			catch (Exception ignored) {}
			if (!paused)
				updateScroll();
		}
	}

	public final void onHidden() {
		pauseScroll();
	}
}
