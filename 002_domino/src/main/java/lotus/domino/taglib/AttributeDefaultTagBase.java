package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * AttributeDefaultTag subclasses set one or more page
 * context attributes to default session property values.
 */

public abstract class AttributeDefaultTagBase extends DominoTag  {

	private String  i_scope = null;	
	private String i_dbname = null;
	private String i_dbserver = null;
	private String i_user = null;
	private String i_password = null;
	private String i_viewName = null;
	private String i_unid = null;
	private String i_responseTo = null;
	private String i_host = null;
	private String i_bundle = null;
	private String i_onFailure = null;
	private String i_sessionDuration = null;
	private String i_sessionMgrKey = null;
		
	private String [] i_nameArray = null;

	
	//============================ setters ============================

	/**
	 * The scope tag attribute 
	 * @param scope.
	 */
	public void setScope( String scope) {
		i_scope = scope;
	}
	/**
	 * Tag attribute for dbname
	 * @param newDbname.
	 */
	public void setDbname(String newDbname){
		i_dbname = newDbname;
	}
	/**
	 * Tag attribute for server
	 * @param newDbserver.
	 */
	public void setDbserver(String newDbserver){
		i_dbserver = newDbserver;
	}
	/**
	 * Tag attribute for user
	 * @param newUser.
	 */
	public void setUser(String newUser){
		i_user = newUser;
	}
	/**
	 * Tag attribute for password
	 * @param newPassword.
	 */
	public void setPassword(String newPassword){
		i_password = newPassword;
	}
	/**
	 * Tag attribute for viewName
	 * @param newViewName.
	 */
	public void setViewname(String newViewName){
		i_viewName = newViewName;
	}
	/**
	 * Tag attribute for unid
	 * @param newUnid.
	 */
	public void setUnid(String newUnid){
		i_unid = newUnid;
	}
	/**
	 * Tag attribute for responseTo
	 * @param newResponseTo.
	 */
	public void setResponseto(String newResponseTo){
		i_responseTo = newResponseTo;
	}
	/**
	 * Tag attribute for host
	 * @param newHost.
	 */
	public void setHost(String newHost){
		i_host = newHost;
	}
	/**
	 * Tag attribute for msgbundle
	 * @param newBundle name.
	 */
	public void setBundle(String newBundle){
		i_bundle = newBundle;
	}
	/**
	 * Tag attribute for onFailure
	 * @param newOnFailure
	 */
	public void setOnfailure(String newOnFailure) {
		i_onFailure = newOnFailure;
	}
	
     /**
     * Tag attribute for the session duration
     * @param newSessionDuration session duration
     */	
	public void setSessionduration(String newSessionDuration) {
	    i_sessionDuration = newSessionDuration;
	}
	
    /**
     * Tag attribute for the session manager key
     * @param newSessionMgrKey session manager key
     */	
    public void setSessionmgrkey(String newSessionMgrKey) {
        i_sessionMgrKey = newSessionMgrKey;
    }
    
//	============================
	
	protected void appendDebugDesc(DomStringBuffer buf){ }
	
	protected String getDebugDesc(){
		DomStringBuffer  buf = new DomStringBuffer();
		buf.append(getShortName() );
		if( i_scope != null){ buf.append("\n\tscope="); buf.append(i_scope); }
		if( i_dbname != null){ buf.append("\n\tdbname="); buf.append(i_dbname); }
		if( i_dbserver != null){ buf.append("\n\tdbserver="); buf.append(i_dbserver); }
		if( i_user != null){ buf.append("\n\tuser="); buf.append(i_user); }
		// The password is never written to the debug text, only a mask showing that it was set.
		if( i_password != null){ buf.append("\n\tpassword=********"); }
		if( i_viewName != null){ buf.append("\n\tviewname="); buf.append(i_viewName); }
		if( i_unid != null){ buf.append("\n\tunid="); buf.append(i_unid); }
		if( i_responseTo != null){ buf.append("\n\tresponseto="); buf.append(i_responseTo); }
		if( i_host != null){ buf.append("\n\thost="); buf.append(i_host); }
		if( i_bundle != null){ buf.append("\n\tbundle="); buf.append(i_bundle); }
		// i_locale and i_timeZone are inherited, so this class never resets them.
		if( i_locale != null){ buf.append("\n\tlocale="); buf.append(i_locale); }
		if( i_onFailure != null){ buf.append("\n\tonfailure="); buf.append(i_onFailure); }
		if( i_sessionDuration != null){buf.append("\n\tsessionDuration="); buf.append(i_sessionDuration); }
		if( i_sessionMgrKey != null){ buf.append("\n\tsessionMgrKey="); buf.append(i_sessionMgrKey); }

		appendDebugDesc(buf);
		return buf.toString();
	}
	
