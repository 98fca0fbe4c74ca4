package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * ActionTag class
 *
 */

public class ActionTag
    extends ActionBase
{
    /**
     * Whether the action is enabled
     */
    boolean i_enabled = true;

    /**
     * Enclosing FormTag, or null
     */
    FormTag i_formTag;

    /** ViewData from the enclosing view component */
    ViewData i_viewData;

    // ---------------------------------------------------------- Implementation

    /**
     * Returns &lt;domino:action&gt;
     */
    protected String getShortName ()
    {
        return  "<domino:action>";
    }

    /**
     * Child classes may override to add to the debug description.
     */
    protected void appendDebugDesc (DomStringBuffer buf)
    {
    }

    /**
     * Action is enabled (true) or disabled (false)
     */
    public void setEnabled (String enabledString)
        throws DominoTagException
    {
        if (enabledString != null)
            i_enabled = boolValue (enabledString, "enabled");
    }

    /**
     * Action is enabled (true) or disabled (false)
     */
    public void setEnabled (boolean enabled)
    {
        i_enabled = enabled;
    }

    /**
     * Returns i_enabled.
     */
    protected boolean isEnabled ()
    {
        return i_enabled;
    }

    /**
     * Get enclosing FormTag or ViewTag. If there is no FormTag ancestor,
     * there must be an enclosing ViewTag, whose data is cached in
     * <b>i_viewData</b>.
     */
    protected void init ()
        throws JspException
    {
        // Cache the enclosing/ancestor FormTag
        i_formTag = getFormTag ();

        // If not an ancestor of a FormTag must be an ancestor of a ViewTag
        if (i_formTag == null)
        {
            // Cache the enclosing ViewTag
            ViewTag viewTag = getViewTag ();
            if (viewTag != null)
            {
                i_viewData = (ViewData) viewTag.getData ();
            }
        }

        // Make sure we're someone's child
        if ( (i_formTag == null) && (i_viewData == null))
        {
            logException ("err.invalid_context_or",
                getShortName (), "domino:form", "domino:view");
        }
    }

    /**
     * Returns "action.action"
     */
    protected String getDefaultLabelKey ()
    {
        return "action.action";
    }

    /**
     * Returns the javascript href that submits this action.
     */
    protected String getHref ()
    {
        DomStringBuffer buf = new DomStringBuffer ();
        buf.append ("javascript:");
        if ( i_nameSpace != null )
            buf.append ( i_nameSpace ) ;
        buf.append ( "navSubmit( '" ) ;
        buf.append ( getName () ) ;
        buf.append ( "' ) ;" ) ;
        return buf.toString () ;
    }

    // ---------------------------------------------- Initializers

    /**
     * Initialize all member variables
     */
    protected void onTagInit ()
    {
        super.onTagInit ();

        // Set member variable defaults
        i_enabled = true;
        i_formTag = null;
        i_viewData = null;
    }
}
