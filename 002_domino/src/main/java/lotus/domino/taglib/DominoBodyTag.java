/*
 * Base class for body tags that buffer their body: the start tag returns EVAL_BODY_BUFFERED.
 * doInitBody and doAfterBody are final wrappers around the dominoInitBody and dominoAfterBody
 * hooks. Each wrapper sets i_inTryBlock while its hook runs and routes any thrown JspException to
 * handleException. When i_currentException is already pending, the wrapper handles and clears that
 * exception instead of calling the hook. doAfterBody also copies the buffered text into i_bodyText
 * before its hook runs.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

public abstract class DominoBodyTag extends DominoTag
    implements BodyTag
{

    protected DominoBodyTag()
    {
        bodyContent = null;
        i_bodyText = null;
    }

    public int dominoStartTag()
        throws JspException
    {
        // The body is collected in bodyContent.
        return EVAL_BODY_BUFFERED;
    }

    /**
     * The default hook does nothing; subclasses override it to prepare before the body is first
     * evaluated.
     */
    public void dominoInitBody()
        throws JspException
    {
    }

    /**
     * The default ends after a single pass over the body.
     */
    public int dominoAfterBody()
        throws JspException
    {
        return SKIP_BODY;
    }

    public void setBodyContent(BodyContent bodyContent)
    {
        this.bodyContent = bodyContent;
    }

    public final void doInitBody()
        throws JspException
    {
        if(i_currentException == null)
            try
            {
                i_inTryBlock = true;
                i_bodyText = null;
                // When i_hadInlineException is set, the hook is skipped, but i_bodyText is still
                // reset and i_inTryBlock is still cleared.
                if(!i_hadInlineException)
                    dominoInitBody();
                return;
            }
            catch(JspException je)
            {
                handleException(je);
            }
            finally
            {
                i_inTryBlock = false;
            }
        else
        {
            handleException(i_currentException);
            i_currentException = null;
        }
    }

    public final int doAfterBody()
        throws JspException
    {
        int rc = SKIP_BODY;
        trace(getShortName() + ".doAfterBody");
        if(i_currentException == null)
            try
            {
                rc = SKIP_BODY;
                i_inTryBlock = true;
                if(!i_hadInlineException)
                {
                    // The text is read before the hook runs so that dominoAfterBody can use
                    // i_bodyText.
                    i_bodyText = bodyContent.getString();
                    rc = dominoAfterBody();
                }
                return rc;
            }
            catch(JspException je)
            {
                // After a failure, SKIP_BODY stops the body from being evaluated again.
                rc = SKIP_BODY;
                handleException(je);
            }
            finally
            {
                i_inTryBlock = false;
            }
        else
        {
            handleException(i_currentException);
            i_currentException = null;
        }
        return rc;
    }

    public BodyContent getBodyContent()
    {
        return bodyContent;
    }

    public JspWriter getPreviousOut()
    {
        return getOut();
    }

    protected void onTagInit()
    {
        super.onTagInit();
        bodyContent = null;
        i_bodyText = null;
    }

    protected void onTagTerm()
    {
        bodyContent = null;
        i_bodyText = null;
        super.onTagTerm();
    }

    /**
     * Inside a buffered body, output goes to the writer that encloses bodyContent, so text written
     * here does not enter the buffer; outside a body, the page writer is used.
     */
    protected JspWriter getOut()
    {
        return bodyContent == null ? pageContext.getOut() : bodyContent.getEnclosingWriter();
    }

    protected BodyContent bodyContent;
    protected String i_bodyText;
}
