/*
 * Draws a titled, scrollable list of text lines, used for read-only pages and, when selectable,
 * for menus with a highlighted cursor. setText wraps the text to the body font and screen width.
 * paintContent draws the window starting at scrollOffset. onKeyPressed moves that window or the
 * cursor, and on FIRE it passes selectCommand to the owner, which reads selectedLine.
 * updateSoundItem patches one line in place and assumes the layout built by buildGameMenu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextScreen extends GameScreen
{
    /**
     * Width, height and visible line count are fixed here. With a height of 200 and both fonts 16
     * pixels high, visibleLineCount is (200 - 16 - 6) / 16 = 11. Selectable menus use a bold body
     * font and read-only pages a plain one.
     */
    public TextScreen(final Casino_Roulette casino_Roulette, final String title, final int textColor, final int headerColor, final int itemColor, final int backgroundColor, final boolean selectable)
    {
        this.owner = casino_Roulette;
        this.title = title;
        this.textColor = textColor;
        this.headerColor = headerColor;
        this.itemColor = itemColor;
        this.backgroundColor = backgroundColor;
        this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.bodyFont = (selectable ? Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM) : Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        this.selectable = selectable;
        this.width = super.getScreenWidth();
        this.height = super.getContentHeight();
        this.visibleLineCount = (this.height - this.titleFont.getHeight() - 6) / this.bodyFont.getHeight();
    }

    public final void paintContent(final Graphics graphics)
    {
        int n = this.titleFont.getHeight() + 1;
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 0, this.width, this.height);
        graphics.setColor(this.headerColor);
        graphics.fillRect(0, 0, this.width, n);
        // OR-ing and AND-ing the header colour gives a lighter outline and darker bottom and right
        // edges, for a raised look.
        graphics.setColor(0xAAAAAA | this.headerColor);
        graphics.drawRect(0, 0, this.width, n - 1);
        graphics.setColor(0x555555 & this.headerColor);
        graphics.drawLine(0, n - 1, this.width, n - 1);
        graphics.drawLine(this.width - 1, n - 1, this.width - 1, 0);
        graphics.setFont(this.titleFont);
        graphics.setColor(this.textColor);
        graphics.drawString(this.title, this.width / 2, 1, 17);
        // The body starts two pixels below the header. The optional image is drawn first, so text
        // lines are painted over it.
        n += 2;
        if (this.image != null)
        {
            graphics.drawImage(this.image, 0, n, 20);
        }
        graphics.setFont(this.bodyFont);
        for (int i = 0; i < this.visibleLineCount && i < this.lineCount; ++i)
        {
            // selectedLine is an absolute line index, so it is compared with scrollOffset + i.
            if (this.selectable && this.scrollOffset + i == this.selectedLine)
            {
                graphics.setColor(4194304);
                graphics.fillRect(0, n, this.width, this.bodyFont.getHeight() + 1);
                graphics.setColor(0xFFFFFF);
            }
            else
            {
                graphics.setColor(this.itemColor);
            }
            graphics.drawString(this.lines[this.scrollOffset + i], 4, n + 1, 20);
            n += this.bodyFont.getHeight();
        }
        graphics.setColor(0);
        // The up marker is four shrinking lines just left of centre on the bottom edge, shown when
        // lines are hidden above.
        if (this.scrollOffset > 0)
        {
            int j = 0;
            do
            {
                graphics.drawLine(this.width / 2 - 7 + j, this.height - 1 - j, this.width / 2 - j, this.height - 1 - j);
            }
            while (++j < 4);
        }
        // The down marker sits right of centre and is shown when lines remain below the window.
        if (this.scrollOffset + this.visibleLineCount < this.lineCount)
        {
            int k = 0;
            do
            {
                graphics.drawLine(this.width / 2 + k, this.height - 5 + k, this.width / 2 + 7 - k, this.height - 5 + k);
            }
            while (++k < 4);
        }
        super.drawSoftKeys(graphics);
    }

    public final void onKeyPressed(final int n)
    {
        int gameAction;
        try
        {
            // Key codes without a game action throw IllegalArgumentException, so such keys are
            // ignored.
            gameAction = super.getGameAction(n);
        }
        catch (IllegalArgumentException ex)
        {
            return;
        }
        switch (gameAction)
        {
            case Canvas.UP:
            {
                if (this.selectable)
                {
                    if (this.selectedLine > 0)
                    {
                        --this.selectedLine;
                    }
                    // Moving the cursor above the window scrolls the window up to it.
                    this.scrollOffset = ((this.scrollOffset > this.selectedLine) ? this.selectedLine : this.scrollOffset);
                    break;
                }
                if (this.scrollOffset > 0)
                {
                    --this.scrollOffset;
                    break;
                }
                break;
            }
            case Canvas.DOWN:
            {
                if (this.selectable)
                {
                    if (this.selectedLine < this.lineCount - 1)
                    {
                        ++this.selectedLine;
                    }
                    this.scrollOffset = ((this.scrollOffset + this.visibleLineCount <= this.selectedLine) ? (this.selectedLine - this.visibleLineCount + 1) : this.scrollOffset);
                    break;
                }
                if (this.scrollOffset + this.visibleLineCount < this.lineCount)
                {
                    ++this.scrollOffset;
                    break;
                }
                break;
            }
            case Canvas.FIRE:
            {
                if (this.selectable)
                {
                    // On a selectable screen, FIRE acts as the Select command; read-only pages
                    // ignore it.
                    this.owner.processCommand(this.owner.selectCommand, this);
                    break;
                }
                break;
            }
            default:
                // Keys that match no handled action return without a repaint.
                return;
        }
        super.repaint();
        super.flushRepaints();
    }

    // Splits the text into lines at newlines and wraps words that do not fit the screen width.
    public final void setText(final String s)
    {
        this.lineCount = 0;
        this.scrollOffset = 0;
        this.selectedLine = 0;
        final Vector vector = new Vector();
        int n = 0;
        int i = 0;
        while (i < s.length())
        {
            n = s.indexOf('\n', i);
            n = ((n < 0) ? s.length() : n);
            int n2 = i;
            while (n2 < n)
            {
                // n3 is the end of the next word, capped at the paragraph end. If the text from
                // the line start i up to n3 is wider than the width less 4 pixels each side, the
                // line is cut before that word and the word starts the next line. The cut line
                // keeps its trailing space.
                int n3 = s.indexOf(' ', n2);
                n3 = ((n3 < 0) ? s.length() : n3);
                n3 = ((n < n3) ? n : n3);
                if (this.bodyFont.stringWidth(s.substring(i, n3)) > this.width - 8)
                {
                    vector.addElement(s.substring(i, n2));
                    i = n2;
                }
                n2 = n3 + 1;
            }
            // The rest of the paragraph becomes its last line. Two newlines in a row give a blank
            // line, but a trailing newline adds none because the loop stops at the end.
            vector.addElement(s.substring(i, n));
            i = n + 1;
        }
        this.lineCount = vector.size();
        this.lines = new String[this.lineCount];
        for (int j = 0; j < this.lineCount; ++j)
        {
            this.lines[j] = (String) vector.elementAt(j);
        }
    }

    public final void updateSoundItem()
    {
        if (RouletteGame.soundMuted)
        {
            this.lines[1 + 2 * (this.owner.gameInProgress ? 1 : 0)] = "Звуки откл. ";
        }
        else
        {
            this.lines[1 + 2 * (this.owner.gameInProgress ? 1 : 0)] = "Звуки вкл. ";
        }
        // Repaints only while the screen is visible; otherwise the new label shows at the next
        // paint.
        if (super.isShown())
        {
            super.repaint();
        }
    }

    public final void setImage(final Image image)
    {
        this.image = image;
    }

    public int width;
    public int height;
    public String title;
    public Font titleFont;
    public Font bodyFont;
    public String[] lines;
    public int lineCount = 0;
    public int visibleLineCount = 0;
    /**
     * Index of the first line in the visible window.
     */
    public int scrollOffset = 0;
    /**
     * Absolute index of the highlighted line, used only when selectable.
     */
    public int selectedLine = 0;
    public boolean selectable;
    public int textColor;
    public int headerColor;
    public int itemColor;
    public int backgroundColor;
    public Casino_Roulette owner;
    public Image image = null;
}
