package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * The CaseDefaultTag is used inside the body of SwitchTag
 * to specify the evaluation of the tag body if none of the 
 * cases inside the SwitchTag were a match.
 * @see lotus.domino.taglib.CaseTag
 */

public class CaseDefaultTag extends DominoConditionalTag {

	protected String getShortName()	{ return "<util:default>"; }

	/**
	 * Sets up a debug description for the case default tag
	 * @return value of the case default tag
	 */
	protected String getDebugDesc(){
		return getShortName();
	}
	
	/**
	 * Includes the body when no case of the enclosing switch tag has matched yet
	 * @return true to include the body
	 * @exception javax.servlet.jsp.JspException if invalid context is detected
	 */
	public boolean includeBody( ) throws JspException{
		SwitchTag switchTag = (SwitchTag) findAncestorWithClass(this, SwitchTag.class ); 		
		if( switchTag == null) {
			logException("err.invalid_context", "util:default", "util:switch");
		}
		
		// Once any case in the switch has matched, the default is skipped, so a case after the
		// default cannot run it.
		if ( switchTag.getMatchFound( ) ){
			return false;
		}
		else {
			// Marks the switch as matched, so no later case or default in the same switch includes
			// its body.
			switchTag.setMatchFound();
			return true;
		}
		
	}

	/**
	 * Initializes the local variables used by CaseDefaultTag.
	 */
	protected void onTagInit(){
		super.onTagInit();
	}
}
