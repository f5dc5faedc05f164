/*
 * Holds a message and an integer code; the code starts at 0 and the message at null.
 */
package app.utility;

public class Response
{
  private String message;
  private int code = 0;

  public void setMessage(String message)
  {
    this.message = message;
  }

  public void setCode(int code)
  {
    this.code = code;
  }

  public String getMessage()
  {
    return this.message;
  }

  public int getCode()
  {
    return this.code;
  }
}
