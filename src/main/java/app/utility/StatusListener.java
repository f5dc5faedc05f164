package app.utility;

/**
 * Receives a status code together with its message.
 */
public abstract interface StatusListener
{
  public abstract void onStatus(int code, String message);
}
