/*
 * Holds one value and compares candidate strings against it, with options for case folding,
 * trimming and prefix matching. The value comes either from the value attribute or from one nested
 * switchvalue tag through setSwitchString. The body is written straight to the page. The result of
 * the latest comparison is kept in i_match, which package code can read or set. onTagInit restores
 * every default, including the cached length, so a reused instance starts fresh.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class SwitchTag extends DominoTag
{
  // SWITCH ATTRIBUTES

  private String i_switchString = null;
  private boolean i_match = false;
  private boolean i_ignore_case = false;
  private boolean i_auto_trim = true;
  private boolean i_partial_match = false;

  /**
   * -1 means the switch value has not yet been trimmed and measured; matchSwitchString fills this
   * in on its first call.
   */
  private int i_switchStringLength = -1;

  protected String getShortName()
  {
    return "<util:switch>";
  }

  protected String getDebugDesc()
  {
    final DomStringBuffer domstrbuf = new DomStringBuffer();

    domstrbuf.append(getShortName());
    domstrbuf.append("\n");
    domstrbuf.append("\tignore_case=");
    domstrbuf.append(i_ignore_case);
    domstrbuf.append("\n");
    domstrbuf.append("\tauto_trim=");
    domstrbuf.append(i_auto_trim);
    domstrbuf.append("\n");
    domstrbuf.append("\tpartial_match=");
    domstrbuf.append(i_partial_match);
    domstrbuf.append("\n");

    return domstrbuf.toString();
  }

  public void setValue(String e_value)
  {
    i_switchString = e_value;
  }

  public void setIgnorecase(String e_value) throws DominoTagException
  {
    if (e_value != null)
    {
      i_ignore_case = boolValue(e_value, "ignorecase");
    }
  }

  public void setIgnorecase(boolean e_value)
  {
    i_ignore_case = e_value;
  }

  public void setAutotrim(String e_value) throws DominoTagException
  {
    if (e_value != null)
    {
      i_auto_trim = boolValue(e_value, "autotrim");
    }
  }
  
  public void setAutotrim(boolean e_value)
  {
    i_auto_trim = e_value;
  }

  public void setPartialmatch(String e_value) throws DominoTagException
  {
    if (e_value != null)
    {
      i_partial_match = boolValue(e_value, "partialmatch");
    }
  }
  
  public void setPartialmatch(boolean e_value)
  {
    i_partial_match = e_value;
  }

  void setMatchFound()
  {
    i_match = true;
  }

  boolean getMatchFound()
  {
    return i_match;
  }

  void setSwitchString(String e_value) throws DominoTagException
  {
    // A value already set by the attribute or by an earlier switchvalue tag stays in place; a
    // second one is reported as err.too_many_switch_values.
    if (i_switchString != null)
    {
      logException("err.too_many_switch_values");
    }
    else
    {
      i_switchString = e_value;
    }
  }

  public boolean matchSwitchString(String e_value)
  {
    // The switch value must be set before the first call. Once it is prepared it is not trimmed
    // again, so a later change to autotrim affects only the candidate.
    if (i_switchStringLength == -1)
    {
      // prepare the switch value once, on the first comparison

      if(i_auto_trim)
        i_switchString = i_switchString.trim();

      i_switchStringLength = i_switchString.length();
    }

    if(i_auto_trim)
      e_value = e_value.trim();

    String searchString = i_switchString;

    // Partial match compares only the shorter length. With switch value "abc", candidate "ab" is
    // compared to "ab" and "abcd" is cut to "abc", so both match; an empty candidate matches any
    // value.
    if(i_partial_match)
    {
      int length = e_value.length();

      if(length < i_switchStringLength)
        searchString = i_switchString.substring(0, length);
      else
      if(length > i_switchStringLength)
        e_value = e_value.substring(0, i_switchStringLength);
    }
    
    if(i_ignore_case)
      i_match = e_value.equalsIgnoreCase(searchString);
    else
      i_match = e_value.equals(searchString);
      
    return i_match;
  }

  public int dominoStartTag() throws JspException
  {
    return EVAL_BODY_INCLUDE;
  }

  protected void onTagInit()
  {
    super.onTagInit();
    
    i_switchString = null;
    i_match = false;
    i_ignore_case = false;
    i_auto_trim = true;
    i_partial_match = false;
    i_switchStringLength = -1;
  }
}
