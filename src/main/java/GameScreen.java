/*
 * Base class for one screen drawn on the shared MainCanvas. A subclass implements paintContent;
 * paint clears the content area, calls paintContent, then draws up to two soft-key labels in a
 * white strip below the content. Size, repaint, visibility and key-mapping calls all go through
 * the static MainCanvas.instance, so that canvas must exist before they run. Key presses enter
 * through dispatchKeyPressed, which sends soft-key codes -6 and -7 as commands to the midlet set
 * by setMidlet and then passes the code to onKeyPressed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Используется для управления одним элементом экрана
public abstract class GameScreen
{
  /**
   * Bold medium system font for the soft-key labels; its height also sets how much of the canvas
   * getContentHeight reserves for the soft-key strip.
   */
  public Font font;
  /**
   * Receives soft-key commands in dispatchKeyPressed; while it is null, soft keys run no command
   * but onKeyPressed still gets the key.
   */
  public Casino_Roulette midlet;

  /**
   * When true, the command in slot 0 is drawn right-aligned and is fired by key code -7 instead of
   * -6.
   */
  public boolean mirrored = false; // Зеркальное расположение мягких кнопок

  /**
   * Slot 0 holds the first added command, shown at the left unless mirrored; slot 1 holds the
   * right one.
   */
  public Command[] softKeys = new Command[2]; // Выводим кнопки на экран

  public GameScreen()
  {
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  }

  public final void setMidlet(Casino_Roulette midlet)
  {
    this.midlet = midlet;
  }

  // Добавляем кнопки управления и выравниваем их по краям
  public final void addCommand(Command command)
  {
    // The first command fills slot 0 and any later one overwrites slot 1, so adding A, B, then C
    // leaves {A, C}.
    if(softKeys[0] == null)
    {
      softKeys[0] = command;
    }
    else
    {
      softKeys[1] = command;
    }
  }

  // Убираем кнопки
  public final void removeCommand(Command command)
  {
    if(softKeys[0] != null)
    {
      softKeys[0] = null;
    }
  }

  // Метод отрисовки мягких кнопок
  public final void drawSoftKeys(Graphics g)
  {
    // The strip and both labels depend on slot 0: with slot 0 empty nothing is drawn, even if slot
    // 1 holds a command.
    if(softKeys[0] != null)
    {
      // Widens the clip to the whole canvas, because the strip lies below the content height and a
      // content-sized clip left by subclass drawing would hide it.
      g.setClip(0, 0, getScreenWidth(), MainCanvas.instance.getHeight());
      g.setColor(0xffffff);
      // The strip starts where content ends and is font height + 1 tall, so it reaches the canvas
      // bottom; a 208-pixel canvas with a 16-pixel font gives content height 191 and a strip over
      // rows 191 to 207.
      g.fillRect(0, getContentHeight(), getScreenWidth(), font.getHeight() + 1);
      g.setColor(0);
      g.setFont(font);
      if(mirrored)
      {
        g.drawString(softKeys[0].getLabel(), getScreenWidth() - 2, getContentHeight() + 2, Graphics.TOP | Graphics.RIGHT);
      }
      else
      {
        g.drawString(softKeys[0].getLabel(), 2, getContentHeight() + 2, Graphics.TOP | Graphics.LEFT);
      }
      if(softKeys[1] != null)
      {
        g.drawString(softKeys[1].getLabel(), getScreenWidth() - 2, getContentHeight() + 2, Graphics.TOP | Graphics.RIGHT);
      }
    }
  }

  public final int getContentHeight()
  {
    if(softKeys[0] != null)
    {
      return MainCanvas.instance.getHeight() - font.getHeight() - 1;
    }
    return MainCanvas.instance.getHeight() - font.getHeight() - 1;
  }

  /**
   * Обычные функции экрана
   */
  public final int getScreenWidth()
  {
    return MainCanvas.instance.getWidth();
  }

  public final void repaint()
  {
    MainCanvas.instance.repaint();
  }

  public final void flushRepaints()
  {
    MainCanvas.instance.serviceRepaints();
  }

  // -6 и -7 - коды левой и правой мягких кнопок
  public final void dispatchKeyPressed(int keyCode)
  {
    // Soft-key codes run the matching slot's command through the midlet before the generic
    // handler; unmirrored, -6 fires slot 0 and -7 fires slot 1.
    if(mirrored)
    {
      if(keyCode == -7)
      {
        if(midlet != null)
        {
          if(softKeys[0] != null)
          {
            midlet.processCommand(softKeys[0], this);
          }
        }
      }
    }
    else
    {
      if(keyCode == -6)
      {
        if(midlet != null)
        {
          if(softKeys[0] != null)
          {
            midlet.processCommand(softKeys[0], this);
          }
        }
      }
      if(keyCode == -7)
      {
        if(midlet != null)
        {
          if(softKeys[1] != null)
          {
            midlet.processCommand(softKeys[1], this);
          }
        }
      }
    }
    // Runs for every key, soft keys included, after any command has run, so subclasses also see -6
    // and -7.
    onKeyPressed(keyCode);
  }

  public void onKeyPressed(int keyCode) {}
  public void onKeyReleased(int keyCode) {}
  public void onShown() {}
  public void onHidden() {}
  public abstract void paintContent(Graphics g);

  /**
   * Clears only the content area; drawSoftKeys repaints the strip below it after paintContent, so
   * the labels lie on top.
   */
  public final void paint(Graphics g)
  {
    g.setColor(0xffffff);
    g.fillRect(0, 0, getScreenWidth(), getContentHeight());
    paintContent(g);
    drawSoftKeys(g);
  }

  /**
   * Виден ли экран
   */
  public final boolean isShown()
  {
    return MainCanvas.instance.isShown();
  }

  /**
   * Canvas key and game-action constants kept in fields so subclasses can compare key codes and
   * getGameAction results against them.
   */
  public final int key1     = Canvas.KEY_NUM1;
  public final int key2     = Canvas.KEY_NUM2;
  public final int key3     = Canvas.KEY_NUM3;
  public final int key4     = Canvas.KEY_NUM4;
  public final int key6     = Canvas.KEY_NUM6;
  public final int key8     = Canvas.KEY_NUM8;
  public final int key5     = Canvas.KEY_NUM5;
  public final int keyPound = Canvas.KEY_POUND;

  public final int actionFire  = Canvas.FIRE;
  public final int actionUp    = Canvas.UP;
  public final int actionDown  = Canvas.DOWN;
  public final int actionLeft  = Canvas.LEFT;
  public final int actionRight = Canvas.RIGHT;

  // returns game action code associated with the specified key code
  public final int getGameAction(int keyCode)
  {
    return MainCanvas.instance.getGameAction(keyCode);
  }

  // Код клавиши для игрового действия
  public final int getKeyCode(int keyCode)
  {
    return MainCanvas.instance.getKeyCode(keyCode);
  }
}
