/*
 * Captures its body's text and hands it to the nearest enclosing SwitchTag as the value to compare
 * against.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class SwitchConditionTag extends DominoBodyTag
{
  protected String getShortName()
  {
    return "<util:switchvalue>";
  }

  protected String getDebugDesc()
  {
    return getShortName();
  }

  public int dominoAfterBody() throws JspException
  {
    SwitchTag switchTag = (SwitchTag)findAncestorWithClass(this, SwitchTag.class);
    
    if (switchTag  == null) {
        logException("err.invalid_context", "util:switchvalue", "util:switch");
    }
    
    // The body was buffered, so its text is read here rather than written to the page; returning
    // SKIP_BODY below stops after this one pass.
    String switchString = getBodyContent().getString();
    
    switchTag.setSwitchString(switchString);
        
    println("\t" + switchString);
    
    return SKIP_BODY; 
  }

  protected void onTagInit()
  {
    super.onTagInit();
  }
}
