import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

// Класс MainCanvas делает реальную отрисовку на экране.
// Когда мы вызываем repaint() в MIDlet'e, поток вызывает paint()
public class MainCanvas extends FullCanvas
{

  public static GameScreen currentScreen;
  public static MainCanvas instance;

  public MainCanvas()
  {
    instance = this;
  }

  public final void paint(Graphics g)
  {
    currentScreen.paint(g);
  }

  public final void keyPressed(int keyCode)
  {
    currentScreen.dispatchKeyPressed(keyCode);
  }

  public final void keyReleased(int keyCode)
  {
    currentScreen.onKeyReleased(keyCode);
  }

  public final void showNotify()
  {
    currentScreen.onShown();
  }

  public final void hideNotify()
  {
    RouletteGame.stopSounds();
    currentScreen.onHidden();
  }
}
