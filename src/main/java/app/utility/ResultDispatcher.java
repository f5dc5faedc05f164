/*
 * Set by LoginThread as the ConnectionManager's listener, it forwards results to the checker's
 * ListListener.
 */
package app.utility;

import java.util.LinkedList;

public class ResultDispatcher
{
  final UpdateChecker owner;

  ResultDispatcher(UpdateChecker updateChecker)
  {
    this.owner = updateChecker;
  }

  public void dispatch(int command, String message, LinkedList data, boolean status)
  {
    // With no ListListener nothing happens. A true status reports code 1 with the stored device id
    // and extra text, copies the request parameters and the version string into AppConfig, and
    // starts the heartbeat. Otherwise data goes to onBatch.
    if (this.owner.listListener != null)
      if (status)
      {
        this.owner.listListener.onDetailed(1, this.owner.lastMessage, AppConfig.getInstance().getDeviceId(), AppConfig.getInstance().getExtra(), data);
        AppConfig.getInstance().setUrl(this.owner.resultUrl);
        AppConfig.getInstance().setVersionName(this.owner.appKey);
        AppConfig.getInstance().setChannel(this.owner.appSecret);
        AppConfig.getInstance().setToken("2.1.6");
        AppConfig.getInstance().getTools().startHeartbeat();
      }
      else
      {
    	  this.owner.listListener.onBatch(message,command,data);

    	  for (Session session : (LinkedList<Session>) data) {
              session.isFlagD();
          }
      }
  }
}
