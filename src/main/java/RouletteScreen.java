/*
 * Draws the roulette game on a GameScreen: the table with highlighted and winning bets, the
 * spinning wheel and ball, the cursor, coins, dollar stacks, the money menu, status text, message
 * boxes and the results page. Most helpers draw on the graphics field, so setGraphics must be
 * called before them, while paintContent hands the actual frame to RouletteGame.paint. Images are
 * loaded one step at a time by loadAsset with indexes 0 to 8, and sounds go into RouletteGame's
 * static sounds array. Hiding the screen makes the owner's game menu the current canvas screen and
 * pauses the game; showing it again resumes the game and restarts the spin sound if a spin is
 * under way.
 */
import com.nokia.mid.sound.Sound;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Экран рулетки: рисует стол, рулетку и информацию о ставках.
public final class RouletteScreen extends GameScreen {
    /**
     * Receives key presses and does the painting; stays null until setGame, and until then keys
     * and paintContent do nothing with it.
     */
    public RouletteGame game;

    /**
     * Midlet given to the constructor; gives access to the loading session in loadAsset and to the
     * game menu in onHidden.
     */
    public Casino_Roulette owner;
    /**
     * Target of the drawing helpers that take no Graphics argument; it is null until setGraphics
     * is called.
     */
    public Graphics graphics;

    // Изображения
    public Image tableImage          = null;
    /**
     * Each image stays null until its loadAsset step succeeds, and reloadImages sets the animation
     * and menu images back to null.
     */
    public Image coinImage           = null;
    public Image dollarImage         = null;
    public Image rouletteAnimImage   = null;
    public Image ballImage           = null;
    public Image menuImage           = null;
    public Image menuTopImage        = null;
    public Image cursorImage         = null;

    // Данные курсора
    public int[]  cursorOffsetX = { -4, -11, -13, -12, -2,  4,  5,  3};
    /**
     * Offsets for the eight cursor frames used by drawCursor; frame i is the 19-pixel-wide cell at
     * x = 19*i of cursorImage, drawn shifted by (cursorOffsetX[i], cursorOffsetY[i]).
     */
    public int[]  cursorOffsetY = {  1,  -1,  -7, -16,-15,-16, -7,  0};

    // Данные полос доллара
    public static final int[] stripClipX       = {0, 1, 3, 4, 3, 1};
    /**
     * Six stack frames chosen by dollSize % 6 in drawDollarStack: clip start inside the stack,
     * horizontal offset into dollarImage, and clip width. For dollSize 8 the index is 2, so the
     * clip starts at dollStX+3, is 6 wide, and the image is shifted 22 pixels left.
     */
    public static final int[] stripImageOffsetX = {0, 12, 22, 28, 32, 38};
    public static final int[] stripClipWidth   = {12, 10, 6, 4, 6, 10};

    // Поправки для областей шестерок на столе
    public static final int[]   chipOffsetX = {0, -3, 0, 0, 0, -2};
    /**
     * Per-column corrections to the six-line highlight in drawTable: for i = 1 the fill starts at
     * 15 + 16*1 - 3 = 28 and is 15 + 3 = 18 wide.
     */
    public static final int[]   chipWidthAdjust = {-3, 3, 0, 0, 0, 2};

    // Путь шарика
    public static final int[] ballXs    = {-2,  3, 20, 41, 61, 81, 101, 114, 125};
    /**
     * Nine ball positions on the wheel, walked in order by drawSpinAnimation.
     */
    public static final int[] ballYs    = {39, 23, 10,  4,  2,  4, 12, 23, 41};

    // Все ячейки, где фон красный, а не черный
    public static final boolean[][] redCells = {
        {true,  false, true },
        {false, true,  false},
        {true,  false, true },
        {true,  false, false},
        {false, true,  false},
        {true,  false, true },
        {true,  false, true },
        {false, true,  false},
        {true,  false, true },
        {true,  false, false},
        {false, true,  false},
        {true,  false, true },
    };

