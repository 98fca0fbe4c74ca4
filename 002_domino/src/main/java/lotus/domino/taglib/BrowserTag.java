package lotus.domino.taglib;

import java.beans.Beans;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import lotus.domino.beans.BrowserCapBean;
import lotus.domino.beans.Property;

/**
 * <p>
 * The BrowserTag retrieves browsercap information for the requesting browser.
 * Unless a user agent is given, the User-Agent header of the request is used.
 * <p>
 * If the supports attribute is specified, the tag writes whether the
 * browser supports that property (true/false).  If the value attribute
 * is specified, the tag writes the value of that property.
 * <p>
 * The BrowserCapBean used by this tag is looked up under the attribute name
 * "dominoBrowserBean"; if none is found, one is created and stored in the
 * session so that it can be reused.
 * <p>BrowserTag attributes are:
 *  <p>supports    String (OPTIONAL) 
 * Identifies the property whose support is to be checked.
 *  <p>value    String (OPTIONAL) 
 * Identifies the property whose value is to be written.
 *  <p>useragent    String (OPTIONAL) 
 * The browser to check instead of the one making the request.
 *  <p>id    String (OPTIONAL) 
 */

public class BrowserTag extends DominoTag  {
    
	//Tag attributes
	private String strSupports   = null; //boolean true/false value
	private String strBrowser   = null; //name of the browser
	private String strValue   = null; //property value
	private String i_id = null;
	private BrowserCapBean bBean = null;
	final String name = "Browser Information Tag";
		
	//============================ debug ============================
	
	protected String getDebugDesc(){
		DomStringBuffer  buf = new DomStringBuffer();
		buf.append(getShortName() );
		if( i_id != null){ buf.append("\n\tid="); buf.append(i_id); }
		if( strBrowser != null){ buf.append("\n\tBrowser="); buf.append(strBrowser); }
		if( strSupports != null){ buf.append("\n\tSupports ="); buf.append(strSupports); }
		if( strValue != null){ buf.append("\n\tValue="); buf.append(strValue); }
		return buf.toString();
	}
	
	public String getBrowser(){
		return strBrowser;
	}

	//============================ tag code ============================
	/**
	 * Loads the browser bean and, if no user agent was set, takes it from the request.
	 * @exception javax.servlet.jsp.JspException if exception occurs
	 * @return EVAL_BODY_INCLUDE to evaluate the body
	 */
	public int dominoStartTag( ) throws javax.servlet.jsp.JspException {

		// The bean is loaded before the user agent is defaulted.
		getBean( );
		
		// An explicit useragent attribute takes precedence over the request header. If the header
		// is absent, getHeader returns null and strBrowser stays null.
		if( strBrowser == null ) {
			setUseragent(( (HttpServletRequest) pageContext.getRequest()).getHeader("User-Agent" ));

		}
		// The body is written straight to the output.
		return EVAL_BODY_INCLUDE;
	}


	public int dominoEndTag( ) throws javax.servlet.jsp.JspException {
		
		JspWriter pw = getOut();
		try {
			// If no bean could be loaded or created, nothing is written.
			if (bBean != null ) {
				if( strSupports != null) {

					// The bean can be shared through the session, so the browser is set again
					// before every lookup.
					bBean.setBrowser( strBrowser );
					boolean b = bBean.findValue(strSupports);
					pw.println( b);
				} 
				// When both supports and value are given, two lines are printed, support first.
				if( strValue != null) {
					// An unknown property prints an empty line.
					pw.println(getPropertyValue(strValue));
					
				} 		
			}		
		}
		catch( java.io.IOException ioe) { logException(ioe); }
						
		return SKIP_BODY;
	}
	
	/**
	 * Returns the short name of the tag.
	 * @return Tag display name
	 */
	protected String getShortName() { return "<util:browsertag>"; }
	
	/**
	 * Sets the tag property
	 * @param newSupports set the tag property.
	 */
	public void setSupports(String newSupports){
		strSupports = newSupports;
	}

	/**
	 * Sets the tag property
	 * @param newValue of the property
	 */
	public void setValue(String newValue){
		strValue = newValue;
	}
	
	/**
	 * Sets the browser to check
	 * @param browser browser
	 */
	public void setUseragent(String browser) {
		strBrowser =  browser;
	}
	
