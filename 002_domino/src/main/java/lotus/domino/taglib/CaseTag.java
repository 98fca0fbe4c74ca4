package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * The CaseTag is used inside the body of a SwitchTag
 * to execute a body based on the value of the i_caseString
 * variable.  The i_caseString is evaluated against the 
 * switch string of the enclosing SwitchTag.  If the two 
 * values match, the body will be evaluated.
 * <p>Is equivalent to (for the parent SwitchTag):
 * <pre>
 * case (i_caseString):
 *		CaseTag body
 *		break;
 *</pre>
 * @see lotus.domino.taglib.SwitchTag
 */

public class CaseTag extends DominoConditionalTag {


	private String i_caseString = null;

	protected String getShortName()	{ return "<util:case>"; }
	
	/**
	 * Sets up a debug description for the case tag
	 * @return Case tag value
	 */
	protected String getDebugDesc(){
		// A case with no value shows as "null".
		return getShortName() + "\n\t" + i_caseString;
	}
	
	
	// Tag attributes

    /**
     * Sets the case string compared with the switch string.
     * @param value value of the case string
     * @see lotus.domino.taglib.CaseTag
     */
	public void setValue( String value){
		i_caseString = value;
	}
			
	//========================================= tags ============================
	/**
	 * Includes the body when no case has matched yet and this case matches
	 * the switch string (a case without value always matches).
	 * @return true to include the body
	 * @exception javax.servlet.jsp.JspException if invalid context is detected
	 */	
	public boolean includeBody( ) throws JspException{
		 
		SwitchTag switchTag = (SwitchTag) findAncestorWithClass(this, SwitchTag.class ); 		
		if( switchTag == null) {
			logException("err.invalid_context", "util:case", "util:switch");
		}
		boolean includeBody = false;
			
		// Once the switch records a match, this case is skipped whatever its value.
		if ( !switchTag.getMatchFound( ) ){
			// A case with no value matches anything and marks the switch as matched.
			if ( i_caseString == null) { 
				switchTag.setMatchFound();
				includeBody = true;
			}
			else if ( switchTag.matchSwitchString( i_caseString ) ) {
				includeBody = true;
			}
		}
		return includeBody;
	}

	/**
	 * Initializes the local variables used by CaseTag.
	 */	
	protected void onTagInit(){
		super.onTagInit();
		i_caseString = null;
  }

}