    public Font boldFont;

    /**
     * The index into this list is the sound slot: loadSound reads '/' plus the name into
     * RouletteGame.sounds at the same index, so playSound(3, ...) uses roulette.ott.
     */
    public static final String[] soundFiles = {
        "intro.ott"    ,  // 0
        "first.ott"    ,  // 1
        "win.ott"      ,  // 2
        "roulette.ott" ,  // 3
        "select.ott"   ,  // 4
        "notfirst.ott" ,  // 5
        "money.ott"    ,  // 6
        "lose.ott"     ,  // 7
        "move.ott"     ,  // 8
    };

    /**
     * Read once in the constructor; screenHeight is the content height above the soft-key strip,
     * not the full canvas, and both serve as clip resets after partial drawing.
     */
    public int screenWidth  = 0; // Необходимо знать ширину
    public int screenHeight = 0;

    // Вывод выигравшего номера
    public final void drawWinnerNumber(){
        graphics.setFont(boldFont);
        String s;
        // A winning number of -1 is shown as "00"; any other value is printed as it is.
        if(game.winningNumber == -1){
            s = "Выигравший номер: " + "00";
            drawShadowedString(s, super.getScreenWidth()/2, 79, Graphics.HCENTER|Graphics.TOP, 0x0000ff);
            return;
        }
        s = "Выигравший номер: " + game.winningNumber;
        drawShadowedString(s, super.getScreenWidth()/2, 79, Graphics.HCENTER|Graphics.TOP, 0x0000ff);
    }

    // Вывод ставки в блок "Ставка"
    private final void drawBetLabel(String inputString) {
        // Anchored at the bottom-right corner of the content area with a one-pixel inset, so the
        // text sits just above the soft-key strip; drawBank mirrors this at the left edge.
        int startY  = super.getContentHeight() - 1;
        int startX  = super.getScreenWidth() - 1;
        String text1 = "Ставка:$" + inputString;
        graphics.setFont(boldFont);
        drawShadowedString(text1, startX, startY, Graphics.RIGHT|Graphics.BOTTOM, 0x00ffff00);
    }

    private final void drawBank(String inputString) {
        int startY  = super.getContentHeight() - 1;
        int startX  =1;
        String text1 = "Банк:$" + inputString;
        graphics.setFont(boldFont);
        drawShadowedString(text1, startX, startY, Graphics.LEFT|Graphics.BOTTOM, 0x00ffff00);
    }

    // Вывод ставки и банка внизу экрана
    public final void drawBetAndBank(String bet, String bank, boolean flag) {
        // Bet goes to the right corner and bank to the left, on the same baseline.
        drawBetLabel(bet);
        drawBank(bank);
    }

    // Функция рисования тени и текста поверх ее
    public final void drawShadowedString(String s, int x, int y,
                                          int anchor, int color) {
        // The black copy is drawn one pixel down and right first, so the coloured text lands on
        // top of its shadow.
        graphics.setColor(0, 0, 0);
        graphics.drawString(s, x+1, y+1, anchor);
        graphics.setColor(color);
        graphics.drawString(s, x, y, anchor);
    }

