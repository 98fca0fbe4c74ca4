package lotus.domino.taglib;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.ACL;
import lotus.domino.ACLEntry;
import lotus.domino.NotesException;

/**
 * Base class for action tags (FormActionTag and ActionTag).
 */
public abstract class ActionBase
    extends DominoBodyTag
{
    /** Whether the label is shown when the action is disabled */
    boolean i_showdisabled;

    /** Attributes passed through to the generated anchor */
    Properties i_passThruAttributes;

    /** Text attribute; overrides the body text as the label */
    String i_text;

    /** True between the start and the end tag */
    boolean i_initialized;

    // ---------------------------------------------------- Overload these

    /** Children should override */
    protected void init ()
        throws JspException
    {
    }

    /** Children should override */
    protected void term ()
        throws JspException
    {
    }

    /** Children should override */
    protected boolean isEnabled ()
    {
        return true;
    }

    /** Children should override */
    protected boolean needsSelfSubmitLogic ()
    {
        return true;
    }

    /** Children must override */
    protected abstract String getHref ();

    /** Children should override */
    protected String getDefaultLabelKey ()
    {
        return null;
    }

    /**
     * Returns the label for the action.
     */
    protected String getLabel (String bodyText)
    {
        // Body text overrides the default (label)
        String label = null;

        if (i_text != null)
        {
            // Existence of text attribute always wins
            label = i_text;
        }
        else if ( (bodyText != null) && (bodyText.trim().length() > 0))
        {
            label = bodyText;
        }

        // Need to find the default label
        if (label == null)
        {
            // Get the default label for this action
            String defaultLabelKey = getDefaultLabelKey ();

            if (defaultLabelKey != null)
            {
                Locale locale = resolveLocale ();
                label = Resource.getString (locale, defaultLabelKey);
            }
            if (label == null)
            {
                if (bodyText != null)
                {
                    // Ok for body text to be the empty text
                    label = "";
                }
                else
                {
                    label = "@@@ DEV ERROR: No label found for key '"
                        + defaultLabelKey + "' @@@";
                }
            }
        }

        return label;
    }

    /**
     * Child classes may override to add to the debug description.
     */
    protected void appendDebugDesc (DomStringBuffer buf)
    {
    }

    protected String getDebugDesc ()
    {
        DomStringBuffer buf = new DomStringBuffer ();

        buf.append (getShortName ());

        if (i_showdisabled)
        {
            buf.append ("\n\tshowdisabled=");
            buf.append (i_showdisabled);
        }

        if (i_text != null)
        {
            buf.append ("\n\ttext=");
            buf.append (i_text);
        }

        String name = getName ();
        if (name != null)
        {
            buf.append ("\n\tname=");
            buf.append (name);
        }

        appendDebugDesc (buf);

        return buf.toString ();
    }

    // ------------------------------------------------------------- Properties

    // Common properties

    /**
     * Whether the label is displayed when the action is disabled.
     */
    public void setShowdisabled (String showdisabledString)
        throws DominoTagException
    {
        if (showdisabledString != null)
            i_showdisabled = boolValue (showdisabledString, "showdisabled");
    }

    /**
     * Whether the label is displayed when the action is disabled.
     */
    public void setShowdisabled (boolean showdisabled)
    {
        i_showdisabled = showdisabled;
    }

    /**
     * Text (LABEL) for the action.
     */
    public void setText (String text)
    {
        i_text = text;
    }

    // Link text properties

    public void setAccesskey (String accesskey)
    {
        i_passThruAttributes.setProperty ("accesskey", accesskey);
    }

    public void setClass (String clazz)
    {
        i_passThruAttributes.setProperty ("class", clazz);
    }

    public void setId (String id)
        throws DominoTagException
    {
        i_passThruAttributes.setProperty ("id", nameValue (id, "id"));
    }

    public void setLang (String lang)
    {
        i_passThruAttributes.setProperty ("lang", lang);
    }

    public void setName (String name)
        throws DominoTagException
    {
        i_passThruAttributes.setProperty ("name", nameValue (name, "name"));
    }

    public void setStyle (String style)
    {
        i_passThruAttributes.setProperty ("style", style);
    }

    public void setTabindex (String tabindex)
    {
        i_passThruAttributes.setProperty ("tabindex", tabindex);
    }

    public void setTarget (String target)
    {
        i_passThruAttributes.setProperty ("target", target);
    }

    public void setTitle (String title)
    {
        i_passThruAttributes.setProperty ("title", title);
    }

    public void setOnblur (String onblur)
    {
        i_passThruAttributes.setProperty ("onblur", onblur);
    }

    public void setOnclick (String onclick)
    {
        i_passThruAttributes.setProperty ("onclick", onclick);
    }

    public void setOndblclick (String ondblclick)
    {
        i_passThruAttributes.setProperty ("ondblclick", ondblclick);
    }

    public void setOnfocus (String onfocus)
    {
        i_passThruAttributes.setProperty ("onfocus", onfocus);
    }

    public void setOnhelp (String onhelp)
    {
        i_passThruAttributes.setProperty ("onhelp", onhelp);
    }

    public void setOnkeydown (String onkeydown)
    {
        i_passThruAttributes.setProperty ("onkeydown", onkeydown);
    }

    public void setOnkeypress (String onkeypress)
    {
        i_passThruAttributes.setProperty ("onkeypress", onkeypress);
    }

    public void setOnkeyup (String onkeyup)
    {
        i_passThruAttributes.setProperty ("onkeyup", onkeyup);
    }

    public void setOnmousedown (String onmousedown)
    {
        i_passThruAttributes.setProperty ("onmousedown", onmousedown);
    }

    public void setOnmousemove (String onmousemove)
    {
        i_passThruAttributes.setProperty ("onmousemove", onmousemove);
    }

    public void setOnmouseout (String onmouseout)
    {
        i_passThruAttributes.setProperty ("onmouseout", onmouseout);
    }

    public void setOnmouseover (String onmouseover)
    {
        i_passThruAttributes.setProperty ("onmouseover", onmouseover);
    }

    public void setOnmouseup (String onmouseup)
    {
        i_passThruAttributes.setProperty ("onmouseup", onmouseup);
    }

    public void setOnselectstart (String onselectstart)
    {
        i_passThruAttributes.setProperty ("onselectstart", onselectstart);
    }

    // ------------------------------------------------------------- Properties

    public String getName ()
    {
        return i_passThruAttributes.getProperty ("name", null);
    }

    // ----------------------------------------------------------------- Methods

    public int dominoStartTag ()
        throws JspException
    {
        // Remember to stop init'ing
        i_initialized = true;

        // Allow children to have start tag logic
        init ();

        return EVAL_BODY_BUFFERED;
    }

    public int dominoEndTag ()
        throws JspException
    {
        try
        {
            JspWriter out = getOut ();

            if (isEnabled ())
            {
                // Get the href for the anchor
                String href = getHref ();

                // Stuff the href into the passthru attributes
                i_passThruAttributes.setProperty ("href", href);

                // Get the label
                String label = getLabel (i_bodyText);

                if (needsSelfSubmitLogic ())
                {
                    generateSelfSubmitCode (pageContext, out);
                }

                // Add the <a>
                out.print (HTML.anchorOpen (i_passThruAttributes, i_nameSpace));

                // Add the label
                out.print (label);

                // Add the </a>
                out.print (HTML.anchorClose ());

            }
            else if (i_showdisabled)
            {
                out.print (getLabel (i_bodyText));
            }
        }
        catch (IOException ioe)
        {
            logException (ioe);
        }

        // Allow the children to clean up
        term ();

        // Remember that we are out of the start tag
        i_initialized = false;

        return super.dominoEndTag ();
    }

    /**
     * Determine whether the user can delete documents in the database.
     * @returns true if the user can delete documents in the database associated with the
     * form tag.
     */
    protected boolean canDeleteDocuments ()
    {
        boolean bCanDeleteDocuments = false;

        try
        {
            ACLEntry ae = getACLEntry ();

            if (ae != null)
            {
                bCanDeleteDocuments = ae.isCanDeleteDocuments ();
            }
        }
        catch (NullPointerException npe)
        {
            bCanDeleteDocuments = false;
        }
        catch (NotesException ne)
        {}

        return bCanDeleteDocuments;
    }

    /**
     * Determine whether the user can create documents in the database.
     * @returns true if the user can create documents in the database associated with the
     * form tag.
     */
    protected boolean canCreateDocuments ()
    {
        boolean bCanCreateDocuments = false;

        try
        {
            ACLEntry ae = getACLEntry ();

            if (ae != null)
            {
                bCanCreateDocuments = ae.isCanCreateDocuments ();
            }
        }
        catch (NotesException exp)
        {
        }

        return bCanCreateDocuments;
    }

    /**
     * Get the access control list entry for the user for the database
     * associated with the form tag.
     * @returns an ACLEntry object representing the current user's permissions for
     * the database associated with the form tag containing the action.
     */
    protected ACLEntry getACLEntry ()
        throws NotesException
    {
        FormTag formTag = getFormTag ();
        ACLEntry entry = null;
        ACL acl = formTag.getDbData ().getDatabase ().getACL ();

        if (acl != null)
        {
            println ("User name is " + formTag.getDbData ().getSession ().getUserName ());
            entry = acl.getEntry (formTag.getDbData ().getSession ().getUserName ());
            if (entry == null)
            {
                println ("first try ACLEntry is null ");
                entry = acl.getEntry ("-Default-");
                if (entry == null)
                {
                    println ("acl entry was null ");
                }
            }
        }

        return entry;
    }

    // ---------------------------------------------- Initializers

    /**
     * Initialize all member variables
     */
    protected void onTagInit ()
    {
        super.onTagInit ();

        // defaults
        i_showdisabled = false;
        i_passThruAttributes = new Properties ();
        i_text = null;

        // Not yet
        i_initialized = false;
    }

    /**
     * Release all member variables
     */
    protected void onTagTerm ()
    {
        i_passThruAttributes = null;
        i_text = null;

        i_initialized = false;

        super.onTagTerm ();
    }
}
