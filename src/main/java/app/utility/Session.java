/*
 * Serializable record with a token, user id, name, two integer codes, two levels and five flags,
 * each with a getter and setter. Codes and levelK start at 0 and levelJ at 1. flagH starts true
 * and the other flags false, and the strings start null.
 */
package app.utility;

import java.io.Serializable;

public class Session
  implements Serializable
{
  /**
   * AppConfig.findInList calls equals on this value, so a null token in a searched list throws.
   */
  private String token;
  private String userId;
  private String name;
  private int codeF = 0;
  private int codeG = 0;
  private int levelJ = 1;
  private int levelK = 0;
  private boolean flagD = false;
  private boolean flagE = false;
  private boolean flagH = true;
  private boolean flagI = false;
  private boolean flagL = false;

  /**
   * copySession in ExtendedSession starts from this and then sets every field.
   */
  public Session()
  {
  }

  /**
   * Sets only these four fields; the rest keep their defaults.
   */
  public Session(String token, String userId, String name, boolean flagD)
  {
    setToken(token);
    setUserId(userId);
    setName(name);
    setFlagD(flagD);
  }

  public void setToken(String value)
  {
    this.token = value;
  }

  public void setCodeF(int value)
  {
    this.codeF = value;
  }

  public void setUserId(String value)
  {
    this.userId = value;
  }

  public void setFlagD(boolean value)
  {
    this.flagD = value;
  }

  public String getToken()
  {
    return this.token;
  }

  public void setCodeG(int value)
  {
    this.codeG = value;
  }

  public void setName(String value)
  {
    this.name = value;
  }

  public void setFlagE(boolean value)
  {
    this.flagE = value;
  }

  public String getUserId()
  {
    return this.userId;
  }

  public void setLevelJ(int value)
  {
    this.levelJ = value;
  }

  public void setFlagH(boolean value)
  {
    this.flagH = value;
  }

  public String getName()
  {
    return this.name;
  }

  public void setFlagI(boolean value)
  {
    this.flagI = value;
  }

  public void setLevelK(int value)
  {
    this.levelK = value;
  }

  public boolean isFlagD()
  {
    return this.flagD;
  }

  public void setFlagL(boolean value)
  {
    this.flagL = value;
  }

  public boolean isFlagE()
  {
    return this.flagE;
  }

  public int getCodeF()
  {
    return this.codeF;
  }

  public int getCodeG()
  {
    return this.codeG;
  }

  public boolean isFlagH()
  {
    return this.flagH;
  }

  public boolean isFlagI()
  {
    return this.flagI;
  }

  public int getLevelJ()
  {
    return this.levelJ;
  }

  public int getLevelK()
  {
    return this.levelK;
  }

  public boolean isFlagL()
  {
    return this.flagL;
  }
}
