package app.utility;

public final class ExtendedSession extends Session
{
  private String extraText = "";
  private int extraCode = 0;

  /**
   * Copies every Session field into a plain Session; extraText and extraCode are left out.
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
}
