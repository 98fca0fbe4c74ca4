/*
 * Iterates over Domino documents as a JSP body tag, repeating its body once per document. The
 * start tag resets a DocLoopData and fetches the first document, and each after-body call fetches
 * the next. While a document is found, it is published in the page context under the id attribute
 * and the body is evaluated again. When the documents run out, the collected body output is
 * flushed. The count, start and direction setters pass their parsed values to the same
 * DocLoopData, which also serves as the document context offered to nested tags.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Document;

//===========================================================================
//HTML TAG: <domino:docloop ...>
//
//===========================================================================
public class DocLoopTag extends DominoBodyTag implements BodyTag, DocumentContextSource
{
	String i_id;
	String i_name;
	String i_dataid;
	/**
	 * Loop state created fresh by onTagInit; the setters and both tag callbacks dereference it, so
	 * they rely on onTagInit having run first.
	 */
	DocLoopData i_data;

//---------------------------------------------------------------------------
//setId
//---------------------------------------------------------------------------
	public void setId(String id) throws DominoTagException
	{
		i_id = idValue(id, "id");
	}

/*-----------------------------------------------
  Debug
 -------------------------------------------------*/

	protected String getDebugDesc()
	{
		DomStringBuffer dbg = new DomStringBuffer();
		dbg.append(getShortName());
		if (i_id != null) {dbg.append("\n\tid="); dbg.append(i_id);}
		if (i_dataid != null) {dbg.append("\n\tdataid="); dbg.append(i_dataid);}
		dbg.append(i_data.getDebugDesc());
		return dbg.toString();
	}

	protected String getShortName()
	{
		return "<domino:docloop>";
	}

/*-----------------------------------------------
  setters
 -------------------------------------------------*/
	
	public void setCount(String count) throws DominoTagException
	{
		// A null value leaves the count unchanged; any other text is parsed by intValue and
		// handled by the int overload.
		if (count != null) setCount(intValue(count, "count"));
	}

	public void setCount(int v) throws DominoTagException
	{
		int lower = 0;
		// The value is stored in the loop data before validateLimit checks it against the lower
		// bound of 0 (1 for start).
		i_data.setCount(v);
		validateLimit("count", v, lower);
	}

	public void setStart(String start) throws DominoTagException
	{
		if (start != null) setStart(intValue(start, "start"));
	}

	public void setStart(int v) throws DominoTagException
	{
		int lower = 1;
		i_data.setStart(v);
		validateLimit("start", v, lower);
	}	

	public void setDirection(String dir) throws DominoTagException
	{
		boolean asc = true;
		// Only a non-null direction reaches the loop data, so an omitted attribute keeps whatever
		// ordering DocLoopData starts with.
		if (dir != null) 
		{
			asc = ascendingDirection(dir, "direction");
			i_data.setAscending(asc);
		}
	}



/*-----------------------------------------------
  dominoStartTag
  Implementation for DominoBodyTag
 -------------------------------------------------*/
	public int dominoStartTag() throws JspException
	{
		// The loop data is reset before the first fetch; a null first document skips the body
		// entirely, so an empty loop writes nothing.
		i_data.init();
		Document doc = i_data.getNextDocument();
		if (doc != null)
		{
			// Without an id attribute the documents are still iterated but are not exposed to the
			// body as a page attribute.
			if (i_id != null)
				pageContext.setAttribute(i_id, doc);
			return EVAL_BODY_TAG;
		}
		return SKIP_BODY;
	}

/*-----------------------------------------------
  dominoAfterBody
  Implementation for DominoBodyTag
 -------------------------------------------------*/
  	public int dominoAfterBody() throws JspException
   	{
		Document doc = i_data.getNextDocument();
		if (doc != null)
		{
			if (i_id != null)
				pageContext.setAttribute(i_id, doc);
			return EVAL_BODY_TAG;
		}
		else
		{
			trace("\tDocLoopTag: No more entries..."); 
			try
			{
				// The body content accumulated across all iterations is written to the enclosing
				// writer once, after the last document; a write failure is logged rather than
				// rethrown.
				bodyContent.writeOut(bodyContent.getEnclosingWriter()); // echo body to output stream
			}
			catch(IOException e)
			{
				logException(e);
			}
		}
		return SKIP_BODY;
	}


/*-----------------------------------------------
  getDocumentContext
  DocumentContextSource interface 
 -------------------------------------------------*/
	public DocumentContext getDocumentContext()
	{
		// The DocLoopData installed by onTagInit doubles as the document context for nested tags.
		return (DocumentContext) getData();
	}



//===========================================================
// lifecycle
//===========================================================

  	protected void onTagInit()
	{
		super.onTagInit();
		i_id = null;
		i_name = null;
		i_dataid = null;
		setData(new DocLoopData());
		i_data = (DocLoopData) getData();
	}

}
