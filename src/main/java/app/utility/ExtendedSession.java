/*
 * Extends Session with a text value and an integer code, and maps camera-node attributes onto the
 * inherited Session fields through named setters. copySession builds a plain Session that carries
 * every inherited field.
 */
package app.utility;

public final class ExtendedSession extends Session
{
  /**
   * Holds the server IP set by setServerIp.
   */
  private String extraText = "";
  /**
   * Holds the server port set by setServerPort.
   */
  private int extraCode = 0;

  /**
   * The copy is a new Session rather than an ExtendedSession, so extraText and extraCode are left
   * behind; a field added to Session must also be set here to be copied.
   */
  public final Session copySession()
  {
    Session session = new Session();
    session.setFlagI(isFlagI());
    session.setFlagD(isFlagD());
    session.setFlagH(isFlagH());
    session.setFlagE(isFlagE());
    session.setFlagL(isFlagL());
    session.setLevelJ(getLevelJ());
    session.setCodeG(getCodeG());
    session.setLevelK(getLevelK());
    session.setCodeF(getCodeF());
    session.setToken(getToken());
    session.setUserId(getUserId());
    session.setName(getName());
    return session;
  }

  public final void setExtraCode(int code)
  {
    this.extraCode = code;
  }

  public final String getExtraText()
  {
    return this.extraText;
  }

  public final void setExtraText(String text)
  {
    this.extraText = text;
  }

  public final int getExtraCode()
  {
    return this.extraCode;
  }

  // The camera server's node and camera fields, kept in the Session fields copySession() copies
  // and StreamSession.connect() reads (token, flagD, extraText, extraCode).
  public final void setId(String id)
  {
    setToken(id);
  }

  public final void setParentId(String parentId)
  {
    setUserId(parentId);
  }

  public final void setActive(boolean active)
  {
    setFlagD(active);
  }

  public final void setCamera(boolean camera)
  {
    setFlagE(camera);
  }

  public final void setSubNodeCount(int count)
  {
    setCodeF(count);
  }

  public final void setSubCameraCount(int count)
  {
    setCodeG(count);
  }

  public final void setAudioTerminal(boolean audioTerminal)
  {
    setFlagH(audioTerminal);
  }

  public final void setPtzSupported(boolean ptzSupported)
  {
    setFlagI(ptzSupported);
  }

  public final void setAlarmCamera(boolean alarmCamera)
  {
    setFlagL(alarmCamera);
  }

  public final void setRecommendedClarity(int clarity)
  {
    setLevelJ(clarity);
  }

  public final void setSupportedClarity(int clarity)
  {
    setLevelK(clarity);
  }

  public final void setServerIp(String serverIp)
  {
    setExtraText(serverIp);
  }

  public final void setServerPort(int serverPort)
  {
    setExtraCode(serverPort);
  }
}
