/**
 * Boolean flag guarded by its own monitor: signal sets it and wakes one waiter; awaitSignal waits
 * until the flag is set, or returns after one wait when timeout is positive.
 */
public class Signal
{
  public boolean signaled = false;

  // Связывает потоки с сигналами, управляющими разделяемыми значениями
  public final synchronized void signal(boolean signaled)
  {
    this.signaled = signaled;
    notify();
  }

  public final synchronized boolean awaitSignal(int timeout)
  {
    while(!signaled)
    {
      try
      {
        wait(timeout);
      } catch(InterruptedException e){}
      if(timeout > 0) break;
    }
    return signaled;
  }
}
