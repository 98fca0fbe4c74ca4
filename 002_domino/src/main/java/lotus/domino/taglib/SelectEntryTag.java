/*
 * Writes a selection checkbox for the current entry inside a domino:viewloop. The start tag takes
 * the loop data and the enclosing view's data. If the view has selection enabled, the end tag
 * prints a checkbox input named by the view's selection variable, with the entry's UNID as its
 * value. The box is checked when that UNID is already selected.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class SelectEntryTag extends DominoTag
{
	ViewLoopData i_loopData = null;
	ViewData     i_viewData = null;
	
	protected String getShortName() { return "<domino:selectentry>"; }

	protected String getDebugDesc()
	{
		DomStringBuffer sb = new DomStringBuffer();
		sb.append(getShortName());
		return sb.toString();
	}

	public int dominoStartTag()
		throws JspException
	{
		ViewLoopTag viewLoopTag = getViewLoopTag();
		if (viewLoopTag==null)
		{
			logException("err.invalid_context", "domino:selectentry", "domino:viewloop");
			// never returns
		}
		i_loopData = (ViewLoopData) viewLoopTag.getData();

		ViewTag viewTag = getViewTag();
		if (viewTag==null)
			logException(new IllegalStateException());
		i_viewData = (ViewData) viewTag.getData();

		return Tag.SKIP_BODY;
	}
	
	public int dominoEndTag()
		throws JspException
	{
		if (i_viewData.isSelectEnabled())
		{
			try
			{
				String unid = i_loopData.getUNID();
				boolean selected = i_viewData.isUnidSelected(unid);
				Properties props = new Properties();
				props.setProperty("name", i_viewData.getSelectionVarName());
				props.setProperty("type", "checkbox");
				props.setProperty("value", unid);
				// The selected flag and the tag's namespace go to HTML.inputOpen, which renders
				// the input tag from props.
				getOut().print(HTML.inputOpen(props, selected, i_nameSpace));
			}
			catch (IOException e)
			{
				logException(e);
			}
		}
		return Tag.EVAL_PAGE;
	}

	protected void onTagInit()
	{
		super.onTagInit();
		i_loopData = null;
		i_viewData = null;
	}
}