    // Загружаем ресурсы по шагам
    public final boolean loadAsset(int assetIndex) {
        // Returns true when the step succeeded and false for an index outside 0 to 8 or on any
        // exception, including the one loadImage throws after five failed tries, so a caller can
        // retry the same step. Step 0 loads nothing and only reports whether the owner's session
        // is loaded.
        try {
            switch(assetIndex) {
                case 0: // make sure the screen is loaded
                    if(!owner.session.isLoaded()) return false;
                    break;
                case 1: 
                    tableImage = loadImage("/table.png");
                    if(tableImage == null) return false;
                    break;
                case 2:
                    ballImage = loadImage("/ball.png");
                    if(ballImage == null) return false;
                    break;
                case 3: 
                    rouletteAnimImage = loadImage("/roul_anim.png");
                    if(rouletteAnimImage == null) return false;
                    break;                    
                case 4: 
                    cursorImage = loadImage("/cursor.png");
                    if(cursorImage == null) return false;
                    break;
                case 5:
                    coinImage = loadImage("/coin.png");
                    if(coinImage == null) return false;
                    break;
                case 6: 
                    menuImage = loadImage("/menu.png");
                    // Both menu images belong to one step, and the step fails if either is
                    // missing.
                    menuTopImage = loadImage("/menu_top.png");
                    if(menuImage == null || menuTopImage == null) return false;
                    break;                    
                case 7:
                    dollarImage = loadImage("/dollar.png");
                    if(dollarImage == null) return false;
                    break;                    
                case 8: // Load sounds
                    // Failures in loadSound are swallowed and leave that slot null, so this step
                    // reports success even when some sounds did not load.
                    for(int i=0;i<9;i++){
                        loadSound(i);
                    }
                    return true;
                default:
                    return false;
            }
            return true;
        }
        catch(Exception e) { return false; }
    }
    
    // Рисуем кадр монетки в зависимости от ее размера
    public final void drawCoinFrame(int cx, int cy, int frame) {
        // Each coin size lasts three frames: 0 to 2 draw the 7x7 piece at the image's bottom-right
        // corner, 3 to 5 an 11x11 piece at x 15 from the bottom, 6 to 8 the full 15x15 at the
        // top-left; other frames draw nothing. Frame 7 becomes 2 and draws the full coin.
        frame/=3;
        int y=coinImage.getHeight(),w=coinImage.getWidth();
        switch(frame) {
            case 0: drawClippedImage(coinImage, cx, cy, w-7, y-7, 7, 7); break;
            case 1: drawClippedImage(coinImage, cx, cy, 15, y-11, 11, 11); break;
            case 2: drawClippedImage(coinImage, cx, cy, 0, 0, 15, 15); break;
        }
    }

    // Создадим метод рисования части изображения
    public final void drawClippedImage(Image img, int x, int y,
                                        int srcX, int srcY, int w, int h) {
        // Skips parts that are entirely left or right of the screen or have no width; only the top
        // edge is trimmed, by shrinking h and moving srcY down. With y = -3, h = 11 and srcY = 4
        // the draw becomes y 0, h 8, srcY 7.
        if(x >= super.getScreenWidth() || x+w <= 0 || w <= 0) return;
        if(y < 0) {
            h += y;
            srcY -= y;
            y = 0;
        }
        // clipRect narrows the current clip, and the image is offset by (srcX, srcY) so that
        // source region lands at (x, y).
        graphics.clipRect(x, y, w, h);
        graphics.drawImage(img, x-srcX, y-srcY, Graphics.LEFT|Graphics.TOP);
        // Resets the clip to the content area, which also drops any clip the caller set before
        // this call.
        graphics.setClip(0, 0, super.getScreenWidth(), super.getContentHeight());
    }
    
    // Экран итогов: начальный и текущий баланс
    public final void drawResults(Graphics g,int startBalance,int currentBalance) {
        // Белый фон
        g.setColor(0xffffff);
        // Draws on the Graphics passed in rather than the stored field; the gain line and its
        // amount appear only when the current balance exceeds the starting one.
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.setFont(game.font);
        g.drawString("В начале вы имели:", super.getScreenWidth()/2, 8, Graphics.HCENTER|Graphics.TOP);
        g.drawString("Теперь у вас:", super.getScreenWidth()/2, 37,    Graphics.HCENTER|Graphics.TOP);
        if (currentBalance>startBalance) {
            g.drawString("Ваш выигрыш: ", super.getScreenWidth()/2, 62,   Graphics.HCENTER|Graphics.TOP);
        }
        g.setFont(boldFont);
        g.drawString("$" + startBalance,   super.getScreenWidth()/2, 20,    Graphics.HCENTER|Graphics.TOP);
        g.drawString("$" + currentBalance, super.getScreenWidth()/2, 49,   Graphics.HCENTER|Graphics.TOP);
        if (currentBalance>startBalance) {
            g.drawString("$" + (currentBalance-startBalance),super.getScreenWidth()/2,74,   Graphics.HCENTER|Graphics.TOP);
        }
    }
    
