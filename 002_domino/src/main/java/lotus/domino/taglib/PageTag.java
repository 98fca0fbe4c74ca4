/*
 * Binds a PageData object to a JSP tag so that nested view or document loops can be shown one page
 * at a time. Attribute setters push rows, start, direction, max and related options into that
 * PageData. At the start tag, the tag reads topunid, botunid, toppos and botpos from the request,
 * initialises the data, and writes self-submit code plus a script line recording the current page.
 * The loop-source getters all delegate to PageData. When page numbers are off, the end tag emits
 * the top and bottom positions as script values, then terminates the data.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.View;

/**
 * PageTag.
 * 
 * Creates a virtual list of pages using a ViewLoop/DocLoop
 */
public class PageTag extends DominoTag
	implements DocLoopSource, ViewLoopSource
{
	/**
	 * Page-context attribute name under which the PageData is published at the start tag; null
	 * means nothing is published.
	 */
	String i_id = null;
	PageData i_data = null;
	/**
	 * Cached copy of the data's name, taken after init; both the page-number script and
	 * getPageNavHrefStr embed it.
	 */
	String i_name = null;
	/**
	 * Defaults to true; when false, the end tag emits the top and bottom unid and position values
	 * instead of a page number.
	 */
	boolean i_usePageNumbers = true;
	
	protected String getShortName() {
		return "<domino:page>";	
	}
	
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
	/*---------------------------------------------------------------------
	 * attr handlers 
	 *---------------------------------------------------------------------*/
	public void setId( String id) throws DominoTagException {
		i_id = idValue(id, "id");
	}

	public void setRows( String rows) throws DominoTagException {
		if ( rows != null )
			setRows(intValue(rows, "rows"));
	}
	
	public void setRows( int rows) throws DominoTagException {
		i_data.setRows( rows);
		validateLimit( "rows", rows, 1);
	}
	
	/**
	 * The data's usePageNumbers flag decides the path, not i_usePageNumbers. With page numbers,
	 * text that parses as an int becomes the page number ("5" sets page 5 and is checked to be at
	 * least 1), while anything else, such as "next", is stored as a page directive. Without page
	 * numbers, every non-null value is a directive.
	 */
	public void setStart( String s) throws DominoTagException {
		if ( s != null) {
			if ( i_data.usePageNumbers() ) {
				int start = -1;
				try {
					start = Integer.parseInt( s);
				}
				catch( NumberFormatException e) {
					i_data.setPagedirective( s);
					return;
				}
				setStart( intValue(s, "start"));
			}
			else {
				i_data.setPagedirective( s);
			}
		}
	}
	
	public void setStart( int i) throws DominoTagException {
		i_data.setPage( i);
		validateLimit("start", i, 1); 
	}
	
	public void setDirection( String direction) throws DominoTagException {
		if ( direction != null) {
			i_data.setAscending( ascendingDirection(direction, "direction"));
		}
	}
	
	public void setMax( String max) throws DominoTagException {
		if ( max != null)
			setMax( intValue(max, "max"));
	}
	
	public void setMax( int max) throws DominoTagException {
		i_data.setMax( max);
		validateLimit( "max", max, 0);
	}
	
	public void setEvaluateonnorows(String value) throws DominoTagException {
		if (value != null) {
			boolean evaluate = boolValue(value, "evaluateonnorows");
			i_data.setEvaluateOnNoRows(evaluate);
		}
	}
	
	public void setEvaluateonnorows(boolean evaluate) {
		i_data.setEvaluateOnNoRows(evaluate);
	}
	
	public void setViewasdocuments(String value) throws DominoTagException {
		if (value != null) {
			boolean asdocs = boolValue(value, "viewasdocuments");
			i_data.setViewAsDocuments(asdocs);
		}
	}

	/**
	 * used to specify whether we are paging via view entry or document
	 */
	public void setViewasdocuments(boolean asdocs) {
		i_data.setViewAsDocuments(asdocs);
	}
	/*---------------------------------------------------------------------
	 * public interfaces
	 *---------------------------------------------------------------------*/
	public void setName( String name) throws DominoTagException {
		if ( name != null) {
			String str = nameValue( name, "name");
			if ( str != null)
				i_data.setName( str);
		}
	}

	/**
	 * Return my associated viewloop
	 */
	public ViewLoop getViewLoop() {
		return i_data.getViewLoop();
	}
	
	public DbData getDbData() {
		return i_data.getDbData();
	}
	
	public View getView() {
		return i_data.getView();
	}

	/**
	 * Return the resulting doc loop
	 */
	public DocLoop getDocLoop() throws DominoTagException {
		return i_data.getDocLoop();
	}
	
    /**
     *	Set the current document unid so nav can happen 
     */
 	public void setTopunid(String unid) {
		i_data.setTopunid(unid);
	}
   
	/**
	 *	Set the current document unid so nav can happen 
	 */
	public void setBotunid(String unid) {
		i_data.setBotunid(unid);
	}
  
	/**
	 *	Set the current document pos so nav can happen 
	 */
	public void setToppos(String pos) {
		i_data.setToppos(pos);
	}
   
	/**
	 *	Set the current document pos so nav can happen 
	 */
	public void setBotpos(String pos) {
		i_data.setBotpos(pos);
	}
   
	/*---------------------------------------------------------------------
	 * Overrides
	 *---------------------------------------------------------------------*/
	public int dominoStartTag() throws JspException {	
		
		// Publishing happens before init, so the attribute refers to the same PageData object that
		// init then fills.
		if ( i_id != null)
			pageContext.setAttribute( i_id, i_data);

		if ( i_debug)
			i_data.setDebug( i_debug);

		// Navigation position is taken from the request
        setTopunid( getRequestParameter("topunid") );    
        setBotunid( getRequestParameter("botunid") );
           
        setToppos( getRequestParameter("toppos") );    
        setBotpos( getRequestParameter("botpos") );
 
        // The four navigation values are set just above so that init can use them when positioning
        // the page.
        i_data.init();
		            
        // Read after init so later output uses the name as the data holds it once initialised.
        i_name = i_data.getName();
        
   	    // Begin response rendering
		try {
			JspWriter out = getOut();
		
			generateSelfSubmitCode( pageContext, out);	
			
			// Publish the current page number to the client script
			if ( i_usePageNumbers ) {
				out.print( HTML.scriptOpen());
				// With no namespace, name "p1" and page 2, this builds
				// DominoArgs[escape('p1')]='2'; in the script block.
				DomStringBuffer buff = new DomStringBuffer();
				if ( i_nameSpace != null )
					buff.append( i_nameSpace );
				buff.append( "DominoArgs[escape('");
				buff.append( i_name);
				buff.append( "')]='");
				buff.append( i_data.getPage());
				buff.append( "';");
				out.print( buff.substring(0, buff.length()));
				buff.setLength( 0);
				out.println( HTML.scriptClose());
			}
			
		} catch( IOException e) {
			logException( e);
		}
    	        
        // EVAL_BODY_INCLUDE renders the body directly when the data says there is something to
        // evaluate; otherwise the body is skipped.
        if ( i_data.shouldEvaluate() ) {
			return EVAL_BODY_INCLUDE;
        }

		return SKIP_BODY;
	}
	
	public int dominoEndTag() throws JspException {

		// Send extracted pos fields to the client if we are using U/P
		if ( ! i_usePageNumbers) {
			try {
				final JspWriter out = getOut();
				out.print( HTML.scriptOpen());
				DomStringBuffer buff = new DomStringBuffer();
				
				if ( i_nameSpace != null )
					buff.append( i_nameSpace );
				buff.append( "DominoArgs[escape('botunid')]='");
				buff.append( jsStringValue( i_data.getBotunid()) );
				buff.append( "';");
				out.print( buff.substring( 0, buff.length()) );
				buff.setLength( 0);

				if ( i_nameSpace != null )
					buff.append( i_nameSpace );
				buff.append( "DominoArgs[escape('botpos')]='");
				buff.append( jsStringValue( i_data.getBotpos()) );
				buff.append( "';");
				out.print( buff.substring( 0, buff.length()) );
				buff.setLength( 0);
				
				if ( i_nameSpace != null )
					buff.append( i_nameSpace );
				buff.append( "DominoArgs[escape('topunid')]='");
				buff.append( jsStringValue( i_data.getTopunid()) );
				buff.append( "';");
				out.print( buff.substring( 0, buff.length()) );
				buff.setLength( 0);
			
				if ( i_nameSpace != null )
					buff.append( i_nameSpace );
				buff.append( "DominoArgs[escape('toppos')]='");
				buff.append( jsStringValue( i_data.getToppos()) );
				buff.append( "';");
				out.print( buff.substring( 0, buff.length()) );
				buff.setLength( 0);

				out.println( HTML.scriptClose());
			} catch( IOException e) {
				logException( e);
			}
		}

		// Runs on both paths, so the data is always terminated at the end tag.
		i_data.term();
		return EVAL_PAGE;
	}

	String getPageNavHref( int i) {
		return getPageNavHrefStr( Integer.toString(i));
	}

	/**
	 * Encode a value for use inside a single quoted script string literal
	 */
	private static String jsStringValue( String s) {
		if ( s == null)
			return s;
		StringBuffer sb = new StringBuffer( s.length());
		for ( int i = 0; i < s.length(); i++) {
			char c = s.charAt( i);
			if ( c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '&' || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString( c);
				sb.append( "\\u");
				for ( int p = hex.length(); p < 4; p++)
					sb.append( '0');
				sb.append( hex);
			} else {
				sb.append( c);
			}
		}
		return sb.toString();
	}

	/**
	 * With no namespace, name "p1" and s "3", the result is javascript:navPage( 'p1', '3').
	 */
	String getPageNavHrefStr( String s) {
			DomStringBuffer buff = new DomStringBuffer();
			buff.append( "javascript:");
			if ( i_nameSpace != null)
				buff.append( i_nameSpace);
			buff.append( "navPage( '");
			buff.append( i_name);
			buff.append( "', '");
			buff.append( s);
			buff.append( "')");
	 	   	return buff.toString();
	}
	
	protected void onTagInit() {
		super.onTagInit();
		i_id = null;
		i_name = null;
		// Each tag use gets a fresh PageData. The cast reads it back through getData so that
		// i_data and the base class share one object.
		setData( new PageData());
		i_data = (PageData)getData();
	}	
	/**
	 * @return Returns the i_usePageNumbers.
	 */
	public boolean getUsepagenumbers() {
		return i_usePageNumbers;
	}
	/**
	 * @param usePageNumbers The i_usePageNumbers to set.
	 */
	public void setUsepagenumbers(boolean usePageNumbers) {
		i_usePageNumbers = usePageNumbers;
	}
	/**
	 * @param usePageNumbers The i_usePageNumbers to set.
	 */
	public void setUsepagenumbers(String usePageNumbers) {
		// Null or empty input leaves the flag unchanged; otherwise only a case-insensitive "false"
		// turns it off, so "FALSE" gives false but "no" gives true.
		if (usePageNumbers != null && usePageNumbers.length() > 0) {
			i_usePageNumbers = (usePageNumbers.compareToIgnoreCase("false") != 0);
		}
	}
	
}
