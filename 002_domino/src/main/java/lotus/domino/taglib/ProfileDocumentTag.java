/*
 * Opens a database profile document and exposes it in place of an ordinary document to nested
 * tags. The start tag initialises the inherited document data but skips DocumentTag's own start
 * logic. It then resolves the profile name and fetches the profile for the optional user from that
 * data's database. On any recorded failure it sets the request-scope NODOCUMENT attribute and
 * skips the body; otherwise it publishes the document under the id. The end tag terminates the
 * data; onTagTerm does the same if the data is still initialised.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * Required attributes - none
 *
 * Optional attributes - profileuser, profilename, id
 *
 * ProfileDocument is an extension of Document and can essentially be used
 * in all contexts that Document can be used in.
 * 
 */

public class ProfileDocumentTag extends DocumentTag implements DocumentContextSource, DatabaseSource
{
	String i_profileUser = null;
	String i_profileName = null;
	/**
	 * Set only by dominoStartTag. getDocument returns it, so nested tags see null before the start
	 * tag runs or after onTagTerm.
	 */
	Document theProfileDoc = null;
	
	protected String getDebugDesc() {
		DomStringBuffer buff = new DomStringBuffer();
		buff.append( getShortName() );
		if( i_id != null ) {
			buff.append( "\n\tid=");
			buff.append( i_id );
		}
		buff.append( i_data.getDebugDesc().toString() );
		return buff.toString();
	}
							
	protected String getShortName() {
		return "<domino:profiledocument>";
	}

	/*---------------------------------------------------------------------
	 * attr handlers 
	 *---------------------------------------------------------------------*/
	public void setProfileuser( String profileUser) {
		i_profileUser = profileUser;
	}
	public void setProfilename( String profileName) {
		i_profileName = profileName;
	}

	/*---------------------------------------------------------------------
	 * Implementations of document context methods
	 *---------------------------------------------------------------------*/
	public Document getDocument() {
		return theProfileDoc;
	}
   
	public int dominoStartTag() throws JspException {
		// Bypass DocumentTag functionality; track errors locally
		boolean errEncountered = false;
		try {
			i_data.init();
		} catch (DominoTagException dte) {							
			NotesException nException = dte.getNotesException();
			// 4091: Notes error id treated as "no document"
			if (nException != null && nException.id == 4091) {				
				// A DominoTagException with any other id, or with no NotesException, is caught
				// without flagging an error, and processing continues to the profile lookup.
				errEncountered = true;			
			}
		}
		try {
			// Resolves the name through Names.PROFILE, falling back to the attribute value as
			// given.
			i_profileName = resolve(Names.PROFILE, i_profileName); 
			theProfileDoc = i_data.getDatabase().getProfileDocument(i_profileName, i_profileUser);
		} catch (Exception e) {
			println("Error processing profile document " + e.getMessage());
			errEncountered = true;
		}
				
		if (errEncountered) {						
			getPageContext().setAttribute(Attributes.NODOCUMENT, "true", PageContext.REQUEST_SCOPE);
			return SKIP_BODY;					
		}
		
		if ( i_id != null) {
			pageContext.setAttribute( i_id, theProfileDoc);
		}
		return EVAL_BODY_INCLUDE;
	}
   
	public int dominoEndTag() throws JspException {
		try {
			i_data.term();
			// Clearing i_data here makes onTagTerm skip a second term call.
			i_data = null;
			
		} catch( NotesException e) {
			logException(e);
		}
		return EVAL_PAGE;
	}
   
	////////////////////////////// 
	// Internal implementation 
	////////////////////////////// 
	public DocumentContext getDocumentContext() {
		return (DocumentContext)getData();
	}
	
	public DbData getDbData() {
		return getDocumentContext().getDbData();
	}
   
	public DocumentData getDocumentData() {
		return i_data;
	}

	protected void onTagInit() {
		super.onTagInit();
		i_profileUser = null;
		i_profileName = null;
		theProfileDoc = null;
	}
	
	protected void onTagTerm() {
		if ( i_data != null && i_data.isInitialized()) {
			try {
				i_data.term();
				i_data = null;
			} catch( NotesException e) {
				Dbg.dump( e);
			}
		}
		theProfileDoc = null; 
		super.onTagTerm();
	}
}
