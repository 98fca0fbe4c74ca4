package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * The AuthorsTag displays the list of document authors.
 * <p>The AuthorsTag configuration information is as follows: </p>
 * <ul type="circle">
 * <li><b>Name:</b> domino:authors</li>
 * <li><b>Type:</b> DocumentContext</li>
 * <li><b>Valid parents:</b> DocumentTag</li>
 * </ul>
 * 
 * <p>The following is an example of an AuthorsTag instance which can occur in 
 * the body section of a DocumentTag. The
 * AuthorsTag is contained in a document id of 8675309. After the tag has been processed,
 * a list of authors that have created this document appears in the web pages returned to 
 * the browser.</p> 
 * 
 * <blockquote><pre>
 * &lt;%@ taglib uri=&quot;dominotaglib.tld&quot; prefix=&quot;domino&quot; %&gt;
 *  . . .
 * &lt;domino:document id='8675309' formname=&quot;main&quot;&gt;
 *  . . .
 * &lt;domino:authors&gt;
 *  . . .
 * &lt;/domino:document&gt;
 * </pre></blockquote>
 * 
 * <br>Attributes:
 *   <ul>
 * <li>id: 
 * Specifies the identifier for a local variable that will contain the
 * authors value, enabling it to be referenced at a later time within the 
 * current page.  This value is a <tt>java.util.Vector</tt> object.
 *
 * <br>OPTIONAL, type:<b>String</b>, defaults to <b>null</b>
 * </li>
 * </ul>
 * <ul>
 * <li>format: 
 * Specifies the formatting technique to be used when printing the
 * author values.  See <a href="Formatter.html">Formatter</a> 
 * for a list of standard formatting techniques and their corresponding 
 * formatter specifications.
 * Refer to <a href="Formatter.html#xFormatterCust">
 * Creating Custom Formatter Subclasses</a> for information on creating 
 * customer formatters.
 *
 * <br>OPTIONAL, type:<b>String</b>, defaults to <b>SEPARATOR=; </b>
 * </li>
 * </ul>
 * </ul>
 * @see lotus.domino.taglib.DocumentContext
 */

public class AuthorsTag extends DominoTag {

  /**
   * Format spec used when the tag has no format attribute.
   */
  private static final String DEFAULT_FORMAT = "SEPARATOR=;";

	private String i_id = null;
	private String i_format = null;
	
	private DocumentContext i_docContext = null;
	private Formatter i_formatter = null;


	protected String getShortName() { return "<domino:authors>";}

	protected String getDebugDesc(){
		DomStringBuffer  buf = new DomStringBuffer();
		buf.append(getShortName() );
		if( i_id != null){ buf.append("\n\tid="); buf.append(i_id); }
		if( i_format != null){ buf.append("\n\tformat="); buf.append(i_format); }
		if( i_locale != null){ buf.append("\n\tlocale="); buf.append(i_locale); }
		return buf.toString();
	}

	/**
	 * Sets local variable name for author value
	 * @param id  local variable name
	 * @see lotus.domino.taglib.AuthorsTag 
	 * @throws lotus.domino.taglib.DominoTagException when the attribute is blank
	 */
	public void setId( String id) throws DominoTagException {
		// idValue checks the name; a blank id is rejected.
		i_id = idValue( id, "id");
	}

	/**
	 * Sets the formatting technique for author string
	 * @param format the formatting technique
	 * @see lotus.domino.taglib.AuthorsTag
	 */
	public void setFormat( String format){
		i_format = format;
	}


	//////////////////////////
	//    EVENT TRIGGERS    //
	//////////////////////////

	/**
	 * Checks the document context and sets up the formatter.
	 * @return SKIP_BODY to skip evaluation of the body section
	 * @exception JspException if an exception occurs
	 */
	public int dominoStartTag( ) throws JspException{

		// The document context is looked up again on every use, and a missing one is reported with
		// the tag name.
		i_docContext = getDocumentContext();

		if( i_docContext == null) {
			logException("err.invalid_document_context", getShortName() );
		}

		String fmt = i_format;

		// If no format is specified, use the default format
		if( fmt == null) {
			fmt = DEFAULT_FORMAT;
		}

		// The formatter is built at the start tag even when id is set and nothing gets printed.
		i_formatter = Formatter.getFormatter( fmt);

		return SKIP_BODY;
	}

	/**
	 * Displays the document authors, or stores them under the id.
	 * @return SKIP_BODY to skip evaluation of the body section
	 * @exception JspException if a NotesException or IOException is raised.
	 * @see lotus.domino.taglib.DocumentContext
	 */
	public int dominoEndTag( ) throws JspException{

		try {
			// This depends on dominoStartTag having set i_docContext and i_formatter.
			java.util.Vector authors = i_docContext.getDocument().getAuthors();

			// With an id, the raw Vector is stored in page scope (the two-argument setAttribute)
			// and nothing is written to the page.
			if( i_id != null) {
				pageContext.setAttribute( i_id, authors);
			}
			else {
				// Locale and time zone are resolved at output time, so an enclosing setting
				// applies.
				String authorstr = i_formatter.format( authors,
										  resolveLocale(), resolveTimeZone());
	
				JspWriter pw = getOut();
				pw.print(authorstr);
			}
		}
		catch( lotus.domino.NotesException ne) { logException(ne); }
		catch( java.io.IOException ioe) { logException(ioe); }

		return SKIP_BODY;
	}

	/**
	 * Initializes the variables.
	 */
	protected void onTagInit(){
		super.onTagInit();

		// Resets the attributes so a reused tag instance does not carry over the previous use's id
		// or format.
		i_id = null;
		i_format = null;
		i_docContext = null;
		i_formatter = null;
	}
}
