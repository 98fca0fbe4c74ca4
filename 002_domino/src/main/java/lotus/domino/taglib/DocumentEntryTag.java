/*
 * Includes its body only while the current entry of the enclosing domino:viewloop is a document,
 * read through that tag's ViewLoopData.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

/**
 * Conditional Tag that checks if the current ViewEntry is a
 * document.
 */

public class DocumentEntryTag extends DominoConditionalTag {

	protected String getShortName() {
		return "<domino:documententry>";
	}
	
	public boolean includeBody() throws JspException {
		ViewLoopTag viewLoopTag = getViewLoopTag ();
		if (viewLoopTag == null) {
			logException("err.invalid_context", "domino:documententry", "domino:viewloop");
		}
		
		ViewEntry vee = ((ViewLoopData) viewLoopTag.getData()).getCurrEntry();

		// A null current entry, or a NotesException from isDocument, which is only dumped, leaves
		// the body excluded.
		try {
			if (vee != null && vee.isDocument())
				return true;
		} catch (NotesException e) {
			Dbg.dump(e);
		}
		
		return false;
	}

	/**
	 * initialize object state
	 */

	protected void onTagInit() {
		super.onTagInit();
	}

}
