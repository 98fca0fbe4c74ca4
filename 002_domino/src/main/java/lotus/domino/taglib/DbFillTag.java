/*
 * Nested tag that registers one target and field pair with the enclosing dbselect tag. The start
 * tag checks for that enclosing tag and buffers the body. At the end tag, the dbfield attribute,
 * or the buffered body text when the attribute is absent, is passed with the target to addFill.
 * onTagInit clears both attributes so a reused instance starts empty.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
* DbFillTag adds a target/field fill to the enclosing dbselect tag
*/

public class DbFillTag extends FillTag implements BodyTag
{
    /**
     * Passed unchanged to addFill, even when it is null.
     */
    String                          i_target        = null;
    String                          i_dbfield         = null;

    protected String getShortName()
    {
        return "<domino:dbfill>";
    }
    
    protected String getDebugDesc()
    {
        DomStringBuffer desc = new DomStringBuffer();
        desc.append( getShortName() );
        desc.append( "\n\t" );
        desc.append( "target=" );
        desc.append(i_target);
        desc.append( "\n\t" );
        desc.append( "dbfield=" );
        desc.append(i_dbfield);
        desc.append( "\n" );
        return desc.toString();
    }
    
    public void setTarget(String target)
    {
        i_target = target;
    }

    public void setDbfield(String field)
    {
        i_dbfield = field;
    }

    public int dominoStartTag()
        throws JspException
    {
        // Logs an invalid-context error when no dbselect tag encloses this one.
        if(getDbSelectTag() == null )
        {
            logException("err.invalid_context","domino:dbfill","domino:dbselect");
        }

        // The body is buffered so that its text can serve as the field name at the end tag.
        return EVAL_BODY_BUFFERED;
    }

    public int dominoEndTag()
        throws JspException
    {
        try
        {
            if(i_dbfield == null )
            {
                // The body text, read from the inherited i_bodyText, takes the place of a missing
                // dbfield attribute.
                i_dbfield = i_bodyText; 
            }
    
        }
        catch(Exception e) {  
            // suppress it and skip the fill
            return SKIP_BODY;  
        }

        // Runs only after the field is settled, so the pair is added once per end tag.
        getDbSelectTag().addFill(i_target,i_dbfield);
        return EVAL_PAGE;
    }

    protected void onTagInit()
    {
        super.onTagInit();
        i_target = null;
        i_dbfield  = null;
    }
}
