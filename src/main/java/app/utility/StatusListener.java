/*
 * Receives playback events as an integer code and a message.
 */
package app.utility;

public abstract interface StatusListener
{
  public abstract void onPlayEvent(int code, String message);
}
