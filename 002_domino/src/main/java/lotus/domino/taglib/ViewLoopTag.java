/*
 * Implements the domino:viewloop tag, which repeats its body once per view entry. The count, start
 * and direction attributes go into a ViewLoopData created by onTagInit. dominoStartTag initializes
 * that data against the enclosing view and fetches the first entry. dominoAfterBody fetches each
 * following entry until none is left, then writes the buffered body output. Nested tags read the
 * current entry through getDocumentContext.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

/**
 * Tag handler for the Domino &lt;domino:viewloop&gt; tag
 */

public class ViewLoopTag extends DominoBodyTag implements BodyTag, DocumentContextSource {

	String i_id;
	String i_name;
	String i_dataid;
	boolean i_isFirstDoc;

	/**
	 * Created by onTagInit; every attribute setter writes into it, so onTagInit must run before
	 * any of them.
	 */
	ViewLoopData i_data;

	public ViewLoopTag () {
		super();
	}
	
	// ===== BEGIN TAG ATTRIBUTES =====

	public void setId (String x) throws DominoTagException {
		i_id = idValue(x, "id");
	}

	// ===== END TAG ATTRIBUTES =====

	// getDebugDesc
	protected String getDebugDesc () {
		DomStringBuffer buf = new DomStringBuffer();
		buf.append(getShortName());
		if (i_id != null) {
			buf.append("\n\tid=");
			buf.append(i_id);
		}
		if (i_dataid != null) {
			buf.append("\n\tdataid=");
			buf.append(i_dataid);
		}
		buf.append(i_data.getDebugDesc());
		return buf.toString();
	}

	protected String getShortName () {
		return "<domino:viewloop>";
	}

	public void setCount (String x) throws DominoTagException {
		if (x != null) {
			setCount (intValue(x, "count"));
		}
	}

	public void setCount (int x) throws DominoTagException {
		i_data.setCount(x);
		// The value is stored before the check; count is bounded below by 0, start by 1.
		validateLimit("count", x, 0);
	}

	public void setStart (String x) throws DominoTagException {
		if (x != null) {
			setStart (intValue(x, "start"));
		}
	}

	public void setStart (int x) throws DominoTagException {
		i_data.setStart(x);
		validateLimit("start", x, 1);
	}

	public void setDirection (String x) throws DominoTagException {
		if (x != null) {
			i_data.setAscending(ascendingDirection(x, "direction"));
		}
	}

	public int dominoStartTag () throws JspException {

		i_isFirstDoc = true;
		i_data.init();

		// init has already pushed start, direction and count into the loop. A null here means an
		// empty loop, and the body is skipped entirely.
		ViewEntry entry = i_data.getNextEntry();
		if (entry != null) {
			trace("ViewLoopTag: Got first entry");
			if (i_id != null) {
				pageContext.setAttribute(i_id, entry);
			}
			// Without page numbers, the first entry's UNID and dotted position (such as 2.1) are
			// recorded as the top of the page.
			if (!i_data.getUsepagenumbers()) {
				try {
					i_data.setTopUnid(entry.getUniversalID());
					i_data.setTopPos(entry.getPosition('.'));
				}
				catch (NotesException ne) {
					ne.printStackTrace();
				}
			}
			return BodyTag.EVAL_BODY_TAG;
		}
		else {
			trace("ViewLoopTag: No entries");
			return BodyTag.SKIP_BODY;
		}

	}

	public int dominoAfterBody () throws JspException {

		// Each later entry overwrites the bottom UNID and position, so after the loop they name
		// the last entry shown.
		ViewEntry entry = i_data.getNextEntry();
		if (entry != null) {
			trace("ViewLoopTag: Got next entry");
			if (i_id != null) {
				pageContext.setAttribute(i_id, entry);
			}
			if (!i_data.getUsepagenumbers()) {
				try {
					i_data.setBotUnid(entry.getUniversalID());
					i_data.setBotPos(entry.getPosition('.'));
				}
				catch (NotesException ne) {
					ne.printStackTrace();
				}
			}
			return BodyTag.EVAL_BODY_AGAIN;
		}
		else {
			trace("ViewLoopTag: No more entries");
		}
		try {
			// The body content holds the output of all iterations and is written to the enclosing
			// writer once, after the last entry.
			bodyContent.writeOut(getOut());
		}
		catch (IOException ie) {
			logException(ie);
		}
		return BodyTag.SKIP_BODY;

	}

	public DocumentContext getDocumentContext () {
		// The ViewLoopData implements DocumentContext itself, so nested tags see the entry most
		// recently returned by getNextEntry.
		return (DocumentContext)getData();
	}

	protected void onTagInit () {
		super.onTagInit();
		i_id = null;
		i_name = null;
		i_dataid = null;
		i_isFirstDoc = false;
		setData(new ViewLoopData());
		i_data = (ViewLoopData)getData();
		return;
	}

}
