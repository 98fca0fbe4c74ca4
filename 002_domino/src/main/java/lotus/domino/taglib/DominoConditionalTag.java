/*
 * Base class for tags that include their body when a subclass test, includeBody, matches the is
 * attribute. is defaults to true, so is="false" inverts the test.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public abstract class DominoConditionalTag extends DominoTag
{

    public DominoConditionalTag()
    {
        i_is = true;
    }

    /**
     * A null string leaves the current value unchanged; any other text is parsed by boolValue
     * under the attribute name "is".
     */
    public void setIs(String str)
        throws DominoTagException
    {
        if(str != null)
            i_is = boolValue(str, "is");
    }

    public void setIs(boolean b)
    {
        i_is = b;
    }

    /**
     * Hook for subclasses to append their own lines to the debug text after the is value.
     */
    protected void appendDebugDesc(DomStringBuffer buf)
    {
    }

    protected String getDebugDesc()
    {
        DomStringBuffer str = new DomStringBuffer();
        str.append(getShortName());
        str.append("\n\tis=");
        str.append(i_is);
        appendDebugDesc(str);
        return str.toString();
    }

    protected abstract boolean includeBody()
        throws JspException;

    public int dominoStartTag()
        throws JspException
    {
        boolean inc = includeBody();
        // Returns EVAL_BODY_INCLUDE when the result equals i_is, otherwise SKIP_BODY.
        if(i_is && inc || !i_is && !inc)
            return EVAL_BODY_INCLUDE;
        else
            return SKIP_BODY;
    }

    /**
     * Resets is to true so that a reused tag instance does not keep an earlier false.
     */
    protected void onTagInit()
    {
        super.onTagInit();
        i_is = true;
    }

    protected boolean i_is;
}
