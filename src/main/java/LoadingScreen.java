/*
 * Shows a splash screen with a logo and a bar that fills as setProgress is called, then only the
 * logo once progress passes maxProgress. setProgress forces an immediate repaint, so each step
 * shows while loading keeps the thread busy. Until the game starts, showing and hiding this screen
 * is reported through the owner's shownSignal. After loading, the # key toggles sound.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends GameScreen
{

    public LoadingScreen(final Casino_Roulette owner)
    {
        progress = 0;
        maxProgress = 8;
        logo = null;
        this.owner = owner;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // Tries to load the logo up to five times and stops at the first success; if every attempt
        // fails, logo stays null.
        for (int n = 0; n < 5; ++n)
        {
            try
            {
                logo = Image.createImage("/Cybiko.png");
            }
            catch (IOException ex) {}
            if (logo != null)
            {
                break;
            }
        }
    }

    public final void paintContent(final Graphics graphics)
    {
        // Progress from 0 to maxProgress draws the bar. Example: at progress 4 of 8 on a
        // 176-pixel-wide screen, the label reads 50% and the frame is 170 pixels wide, so 85
        // pixels are filled.
        if (progress < maxProgress + 1)
        {
            final int n = 3;
            final int n2 = 94;
            final int n3 = super.getScreenWidth() - n * 2;
            final int n4 = 16;
            graphics.setFont(font);
            final String string = "Загрузка: " + progress * 100 / maxProgress + "%";
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, super.getScreenWidth(), super.getContentHeight());
            graphics.drawImage(logo, super.getScreenWidth() / 2, 0, 17);
            graphics.setColor(16777215);
            graphics.fillRect(n, n2, n3, n4);
            graphics.setColor(6325368);
            graphics.drawRect(n, n2, n3, n4);
            graphics.setColor(0);
            graphics.drawString(string, super.getScreenWidth() / 2, n2, 17);
            graphics.setColor(6325368);
            graphics.fillRect(n, n2, n3 * progress / maxProgress, n4);
            graphics.setColor(0);
            // Redraws the label clipped to the filled part so it stays on top of the fill, then
            // restores the full clip for the soft keys.
            graphics.setClip(n, n2, n3 * progress / maxProgress, n4);
            graphics.drawString(string, super.getScreenWidth() / 2, n2, 17);
            graphics.setClip(0, 0, super.getScreenWidth(), super.getContentHeight());
        }
        else
        {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, super.getScreenWidth(), super.getContentHeight());
            graphics.drawImage(logo, super.getScreenWidth() / 2, 0, 17);
        }
        super.drawSoftKeys(graphics);
    }

    public final void setProgress(final int progress)
    {
        this.progress = progress;
        super.repaint();
        // flushRepaints waits for the paint to finish, so every step appears even if the caller
        // never yields.
        super.flushRepaints();
    }

    public final void onKeyPressed(final int n)
    {
        // The sound toggle works only once loading is past maxProgress.
        if (this.progress >= this.maxProgress + 1 && n == this.keyPound)
        {
            this.owner.game.toggleSound();
        }
    }

    public final void onShown()
    {
        // While the game has not started, visibility changes are passed on as true for shown and
        // false for hidden.
        if (!this.owner.gameStarted)
        {
            this.owner.shownSignal.signal(true);
        }
    }

    public final void onHidden()
    {
        if (!this.owner.gameStarted)
        {
            this.owner.shownSignal.signal(false);
        }
    }

    public int progress;
    public int maxProgress;
    public Image logo;
    public Font font;
    public Casino_Roulette owner;
}
