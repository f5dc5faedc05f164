package app.utility;

import szy.client.ServerSelector;
import szy.command.ServerResponse;

public final class InitThread extends Thread
{
  private UpdateChecker checker;

  protected InitThread(UpdateChecker checker)
  {
    this.checker = checker;
  }

  public final void run()
  {
    AppConfig.getInstance().getTools().stopHeartbeat();
    ServerSelector handler = new ServerSelector(this.checker.serverList, this.checker.serverPort);
    ServerResponse response = handler.request(this.checker.appKey, "2.1.6", 6L);
    // Results 1 and 5 store the port as platform and the IP as appId, the address ensureConnected
    // connects to, then log in; 5 also keeps its message. Result 4 reports -6, other results
    // report nothing, and null reports -7.
    if (response != null)
    {
      if (response.getResult() == 1)
      {
        AppConfig.getInstance().setPlatform(response.getPort());
        AppConfig.getInstance().setAppId(response.getIp());
        new LoginThread(this.checker).start();
      }
      else if (response.getResult() == 4)
      {
        this.checker.listListener.onDetailed(-6, response.getMsg(), "", "", null);
      }
      else if (response.getResult() == 5)
      {
        AppConfig.getInstance().setPlatform(response.getPort());
        AppConfig.getInstance().setAppId(response.getIp());
        this.checker.lastMessage = response.getMsg();
        new LoginThread(this.checker).start();
      }
    }
    else
      this.checker.listListener.onDetailed(-7, this.checker.lastMessage, "", "", null);
    // Runs on every path once the request returns.
    AppConfig.getInstance().getTools().getClient().setKeepAlive(false);
    super.run();
  }
}
