/*
 * Holds the state the login threads share: server list and port, credentials, result URL,
 * listeners and the last status message. startCheck stores the credentials and starts the sequence
 * on an InitThread.
 */
package app.utility;

public final class UpdateChecker
{
  ListListener listListener = null;
  ResultListener listener;
  ResultDispatcher callbackDispatcher = new ResultDispatcher(this);
  String[] serverList;
  int serverPort;
  String appKey = "";
  String appSecret = "";
  String resultUrl;
  /**
   * Written by InitThread and LoginThread; ResultDispatcher and InitThread pass it to onDetailed.
   */
  String lastMessage = "";

  public UpdateChecker(String[] serverList, int serverPort)
  {
    this.serverList = serverList;
    this.serverPort = serverPort;
  }

  public final void startCheck(String appKey, String appSecret, String resultUrl)
  {
    this.appKey = appKey;
    this.appSecret = appSecret;
    this.resultUrl = resultUrl;
    new InitThread(this).start();
  }

  public final void setListener(ResultListener listener)
  {
    this.listener = listener;
  }

  public final void setListListener(ListListener listListener)
  {
    this.listListener = listListener;
  }
}
