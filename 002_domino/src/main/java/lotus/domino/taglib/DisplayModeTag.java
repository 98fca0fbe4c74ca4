/*
 * Conditional tag that includes its body only when the enclosing form is not in edit mode.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class DisplayModeTag extends DominoConditionalTag
{
	protected String getShortName() { return "<domino:displaymode>"; }

	public boolean includeBody() throws JspException
	{
        FormTag f = getFormTag();
		if( f == null )  logException("err.invalid_context", "domino:displaymode", "domino:form");
		return !f.isEditMode();
	}

	protected void onTagInit()
	{
		super.onTagInit();
	}

}
