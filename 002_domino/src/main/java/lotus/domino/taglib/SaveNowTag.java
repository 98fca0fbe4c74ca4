/*
 * Saves the document of the enclosing updateable document context when the tag closes. The start
 * tag checks the context and keeps it in i_docData, and the end tag saves through it.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import lotus.domino.Document;
import lotus.domino.NotesException;

public class SaveNowTag extends DominoTag
{
	UpdateableDocumentContext i_docData = null;

	protected String getShortName() { return "<domino:savenow>"; }

	protected String getDebugDesc()
	{
		DomStringBuffer sb = new DomStringBuffer();
		sb.append(getShortName());
		return sb.toString();
	}

	public int dominoStartTag()
		throws JspException
	{
		DocumentContext docContext = getDocumentContext();
		// A read-only document context is rejected as well as a missing one.
		if (docContext==null || !(docContext instanceof UpdateableDocumentContext))
		{
			logException("err.invalid_document_context", "domino:savenow");		
		}
		else
		{
			i_docData = (UpdateableDocumentContext) docContext;
		}
		return Tag.SKIP_BODY;
	}
	public int dominoEndTag()
		throws JspException
	{
		Document doc = i_docData.getDocument();
		try
		{
			// A false return is only printed, not raised, so the page still renders.
			if (!doc.save(true))
				println(getShortName() + " failed to save document");
		}
		catch (NotesException de)
		{
			logException(de);
		}
		return Tag.EVAL_PAGE;
	}

	protected void onTagInit()
	{
		super.onTagInit();
		i_docData = null;
	}
}