    // Подсказка о запуске рулетки
    public final void drawPressFivePrompt() {
        // Two centred lines at y 79 and 88, the first at the same height as drawWinnerNumber's
        // text.
        graphics.setFont(boldFont);
        drawShadowedString("Нажмите <5> для", super.getScreenWidth()/2, 79, Graphics.HCENTER|Graphics.TOP, 0x00ffff00);
        drawShadowedString("запуска рулетки.", super.getScreenWidth()/2, 88, Graphics.HCENTER|Graphics.TOP, 0x00ffff00);
    }

    // Окно с сообщением по центру экрана, текст переносится по словам
    public final void drawMessageBox(Graphics g, String text) {
        // First pass builds wrapped, a copy of text with a newline before any word that would make
        // its line wider than the screen minus 20 pixels; the second pass measures those lines to
        // size a centred black box.
        int centerX = super.getScreenWidth()/2;
        int centerY = super.getContentHeight()/2;
        int boxWidth = 0;
        String wrapped = "";
        int lineStart = 0;
        int wordStart = 0;
        // Forces a trailing separator so the final word also reaches the space branch and is
        // copied.
        if(!text.endsWith(" ") && !text.endsWith("\n")) text = text + " "; // последнее слово тоже кончается разделителем
        // At each space the text from lineStart up to that space is measured; if it is too wide, a
        // newline goes before the pending word, otherwise a single space does, except when
        // wordStart is 0 and no separator is added yet.
        for(int i=0;i<text.length();i++) {
            if(text.charAt(i) == ' ') {
                if(g.getFont().stringWidth(text.substring(lineStart, i)) > super.getScreenWidth()-20) {
                    wrapped = wrapped + "\n";
                    lineStart = wordStart + 1;
                }
                else if(wordStart > 0) {
                    wrapped = wrapped + " ";
                }
                wrapped = wrapped + text.substring(wordStart, i);
                wordStart = i + 1;
            }
            else if(text.charAt(i) == '\n') {
                if(wordStart > 0) {
                    wrapped = wrapped + " ";
                }
                wrapped = wrapped + text.substring(wordStart, i) + "\n";
                lineStart = wordStart + 1;
                wordStart = i + 1;
            }
        }
        // Считаем строки и ширину самой длинной из них
        int lineCount = 0;
        // The last character ends a line even without a newline, so text with no breaks counts as
        // one line.
        int start = 0;
        for(int i=0;i<wrapped.length();i++) {
            if(wrapped.charAt(i) == '\n' || i == wrapped.length()-1) {
                String line;
                if(wrapped.charAt(i) == '\n') line = wrapped.substring(start, i);
                else line = wrapped.substring(start, i+1);
                int lineWidth = g.getFont().stringWidth(line);
                if(boxWidth < lineWidth) boxWidth = lineWidth;
                start = i + 1;
                lineCount++;
            }
        }
        int lineHeight = g.getFont().getHeight();
        // Adds six pixels of padding on each side: a widest line of 100 and three lines of height
        // 14 give a 112 x 54 box centred in the content area.
        boxWidth += 12;
        int boxHeight = lineHeight*lineCount + 12;
        int boxX = centerX - boxWidth/2;
        int boxY = centerY - boxHeight/2;
        g.setColor(0, 0, 0);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        // The grey frame is inset two pixels inside the black box.
        boxX += 2;
        boxY += 2;
        g.setColor(160, 160, 160);
        g.drawRect(boxX, boxY, boxWidth-4, boxHeight-4);
        g.setColor(255, 255, 255);
        int textX = centerX;
        // Starts the text half the block height above centre, so the lines, each centred
        // horizontally, are centred vertically as a group.
        int textY = centerY - lineCount*lineHeight/2;
        int drawStart = 0;
        for(int i=0;i<wrapped.length();i++) {
            if(wrapped.charAt(i) == '\n' || i == wrapped.length()-1) {
                String line;
                if(wrapped.charAt(i) == '\n') line = wrapped.substring(drawStart, i);
                else line = wrapped.substring(drawStart, i+1);
                g.drawString(line, textX, textY, Graphics.HCENTER|Graphics.TOP);
                textY += lineHeight;
                drawStart = i + 1;
            }
        }
    }

