/*
 * Sends one key/value switch request over the shared client and reports the result code and
 * message, with the key and value echoed, through the checker's ResultListener. No reply reports
 * -1, and an exception reports -2, a non-numeric result field included. With no listener set,
 * nothing is reported.
 */
package app.utility;

import java.util.Map;

final class PairRequestTask
  implements Runnable
{
  private UpdateChecker checker;
  private final String key;
  private final String value;

  PairRequestTask(UpdateChecker checker, String key, String value)
  {
    this.checker = checker;
    this.key = key;
    this.value = value;
  }

  public final void run()
  {
    try
    {
      Map response = AppConfig.getInstance().getTools().getClient().setVideoLiveSwitch(this.key, this.value, 10L);
      if (this.checker.listener != null)
        if (response != null)
        {
          int code = Integer.valueOf((String)response.get("result")).intValue();
          this.checker.listener.onResult(code, (String)response.get("message"), this.key, this.value);
        }
        else
        {
          this.checker.listener.onResult(-1, "请求超时", this.key, this.value);
        }
    }
    catch (Exception e)
    {
      if (this.checker.listener != null)
        this.checker.listener.onResult(-2, "请求异常", this.key, this.value);
      e.printStackTrace();
    }
  }
}
