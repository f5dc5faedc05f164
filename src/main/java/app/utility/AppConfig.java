/*
 * Holds process-wide client settings in one lazily created instance, with a shared
 * ConnectionManager made on the same call. The login threads fill it from server replies, and
 * ResultDispatcher copies the request parameters into it. reset clears several fields and drops
 * both the instance and the manager, so the next getInstance builds fresh ones.
 */
package app.utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import szy.client.ConnectionManager;

 public final class AppConfig
{
  /**
   * Each nextCounter call returns one more than the last, so the first value is 888889.
   */
  private int counter = 888888;
  /**
   * Replaced by setTimeout with the keep-alive time from a successful login.
   */
  private int timeout = 20000;
  private String token = "";
  private String channel = "";
  private String versionName = "";
  private String url = "";
  private String appId = "";
  private int platform = 0;
  private String deviceId = "";
  private String extra = "";
  /**
   * Maps a key to a LinkedList of ExtendedSession entries that findInList searches.
   */
  private HashMap listMap = new HashMap();
  private static ConnectionManager tools = null;
  private HashMap moduleMap = new HashMap();
  private static AppConfig instance = null;

  public static AppConfig getInstance()
  {
    if (instance == null)
      instance = new AppConfig();
    // The manager is recreated here after reset drops it, so getTools returns null until this has
    // run.
    if (tools == null)
      tools = new ConnectionManager();
    return instance;
  }

  public static ConnectionManager getTools()
  {
    return tools;
  }

  /**
   * A value that does not parse, null included, leaves the previous timeout in place.
   */
  public final void setTimeout(String value)
  {
    try
    {
      this.timeout = Integer.valueOf(value).intValue();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public final void setPlatform(int value)
  {
    this.platform = value;
  }

  public final void putList(String key, LinkedList list)
  {
    this.listMap.put(key, list);
  }

  public final void putMap(String keys, String values)
  {
	  // Replaces the whole map, pairing comma-separated keys and values by position; keys past the
	  // last value are dropped. Example: "a,b,c" with "1,2" gives a=1 and b=2.
	  moduleMap.clear();
    String[] key = keys.split(",");
    String[] value = values.split(",");
    for (int i = 0; i < key.length; i++)
      if (i < value.length)
        moduleMap.put(key[i], value[i]);

  }

  public final int nextCounter()
  {
    this.counter += 1;
    return this.counter;
  }

  public final ExtendedSession findInList(String key, String token)
  {
    // Returns the first entry whose token equals the given one, or null when the key has no list
    // or nothing matches; a non-ExtendedSession entry makes the cast throw.
    LinkedList list = (LinkedList)this.listMap.get(key);
    if (list != null)
    {
      Iterator iterator = list.iterator();
      while (iterator.hasNext())
      {
        ExtendedSession session = (ExtendedSession)iterator.next();
        if (session.getToken().equals(token))
          return session;
      }
    }
    return null;
  }

  public final void setDeviceId(String value)
  {
    this.deviceId = value;
  }

  public final void setUrl(String value)
  {
    this.url = value;
  }

  public final int getTimeout()
  {
    return this.timeout;
  }

  public final void setAppId(String value)
  {
    this.appId = value;
  }

  public final String getToken()
  {
    return this.token;
  }

  public final int getPlatform()
  {
    return this.platform;
  }

  public final void setExtra(String value)
  {
    this.extra = value;
  }

  public final void setToken(String value)
  {
    this.token = value;
  }

  public final String getDeviceId()
  {
    return this.deviceId;
  }

  public final String getAppId()
  {
    return this.appId;
  }

  public final void setVersionName(String value)
  {
    this.versionName = value;
  }

  public final String getUrl()
  {
    return this.url;
  }

  public final String getVersionName()
  {
    return this.versionName;
  }

  public final String getExtra()
  {
    return this.extra;
  }

  public final void setChannel(String value)
  {
    this.channel = value;
  }

  public final String getChannel()
  {
    return this.channel;
  }

  public final void reset()
  {
    // token, url, timeout, counter and the session lists keep their values; the cleared strings
    // become empty and platform returns to 0.
    if (this.moduleMap != null)
      this.moduleMap.clear();
    this.appId = (this.extra = this.deviceId = this.versionName = this.channel = "");
    this.platform = 0;
    AppConfig.tools = null;
    instance = null;
  }
}
