/*
 * A conditional tag that includes its body when the enclosing form tag is in edit mode, or when it
 * is not, if is="false".
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class EditModeTag extends DominoConditionalTag
{

    protected String getShortName()
    {
        return "<domino:editmode>";
    }

    public boolean includeBody()
        throws JspException
    {
        FormTag form = getFormTag();
        // Logs an invalid-context error naming both tags when no enclosing form tag is found.
        if(form == null)
            logException("err.invalid_context", "domino:editmode", "domino:form");
        return form.isEditMode();
    }

    public EditModeTag()
    {
    }

    protected void onTagInit()
    {
        super.onTagInit();
    }
}