    /**
     * Makes the rebuilt game menu the canvas's current screen, so the next paint and key events go
     * to it, then stops the game and pauses it.
     */
    public final void onHidden() {
        owner.buildGameMenu();
        MainCanvas.currentScreen = owner.gameMenu;
        game.stopAndClear();
        game.paused = true;
    }

    /**
     * Marks the game for redraw and resumes it; during a spin the sounds are stopped and sound 3
     * is started again with -1.
     */
    public final void onShown() {
        game.markDirty();
        game.paused = false;
        if(game.state == RouletteGame.STATE_SPINNING) {
            RouletteGame.stopSounds();
            RouletteGame.playSound(3, -1);
        }
    }

    /**
     * Reads the canvas size through GameScreen, so MainCanvas.instance must exist first; the
     * superclass constructor has already set the font that getContentHeight uses.
     */
    public RouletteScreen(Casino_Roulette roulette) {
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        owner = roulette;
        screenWidth = super.getScreenWidth();
        screenHeight = super.getContentHeight();
    }

    public final void setGame(RouletteGame roulette) {
        game = roulette;
    }

    /**
     * Releases the wheel animation and both menu images and calls System.gc, then reloads one
     * group: the animation (step 3) when flag is true, the menu images (step 6) otherwise. The
     * other group stays null, and a failed reload is not reported.
     */
    public final void reloadImages(boolean flag) {
        rouletteAnimImage = null;
        menuImage = null;
        menuTopImage = null;
        System.gc();
        if (flag) {
            loadAsset(3);
            return;
        } else {
            loadAsset(6);
            return;
        }
    }

    // Загружаем изображение, делая до пяти попыток
    public static Image loadImage(String fileName) throws Exception{
        // Makes up to five createImage attempts; an IOException on the fifth becomes a plain
        // Exception, and exceptions other than IOException pass straight out.
        Image image = null;
        int tries = 0;
        while(tries < 5) {
            if(image != null) break;
            tries++;
            try { image = Image.createImage(fileName);}
            catch(IOException e) {
                if(tries == 5) throw new Exception();
            }
        }
        return image;
    }

