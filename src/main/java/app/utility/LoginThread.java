/*
 * Runs the login step after InitThread has stored the server address. It routes client callbacks
 * to the checker's ResultDispatcher, connects, and logs in with the checker's credentials. A
 * positive result stores the user id, club name, keep-alive time and module map in AppConfig, then
 * starts a TimeoutThread.
 */
package app.utility;

import szy.command.LoginInfo2;

public final class LoginThread extends Thread
{
  private UpdateChecker checker;

  protected LoginThread(UpdateChecker checker)
  {
    this.checker = checker;
  }

  public final void run()
  {
    AppConfig.getInstance().getTools().setListener(this.checker.callbackDispatcher);
    LoginInfo2 response;
    // If no connection is made, nothing is reported.
    if (AppConfig.getInstance().getTools().ensureConnected(2))
    {
      response = AppConfig.getInstance().getTools().getClient().login(this.checker.appKey, this.checker.appSecret, this.checker.resultUrl, "2.1.6", 8L);
      if (response != null)
        if (response.getResult() > 0)
        {
          AppConfig.getInstance().setDeviceId(response.getUserId());
          AppConfig.getInstance().setExtra(response.getClubName());
          AppConfig.getInstance().setTimeout(response.getKeepLiveTime());
          AppConfig.getInstance().putMap(response.getModuleIdList(), response.getModuleNameList());
          new TimeoutThread(this.checker).start();
        }
        else
        {
          this.checker.lastMessage = "";
          // For -4 the reply's max-online value becomes the kept message; otherwise it is cleared
          // before onDetailed reports the result.
          if (response.getResult() == -4)
            this.checker.lastMessage = response.getMaxOnlineNum();
          this.checker.listListener.onDetailed(response.getResult(), "", "", "", null);
        }
      else
        this.checker.listListener.onDetailed(-7, "", "", "", null);
    }
    super.run();
  }
}