	public void setId( String id) throws DominoTagException {
		i_id = idValue( id, "id");
	}

	public String getName(){
		return getShortName();
	}
	
	/**
	 * Returns the data type of the property
	 * @param psName the property name
	 * @return the data type, or an empty string if the property is unknown
	 */
	public String getDataType(String psName) {
		Property p = getProperty(psName);
		if (p!=null) return p.getDataType();
		return "";
	}
	
	/**
	 * Checks whether the property is a boolean one
	 * @param psName property name
	 * @return true if the property is boolean or unknown
	 */
	public boolean isBoolean(String psName) {
		Property p = getProperty(psName);
		if (p!=null) return p.isBoolean();
		// An unknown property counts as boolean.
		return true;
	}

	/**
	 * Checks whether the browser supports the property
	 * @param psName property name
	 * @return whether the property is supported
	 */
	public boolean isSupported(String psName) {
		boolean b = false;
		if (bBean != null) {
			bBean.setBrowser( strBrowser);
			b = bBean.findValue( psName );
		}
		return b;
	}

	/**
	 * Retrieves the value for the corresponding property
	 * @param psName property name
	 * @return the property value
	 */
	public String getPropertyValue(String psName) {
		String value = "";
		Property p = getProperty(psName);
		// The browser is passed in directly here, so setBrowser is not needed.
		if (p!=null) return p.getValue(strBrowser);
		return value;
	}
		
	/**
	 * Retrieves the property data based on the requested property name.
	 * @param psName property name
	 * @return the property
	 */
	private Property getProperty(String psName) {
		Property pProperty = null; 
		// The search is linear and ignores case, and the first property with a matching name wins.
		if (bBean == null) return null;
		Enumeration e = bBean.getProperties();
		while ( e.hasMoreElements() ){
			Property p = (Property) e.nextElement();
			if ( p.getName().equalsIgnoreCase(psName) ) {			
				pProperty = p;
				break;
			}
		}// end of while
		return pProperty;
	}
	
	/**
	 * Retrieves a reference to the bean. 
	 * Bean is retrieved from pageContext.findAttribute("dominoBrowserBean"). 
	 * If the bean does not exist, a new bean is created.
	 * @throws javax.servlet.jsp.JspException when a bean can't be instantiated.
	 */
	private void getBean( ) throws javax.servlet.jsp.JspException{
		try {
			// findAttribute searches the page, request, session and application scopes in that
			// order, so a bean placed in any of them is reused.
			bBean = (BrowserCapBean)pageContext.findAttribute("dominoBrowserBean");
			if(bBean == null ){
				println("no bean found- attempting to create bean");
				// The bean is loaded with this tag's class loader.
				bBean = (BrowserCapBean) Beans.instantiate( 
										getClass().getClassLoader(),
										"lotus.domino.beans.BrowserCapBean");
				// Put an instance of this bean in the session. We want to reuse it later.
				pageContext.setAttribute("dominoBrowserBean", bBean, PageContext.SESSION_SCOPE);
				// The debug flag is only applied when the bean is created. The bean is already in
				// the session before initialize runs; a failed initialize takes it out again, so a
				// later request creates and initializes a new one.
				bBean.setDebug(i_debug);
				if ( bBean.initialize() == false) {
					pageContext.removeAttribute("dominoBrowserBean", PageContext.SESSION_SCOPE);
					logException("err.missing_config_file");
				} else {
					println("bean initialization successful!");
				}
			} else {
				println("found the bean");
			}
		}
		catch( java.io.IOException ioe) { pageContext.removeAttribute("dominoBrowserBean", PageContext.SESSION_SCOPE); logException(ioe); }
		catch( java.lang.ClassNotFoundException cnfe) { logException("err.missing_bean_jar"); }
		catch( java.security.AccessControlException ace) { logException("err.bean_security"); }

	  }
	
	/**
	 * Initializes all global variables.
	 */
	protected void onTagInit(){
		super.onTagInit();
		strSupports   = null; 
		strBrowser   = null; 
		strValue   = null; 
		i_id = null;
		// This drops only this tag's reference; the copy in the session remains.
		bBean = null;	
   }

}
