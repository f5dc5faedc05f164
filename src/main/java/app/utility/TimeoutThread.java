/*
 * Sends one command carrying the stored device id over the shared client and, if it fails, reports
 * -8 through the checker's ListListener when one is set.
 */
package app.utility;

public final class TimeoutThread extends Thread
{
  private UpdateChecker checker;

  protected TimeoutThread(UpdateChecker checker)
  {
    this.checker = checker;
  }

  public final void run()
  {
    if (!AppConfig.getInstance().getTools().getClient().sendCommand(AppConfig.getInstance().getDeviceId(), 5L))
      if (this.checker.listListener != null)
        this.checker.listListener.onDetailed(-8, "", "", "", null);
    super.run();
  }
}
