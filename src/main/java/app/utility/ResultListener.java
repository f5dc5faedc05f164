/*
 * Receives the outcomes of list requests and of key/value switch requests.
 */
package app.utility;

import java.util.ArrayList;

public abstract interface ResultListener
{
  public abstract void onList(int code, String message, ArrayList list);

  public abstract void onResult(int code, String message, String key, String value);
}
