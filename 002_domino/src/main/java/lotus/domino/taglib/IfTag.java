package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Includes its buffered body depending on a single condition attribute; with no condition the body
 * is always included, and trueaction="exclude" inverts the result.
 */
public class IfTag extends DominoBodyTag
{
    protected boolean i_condition = true;  // always include body by default
    protected boolean  i_not = false;

    // Record the number of conditions, error if > 1;
    protected int i_conditionCount = 0;

    private DomStringBuffer i_debugDesc = null; // used to write out the current IfTag description

    protected String getShortName() {
        return "<util:if>";
    }

    protected String getDebugDesc() {
        // Created lazily so the description always starts with the tag name, even if no attribute
        // added a debug line.
        if (i_debugDesc == null)  i_debugDesc = new DomStringBuffer( getShortName() + "\n" );
        return i_debugDesc.toString();
    }

    private void debugPrintln(String s) {
        if (i_debugDesc == null)  i_debugDesc = new DomStringBuffer( getShortName() + "\n" );
        i_debugDesc.append("\t"+s+"\n");
    }

    /**
     * Uses the is_blank attribute, set the Condition Tag
     * @param paramName  Name of the parameter to test for blankness
     */
    public void setIsblank( String paramName )
    {
        setParamblank(paramName);
    }

    /**
     * Uses the paramblank attribute, set the Condition Tag
     * @param paramName  Name of the parameter to test for blankness
     */
    public void setParamblank( String paramName )
    {
        String value = getRequestParameter(paramName);

        // A missing parameter counts as blank
        if( value == null )   i_condition = true;
        else
        {
             // "*" means test to see if any Parameter is blank
             if (value.equals("*"))  i_condition = testAllBlank();
             else                    i_condition = (value.length() == 0);
        }
        // Every condition setter increments this count; dominoStartTag only applies the condition
        // when exactly one was given.
        i_conditionCount++;

        if (i_debug)
        {
          debugPrintln("is_blank=" +paramName);
          debugPrintln("is_blank condition=" +i_condition);
          if ( i_conditionCount > 1) debugPrintln( Resource.getString(resolveLocale(), "err.too_many_conditions") );
        }
    }


    /**
     * Use the inrole attribute, set the Condition Tag
     * @param role  Name of the role to test user for
     */
    public void setInrole(String role)
    {
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        // Set the condition based on the test
        i_condition = req.isUserInRole(role);
        i_conditionCount++;

        if (i_debug)
        {
          debugPrintln("inrole=" +role);
          debugPrintln("inrole condition=" +i_condition);
          if ( i_conditionCount > 1) debugPrintln( Resource.getString(resolveLocale(), "err.too_many_conditions") );
        }
    }


    /**
     * Uses the is_null attribute, set the Condition Tag
     * @param paramName  The name of parameter to test for null
     */
    public void setIsnull( String paramName )
    {
        String value = getRequestParameter(paramName);
        i_condition = testNull(value);
        i_conditionCount++;

        if (i_debug)
        {
          debugPrintln("is_null=" +paramName);
          debugPrintln("is_null condition=" +i_condition);
          if ( i_conditionCount > 1) debugPrintln( Resource.getString(resolveLocale(), "err.too_many_conditions") );
        }
    }

    /**
     * Uses the browser attribute, set the Condition Tag
     * @param browser  The browser to test for
     */
    public void setBrowser( String browser ) throws DominoTagException
    {
        // A null browser is ignored and does not count as a condition.
        if (browser == null) return;
        if (!browser.equalsIgnoreCase( "explorer" ) && !browser.equalsIgnoreCase( "navigator" ))
        {
            // An unrecognized browser name is logged and not counted as a condition.
            logException("err.invalid_attribute_value","browser", getShortName(), "explorer, navigator", browser);
        }
        else
        {
            i_condition = testBrowser( browser );
            i_conditionCount++;

            if (i_debug)
            {
              debugPrintln("browser="+browser);
              debugPrintln("browser condition=" +i_condition);
              if ( i_conditionCount > 1) debugPrintln( Resource.getString(resolveLocale(), "err.too_many_conditions") );
            }
        }
    }

    /**
     * set the not flag based on the action attribute
     * @param action  exclude or include
     */
    public void setTrueaction( String action ) throws DominoTagException
    {
        if (action == null)  return;

        // trueaction only sets the inversion flag; it is not a condition and leaves the count
        // alone.
        if( action.equals("exclude") )  i_not = true;
        else if( action.equals("include") )  i_not = false;
        else logException("err.invalid_attribute_value","trueaction", getShortName(), "exclude, include", action);

        if (i_debug)  debugPrintln("true_action="+action);
    }

