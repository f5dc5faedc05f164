/*
 * Sends the given parameters as a list command over the shared client with a wait argument of 10,
 * then reports back through the checker's ResultListener. Result 10000 comes with the list from
 * LoginInfo2.parseVideoCameras, and other results come with null. No reply reports -1, an
 * exception reports -2, each with a fixed message.
 */
package app.utility;

import java.util.ArrayList;
import java.util.Map;

import szy.command.LoginInfo2;

final class ListRequestTask
  implements Runnable
{
  private UpdateChecker checker;
  private final ArrayList params;

  ListRequestTask(UpdateChecker checker, ArrayList params)
  {
    this.checker = checker;
    this.params = params;
  }

  public final void run()
  {
    try
    {
      Map response = AppConfig.getInstance().getTools().getClient().sendCommandList(this.params, 10L);
      if (this.checker.listener != null)
        if (response != null)
        {
          // A missing or non-numeric result field throws and is reported as -2.
          int code = Integer.valueOf((String)response.get("result")).intValue();
          if (code == 10000)
            this.checker.listener.onList(code, (String)response.get("message"), LoginInfo2.parseVideoCameras(response));
          else
            this.checker.listener.onList(code, (String)response.get("message"), null);
        }
        else
        {
          this.checker.listener.onList(-1, "请求超时", null);
        }
    }
    catch (Exception e)
    {
      if (this.checker.listener != null)
        this.checker.listener.onList(-2, "请求异常", null);
      e.printStackTrace();
    }
  }
}
