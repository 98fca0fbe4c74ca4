package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class SwitchConditionTag extends DominoBodyTag
{
  static Class switchTagClass;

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
    if(switchTagClass == null)
      switchTagClass = loadClass("lotus.domino.taglib.SwitchTag");
    
    SwitchTag switchTag = (SwitchTag)findAncestorWithClass(this, switchTagClass);
    
    if (switchTag  == null) {
        logException("err.invalid_context", "util:switchvalue", "util:switch");
    }
    
    String switchString = getBodyContent().getString();
    
    switchTag.setSwitchString(switchString);
        
    println("\t" + switchString);
    
    return SKIP_BODY; 
  }

  protected void onTagInit()
  {
    super.onTagInit();
  }
  
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException cnf)
    {
      throw new NoClassDefFoundError( cnf.getMessage() );
    }
  }
}
