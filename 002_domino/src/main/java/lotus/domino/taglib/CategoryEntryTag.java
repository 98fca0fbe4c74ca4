package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

 /**
 *	The CategoryEntryTag will evaluate its body conditionally
 * based on the fact that the ViewEntry of the current row in the
 * enclosing ViewLoopTag is a category.
 *<p>Specifically this tag will become false unless the current
 * ViewEntry is a category.
 *<p>CategoryEntryTag must be used inside the body of ViewLoopTag.
 * @see ViewLoopTag
 */
public class CategoryEntryTag extends DominoConditionalTag {


	protected String getShortName(){ return "<domino:categoryentry>"; }
	
	/**
	 * Sets up the tag by checking for its parent tag, then 
	 * retrieves whether the current view entry is a category.
	 * @exception javax.servlet.jsp.JspException if invalid context is detected
	 * @return true to include the body
	 */	 
 	
	public boolean includeBody( ) throws JspException{
		ViewLoopTag vt = getViewLoopTag( );
		if( vt == null) {
			logException("err.invalid_context", "domino:categoryentry", "domino:viewloop");
		}
		ViewLoopData data =( (ViewLoopData) vt.getData() );
		// The current entry may be null, which counts as not a category.
		lotus.domino.ViewEntry ve = data.getCurrEntry( );
		boolean passed = false;

		try {
			if (( ve != null) && ve.isCategory()) {
				passed = true;
			}
		}
		catch( lotus.domino.NotesException ne) { Dbg.dump( ne); }
	
		return passed;
	}

	/**
	 * Initializes the variables used by CategoryEntryTag.
	 */	 
 	
	protected void onTagInit(){
		super.onTagInit();
	}
}