    // Рисуем стол с фишками и цифрами
    public final void drawTable(int tableTop) {
        // Fills the green background, paints each covered area green (blue for a winning one),
        // paints the number cells, and draws tableImage last so it lies over all the fills.
        graphics.setColor(50, 80, 50);
        graphics.fillRect(0, 0, super.getScreenWidth(), super.getContentHeight());
        // Highlight bet areas
        graphics.setColor(0x0000FF00);
        // Zero cells are 9x25 at x 5: coveredZeros[1] fills the upper one at y 3 and
        // coveredZeros[0] the lower one at y 28.
        if(game.coveredZeros[0] || game.coveredZeros[1]) {
            int zeroWidth = 9;
            int zeroHeight = 25;
            int zeroLeft = 15-zeroWidth-1;
            int zeroTop = 3;
            
            if(game.coveredZeros[1]) {
                // isWinningCell takes -1 for the upper zero cell, 0 for the lower one and 1 for a
                // grid cell at (x, y).
                if(game.isWinningCell(-1, 0, 0)) graphics.setColor(0x000000FF);
                graphics.fillRect(zeroLeft, zeroTop, zeroWidth, zeroHeight);
                // Restores green after a possible blue fill so the areas drawn next start from the
                // covered colour.
                graphics.setColor(0x0000FF00);
            }
            zeroTop += zeroHeight;
            if(game.coveredZeros[0]) {
                if(game.isWinningCell(0, 0, 0)) graphics.setColor(0x000000FF);
                graphics.fillRect(zeroLeft, zeroTop, zeroWidth, zeroHeight);
                graphics.setColor(0x0000FF00);
            }
        }
        for(int i=0;i<3;i++) {
            if(game.coveredDozens[i]) {
                int dozWidth = 32;
                graphics.fillRect(15 + dozWidth*i, 54, dozWidth, 11);
            }
        }
        for(int i=0;i<6;i++) {
            if(game.coveredSixLines[i]) {
                int slWidth = 15;
                int slTop = 65;
                graphics.fillRect(15 + (slWidth+1)*i + chipOffsetX[i],
                        slTop, slWidth+chipWidthAdjust[i], 12);
            }
        }
        for(int i=0;i<3;i++) {
            if(game.coveredColumns[i]) {
                graphics.fillRect(111, 3 + 17*i, 12, 16);
            }
        }
        // Number grid cells
        for(int x=0;x<12;x++) {
            // Grid cells are indexed [column 0 to 11][row 0 to 2], the same layout as coveredCells
            // and redCells.
            for(int y=0;y<3;y++) {
                if(game.coveredCells[x][y]) {
                    if(game.isWinningCell(1, x, y)) drawBetCell(graphics, x, y, tableTop, 0x000000FF);
                    else drawBetCell(graphics, x, y, tableTop, 0x0000FF00);
                }
                else {
                    // Uncovered cells take their felt colour from redCells: red where true, black
                    // otherwise.
                    if(redCells[x][y]) drawBetCell(graphics, x, y, tableTop, 0x00FF0000);
                    else drawBetCell(graphics, x, y, tableTop, 0x00000000);
                }
            }
        }
        graphics.drawImage(tableImage, super.getScreenWidth()/2, tableTop, Graphics.HCENTER|Graphics.TOP);
    }
    
	public final void setGraphics(Graphics g) {
		graphics = g;
	}

    
    /**
     * Cell (x, y) is a 7x16 rectangle at (15 + 8x, tableTop + 1 + 17y); cell (2, 1) with tableTop
     * 0 starts at (31, 18).
     */
    public final void drawBetCell(Graphics g, int x, int y, int tableTop,int color) {
        g.setColor(color);
        g.fillRect(15+x*8, tableTop+1+y*17, 7, 16);
    }
    
    public final void drawCursor(int x, int y, int cursor) {
        // Clips a 19x19 window at the frame's offset and draws the image 19*cursor pixels to the
        // left, so only that frame shows; for cursor 3 the window is at (x-12, y-16) and the image
        // is shifted 57 pixels left.
        graphics.setClip(x+cursorOffsetX[cursor], y+cursorOffsetY[cursor], 19, 19);
        graphics.drawImage(cursorImage, x+cursorOffsetX[cursor]-19*cursor,
                y+cursorOffsetY[cursor], Graphics.LEFT|Graphics.TOP);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }
    
    public final void drawDollarStack(int dollStX, int saveTableTop, int dollSize) {
        // The stack frame cycles every six sizes, so dollSize 2 and 8 draw the same strip.
        int stripIndex = dollSize%stripImageOffsetX.length;
        graphics.setClip(dollStX+stripClipX[stripIndex], saveTableTop,
                stripClipWidth[stripIndex], 12);
        graphics.drawImage(dollarImage, dollStX-stripImageOffsetX[stripIndex],
                saveTableTop, Graphics.LEFT|Graphics.TOP);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }
    