	/**
	 * Subclasses return the attribute names by position. setAllValues reads indexes 0 to 11, 14
	 * and 15, and an index is read only when its field is non-null. A tag that sets sessionmgrkey
	 * therefore needs an array of at least 16 entries.
	 */
	protected abstract String[] getNameArray();
	
	
	// Stores the value under the attribute name at index i, in the tag's
	// scope (page scope when none or an unknown one is given... unknown ones are ignored).
	private void setValue( int i, String value){
			
				String name = i_nameArray[i];
			// Scope names match without regard to case, and a missing scope means page scope. This
			// method needs i_nameArray, so it only works between onTagInit and onTagTerm.
			if(( i_scope == null) || i_scope.equalsIgnoreCase("page")) {
				pageContext.setAttribute(name, value, PageContext.PAGE_SCOPE);
			}	
			else if( i_scope.equalsIgnoreCase("request")) { 
				pageContext.setAttribute(name, value, PageContext.REQUEST_SCOPE);
			}
			else if( i_scope.equalsIgnoreCase("session")) {
					pageContext.setAttribute(name, value, PageContext.SESSION_SCOPE);
			}
			else if( i_scope.equalsIgnoreCase("application")) {
					pageContext.setAttribute(name, value, PageContext.APPLICATION_SCOPE);
			}
	}
	
	/**
	 * Only attributes given on the tag are written; an omitted one leaves any value already stored
	 * under that name. Each attribute is written at its Names index; Names.STSERVER and
	 * Names.PROFILE are never written here.
	 */
	private void setAllValues( ) {

		if( i_dbname != null) {
				setValue( Names.DBNAME, i_dbname);
		}

		if( i_dbserver != null) {
				setValue( Names.DBSERVER, i_dbserver);
		}
		
		if( i_user != null) {
				setValue( Names.USER, i_user);
		}

		if( i_password != null) {
				setValue( Names.PASSWORD, i_password );
		}
		
		if( i_viewName != null) {
				setValue( Names.VIEWNAME, i_viewName);
		}

		if( i_unid != null) {
				setValue( Names.UNID, i_unid);
		}
		
		if( i_responseTo != null) {
				setValue( Names.RESPONSETO, i_responseTo);
		}

		if( i_host != null) {
				setValue( Names.HOST, i_host);
		}

		if( i_bundle != null) {
				setValue( Names.BUNDLE, i_bundle);
		}

		if( i_locale != null) {
				setValue( Names.LOCALE, i_locale);
		}

		if( i_timeZone != null) {
				setValue( Names.TIMEZONE, i_timeZone);
		}

		if( i_onFailure != null) {
				setValue( Names.ONFAILURE, i_onFailure);
		}
		
		if( i_sessionDuration != null) {
				setValue( Names.SESSIONDURATION, i_sessionDuration);
		}
		
		if( i_sessionMgrKey != null) {
				setValue( Names.SESSIONMGRKEY, i_sessionMgrKey);

		}
		
		
	}
	

	//============================ tags ============================
	
	public int dominoStartTag( ) throws JspException {
	
		// The values are stored at the start tag and the body is always skipped, so the tag is
		// used only for its side effect.
		setAllValues( );
	
		return SKIP_BODY;
	}


	protected void onTagInit(){
		super.onTagInit();
		
		i_scope  = null;
		i_dbname = null;
		i_dbserver = null;
		i_user  = null;
		i_password = null;
		i_viewName  = null;
		i_unid = null;
		i_responseTo = null;
		i_host = null;
		i_bundle  = null;
		i_onFailure = null;
		i_sessionDuration = null;
		i_sessionMgrKey = null;
		
		// The name array is fetched once for each use of the tag, after the fields are reset.
		i_nameArray = getNameArray();
		
	}
	
	protected void onTagTerm(){
		i_scope  = null;
		i_dbname = null;
		i_dbserver = null;
		i_user  = null;
		i_password = null;
		i_viewName  = null;
		i_unid = null;
		i_responseTo = null;
		i_host = null;
		i_bundle  = null;
		i_onFailure = null;
		i_sessionDuration = null;
		i_sessionMgrKey = null;
	
		i_nameArray = null;

		// Here the fields are cleared before the superclass terminates, while onTagInit calls the
		// superclass first.
		super.onTagTerm();
	}
}