    /**
     * Set the condition test based on the condition attribute
     * @param conditionVal  "true" or "false"
     */
    public void setCondition( String conditionVal ) throws DominoTagException
    {
        i_condition = IfConditionTag.parseBooleanString(conditionVal, this, "condition");
        i_conditionCount++;

        if (i_debug)
        {
          debugPrintln("condition="+conditionVal);
          debugPrintln("condition condition=" +i_condition);
          if ( i_conditionCount > 1) debugPrintln( Resource.getString(resolveLocale(), "err.too_many_conditions") );
        }
    }

    /**
     * Set the condition test based on the condition parameter
     * @param condition  Boolean value for the condition test
     */
    public void setCondition( boolean condition ) throws DominoTagException
    {
        i_condition = condition;
        i_conditionCount++;

        if (i_debug)
        {
          debugPrintln("condition condition=" +i_condition);
          if ( i_conditionCount > 1) debugPrintln( Resource.getString(resolveLocale(), "err.too_many_conditions") );
        }
    }

    /**
     * Unlike the attribute setters, this writes its trace through println whether or not debugging
     * is on.
     */
    public void localSetCondition(boolean condition)
    {
    i_condition = condition;
    i_conditionCount++;

    println("\tCondition Tag="+i_condition);
    if ( i_conditionCount > 1) println("\t"+Resource.getString(resolveLocale(), "err.too_many_conditions"));

    return;
    }


    /**
     * Return SKIP_BODY or EVAL_BODY_BUFFERED depending on the condition
     * @return int - SKIP_BODY if condition is false,  EVAL_BODY_BUFFERED if
     *  condition is true.  You will get this false/true relationship inverted
     *  if the trueaction attribute is set to exclude
     */
    public int dominoStartTag() throws JspException
    {
        // Two or more conditions are logged as an error; the body is then evaluated, since only a
        // count of exactly one is tested.
        if ( i_conditionCount > 1) logException( "err.too_many_conditions" );

        if (i_conditionCount == 1)
        {
            boolean cnd = i_condition;
            // The inversion is applied to a copy so i_condition keeps the raw result;
            // dominoAfterBody inverts the field itself, and flipping it here would invert twice.
            if(i_not)  cnd = !cnd;

            if( cnd )
            {
                return EVAL_BODY_BUFFERED;
            }
            else
            {
              // The attribute is set here only on the skip path; when the body runs,
              // dominoAfterBody sets it.
              pageContext.setAttribute(Attributes.TRUTH, new Boolean(cnd));
              return SKIP_BODY;
            }
        }
        else
        {
          // if no condition, then process the body
          return EVAL_BODY_BUFFERED;
        }
    }

    /**
     * Write out the buffered body if the condition holds
     * @return int  always SKIP_BODY
     */
    public int dominoAfterBody() throws JspException
    {
        if ( i_conditionCount > 1) logException( "err.too_many_conditions" );

        // With no condition and trueaction="exclude", the body was evaluated but the default true
        // becomes false here, so nothing is written.
        if(i_not)  i_condition = !i_condition;

        if ( i_condition )
        {
            try
            {
                BodyContent bc = this.getBodyContent();
                JspWriter out = getOut();
                out.print( bc.getString() );
                // Cleared so the buffered text is not written a second time.
                bc.clearBody();

            } catch ( IOException ex ) {
                logException(ex);
            }
      }

      // Publishes the effective result, after inversion, for other tags on the page.
      pageContext.setAttribute(Attributes.TRUTH, new Boolean(i_condition));
      return SKIP_BODY;  // We're done.
    }




    /**
     * @return boolean  true if any Parameter is blank
     */
    boolean testAllBlank()
    {
        // Get an Enumeration of the Parameters and check each for blankness
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        Enumeration parameters = req.getParameterNames();
        String name;
        while (parameters.hasMoreElements()) {
            name = (String)parameters.nextElement();
            // Each name from getParameterNames has at least one value, so getParameter returns a
            // string here.
            if( req.getParameter(name).length() == 0 )  return true;
        }
        return false;
    }

    /**
     * @return boolean  true if value is null
     */
    boolean testNull( String value )
    {
         return ( value == null );
    }

    /**
     * @return boolean  true if browser is the same as the value
     */
    boolean testBrowser( String browser )
    {
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        String browserName = req.getHeader("User-Agent");
        String value = "";
        // Check if the user is using IE, by checking MSIE
        if( browserName != null && ((browserName.indexOf("MSIE") != -1) || (browserName.indexOf("msie") != -1)) )  value = "Explorer";
        else  value = "Navigator";

        // Case-insensitive, so the attribute value "explorer" matches "Explorer".
        if( value.equalsIgnoreCase(browser) ) return true;
        else return false;
    }

    /**
     * Resets all condition state so a reused handler does not carry over a count, inversion or
     * debug text from an earlier use.
     */
    protected void onTagInit() {
        super.onTagInit();
        i_condition = true;
        i_not = false;
        i_conditionCount = 0;
        i_debugDesc = null;
    }
}