    /**
     * Centres menuTopImage at y 5 and shows one 71-pixel-wide frame of menuImage below it, with
     * the balance printed over the top part.
     */
    public final void drawMoneyMenu(int balance) {
        int topWndY = 5;
        int topWndHeight = menuTopImage.getHeight();
        int topWndWidth = menuTopImage.getWidth();
        int topWndX = (screenWidth - topWndWidth)/2;
        
        int imageIndex;
        // Frame by balance: 0 gives 0, 1 to 5 give 1, 6 to 10 give 2, 11 to 15 give 3, 16 to 20
        // give 4, above 20 gives 5; a negative balance also gives 1.
        if(balance == 0) imageIndex = 0;
        else if (balance < 6) imageIndex = 1;
        else if (balance < 11) imageIndex = 2;
        else if (balance < 16) imageIndex = 3;
        else if (balance < 21) imageIndex = 4;
        else imageIndex = 5;
        if(menuTopImage != null){
             graphics.drawImage(menuTopImage, topWndX, topWndY, Graphics.LEFT|Graphics.TOP);
        }

        // The clip has the width of the top image and the height of menuImage, so only the chosen
        // frame shows under the top image.
        graphics.setClip(topWndX,topWndHeight+topWndY,
              menuTopImage.getWidth(),menuImage.getHeight());
        
        if(menuImage != null) {      
            graphics.drawImage(menuImage, topWndX-imageIndex*71, topWndHeight+topWndY,
                    Graphics.LEFT|Graphics.TOP);

        }
       graphics.setClip(0,0,super.getScreenWidth(),super.getContentHeight());
    
       graphics.setColor(0xFFFF00);
       // A new plain medium font is requested on every call; the balance is centred over the top
       // image at y 13.
       graphics.setFont(Font.getFont(Font.FACE_SYSTEM,
           Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
       String s = String.valueOf(balance);
       graphics.drawString(s, topWndX+topWndWidth/2, 13,
            Graphics.HCENTER|Graphics.TOP);
    }

    // Рисуем маленькую монетку
    public final void drawCoin(int cx, int cy) {
        // Draws the same 7x7 piece as frame 0 of drawCoinFrame.
        int y=coinImage.getHeight(),w=coinImage.getWidth();
        drawClippedImage(coinImage, cx, cy, w-7, y-7, 7, 7);
    }

    // Ввод пользователя через нажатия
    public final void onKeyPressed(int keyCode) {
        // Runs after GameScreen.dispatchKeyPressed has handled any soft-key command, so the game
        // sees soft-key codes as well.
        if(game != null) {
            game.handleKey(keyCode);
        }
    }
   
    /**
     * The game draws the whole frame; until setGame is called only the soft keys appear.
     */
    public final void paintContent(Graphics g) {
        if(game != null) {
            game.paint(g);
        }
        super.drawSoftKeys(g);
    }
    
    public static void loadSound(int index) {
        // Indexes outside soundFiles are ignored, and a slot that is already filled is not loaded
        // again, so repeating step 8 reads nothing twice.
        if(index < 0 || index >= 9) return;
        if(RouletteGame.sounds[index] != null) return;
        try {
            // Any failure while reading or building the sound leaves that slot null without
            // reporting it.
            byte buffer[] = Casino_Roulette.readResource('/' + soundFiles[index]);
            RouletteGame.sounds[index] = new Sound(buffer, 1);
        }
        catch(Exception e) {}
    }

    // Вывод анимации вращения рулетки
    public final void drawSpinAnimation(int step) {
        // The animation image holds two wheel frames stacked 113 pixels apart; an odd step shifts
        // it up to show the second one.
        if(rouletteAnimImage != null){
            graphics.drawImage(rouletteAnimImage, 0, -113*(step%2),
                    Graphics.LEFT|Graphics.TOP);
        }
        // The ball index is (50 - step) % 9 and the ball shows only while (50 - step) / 9 is even:
        // step 50 draws it at (-2, 39), steps 41 down to 33 hide it, and step 32 shows it again at
        // index 0.
        if(((50-step)/ballXs.length)%2 == 0){
            graphics.drawImage(ballImage, ballXs[(50-step)%ballXs.length], ballYs[(50-step)%ballXs.length], Graphics.LEFT|Graphics.TOP);
        }
    }

}
