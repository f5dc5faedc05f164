/*
 * Receives login outcomes through onDetailed and other dispatched results through onBatch.
 */
package app.utility;

import java.util.LinkedList;

public abstract interface ListListener
{
  public abstract void onDetailed(int code, String message, String deviceId, String extra, LinkedList list);

  public abstract void onBatch(String message, int code, LinkedList list);
}
