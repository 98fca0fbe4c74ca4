/*
 * Turns a JSP custom tag placed inside a form tag into HTML for an ActiveX attachment control, a
 * hidden field that holds the attachment times, and a script that runs on submit. onTagInit resets
 * the defaults, and the setters then take the tag's attributes. dominoStartTag finds the enclosing
 * form tag and gives the form an upload servlet if it has none yet. dominoEndTag writes the markup
 * through printAttachmentTag, except for Netscape browsers. printAttachmentTag reads attachment
 * data from the form's document, builds the codebase and upload URLs, and registers a submit
 * function with the form data.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class UploadTag extends DominoTag
{
	/**
	 * Default attribute values, applied in onTagInit.
	 */
	public static final String	DEFBGC		= "#FFFFFF";
	private static final String	DEFHGHT		= "200";
	private static final String	DEFNUMBTNS	= "1";
	public static final String	DEFSIZE		= "0";
	/**
	 * Used twice in the codebase URL: once for the cab file name "dwa7.cab" and once for the
	 * version string "7,0,29,0".
	 */
	private static final int	DOMINO_VERSION	= 7;

	FormTag	i_formTag	= null;
	String	i_name		= null;
	String	i_bgColor	= null;
	String	i_width		= null;
	String	i_height	= null;
	String	i_buttons	= null;
	String	i_maxsize	= null;
	String	i_codePath	= null;
	/*
	 * File upload servlet
	 */
	String	i_servlet	= "UploadHandler";

	/** Default name of upload control **/
	public static String	DEFNAME	= "DominoAttachment";
	/**
	 * Attributes of the object tag; a new instance is made in onTagInit, it is filled in
	 * printAttachmentTag, then passed to HTML.objectTagOpen.
	 */
	Properties				i_prop	= null;

	protected String getShortName()
	{
		return "<domino:attachments>";
	}

	protected String getDebugDesc()
	{
		DomStringBuffer buf = new DomStringBuffer();
		buf.append(getShortName());
		if (i_name != null)
		{
			buf.append("\n\tname=");
			buf.append(i_name);
		}
		if (i_bgColor != null)
		{
			buf.append("\n\tbgcolor=");
			buf.append(i_bgColor);
		}
		if (i_width != null)
		{
			buf.append("\n\twidth=");
			buf.append(i_width);
		}
		if (i_height != null)
		{
			buf.append("\n\theight=");
			buf.append(i_height);
		}
		// i_locale is inherited and is listed only when it was set.
		if( i_locale != null )
		{
			buf.append( "\n\tlocale=" ) ;
			buf.append( i_locale ) ;
		}		
		return buf.toString();
	}

	/**
	 * Name of the upload control
	 */
	public void setName( String name ) throws DominoTagException
	{
		i_name = nameValue( name, "name" ) ;
	}

	/**
	 * A true value sets the button count to "0", while false leaves the current value (default
	 * "1") untouched.
	 */
	public void setDraw( String draw ) throws DominoTagException
	{
		if (boolValue( draw, "draw" ))
		{
			i_buttons = "0";
		}
	}

	public void setDraw( boolean draw )
	{
		if (draw == true)
		{
			i_buttons = "0";
		}
	}

	public void setBgcolor( String val )
	{
		i_bgColor = val;
	}

	public void setWidth( String val )
	{
		i_width = val;
	}

	public void setHeight( String val )
	{
		i_height = val;
	}

	/**
	 * The value is kept only if Integer.parseInt accepts it; "10MB" or null throws
	 * NumberFormatException, which is logged, and the previous value (default "0") stays.
	 */
	public void setMaxsize( String val )
	{
		
		try
		{
			Integer.parseInt(val);
			i_maxsize = val;
		}
		catch ( NumberFormatException ne)
		{
			println( getShortName() + "Invalid Max File Size " + val );
		}
	
	}

	/**
	 * Null or empty paths are ignored, and without an enclosing form tag the default "/domjava"
	 * also stays; otherwise the value stored is what addToSessionHelperContext returns.
	 */
	public void setCodepath( String path ) throws DominoTagException
	{
		if ((path != null) && (path.length() > 0))
		{
			if (i_formTag == null)
			{
				i_formTag = getFormTag();
			}
			if (i_formTag == null)
			{
				return;
			}
			i_codePath = i_formTag.addToSessionHelperContext( path );
		}
	}

	boolean isValid()
	{
		return true;
	}

	/*
	 * the start tag
	 */
	public int dominoStartTag() throws JspException
	{
		i_formTag = getFormTag();
		if (i_formTag == null)
		{
			logException( "err.invalid_context", getShortName(), "domino:form" );
		}
		FormData frmData = i_formTag.getFormData();
		// Only the first upload tag in a form sets the file servlet, so later tags keep the one
		// already registered.
		if( frmData.getFileservlet() == null )
		{
			setServlet( getServlet() ) ;
		}
		
		return SKIP_BODY;
	}

	public int dominoEndTag() throws JspException
	{
		
		HttpServletRequest request = (HttpServletRequest) pageContext.getAttribute( PageContext.REQUEST );
		
		JspWriter out = getOut();

		try
		{	
			// Netscape requests get an HTML comment with the localized "not available" message
			// instead of the control.
			if ( !Util.isNetscape( request ) )
			{
				printAttachmentTag( out, request );
			}
			else
			{
				println( "$$Netscape" );
				out.println( "<!--" + Resource.getString( resolveLocale(), "err.not_available", getShortName() ) + "-->" );
			}
		}
		catch ( IOException e )
		{
			logException( e );
		}
		// EVAL_PAGE is returned even after an IOException, so the rest of the page is still
		// rendered.
		return EVAL_PAGE;
	}

	// ----------------------------------
	// Print HTML for the upload control
	// ----------------------------------
	private void printAttachmentTag( JspWriter out, HttpServletRequest request ) throws DominoTagException, IOException, JspException
	{       
		// The Host header is used as given, both for the codebase URL and for General_ServerName.
		String host = request.getHeader("host");
		
		println( getShortName() + host );

		try
		{
			getSession();

			FormData formData = i_formTag.getFormData();
			SessionData sData = i_formTag.getSessionData();
			Document doc = formData.getDocument();
			String docUnid = doc.getUniversalID();

			// If saving or recalculating, check for hidden times parameter
			if ( i_formTag.isSaving() )
			{
				// On save, the times value the browser posted in the hidden "<name>_times" field
				// is written to h_AttachmentTimes before it is read back, so the control shows the
				// updated times.
				String times = DominoCmd.getRequestParameter( pageContext, i_nameSpace, request, i_name + "_times" );
				if( times != null )
				{
					doc.replaceItemValue( "h_AttachmentTimes", times );
				}
			}

			// Get the attachment names
			Session session = formData.getSession();

			String times = doc.getItemValueString( "h_AttachmentTimes" );

			// Make up the lengths and names vars
			Vector lengths = session.evaluate("@AttachmentLengths", doc );
			Vector fileNames = session.evaluate("@AttachmentNames", doc );

			DomStringBuffer fileServerBuf = new DomStringBuffer() ;

			String conPath = request.getContextPath();
			
			// Start making up the fileserver
			sData.protocol( fileServerBuf );
			fileServerBuf.append("://");
			fileServerBuf.append( host );
			fileServerBuf.append( conPath ) ;
						
			if( i_codePath != null && i_codePath.length() > 0 )
			{
				boolean endsSlash = fileServerBuf.charAt(fileServerBuf.length()-1) == '/' ;
				boolean startsSlash = i_codePath.charAt(0) == '/' ;
				if( endsSlash )
				{
					if( startsSlash )
					{
						fileServerBuf.setLength( fileServerBuf.length()-1 ) ;
					}
				}
				else if( !startsSlash )
				{
					fileServerBuf.append( '/' ) ;
				}
				fileServerBuf.append( i_codePath ) ;
				
			}
			// Appends the cab file and version, giving for example
			// ".../domjava/dwa7.cab#Version="7,0,29,0"".
			fileServerBuf.append( "/dwa" );
			fileServerBuf.append( DOMINO_VERSION );
			fileServerBuf.append( ".cab#Version=\"" );
			fileServerBuf.append( DOMINO_VERSION );
			fileServerBuf.append( ",0,29,0\"" );

			i_prop.put("\ncodebase", ContainerAdapterAccess.defEncodeURL( fileServerBuf.substring(0,fileServerBuf.length()), 
											pageContext, sData.getSessionHelperContext() ) ) ;	
			// One buffer is reused for each piece of output, so it is cleared after every use.
			fileServerBuf.setLength(0);

			i_prop.put("\nwidth", i_width);
			i_prop.put("\nheight", i_height);
			i_prop.put("\nclassid", "clsid:E008A543-CEFB-4559-912F-C27C2B89F13B");
			i_prop.put("name", i_name);
			i_prop.put("id", i_name);
			
			// Print open object tag
			out.println( HTML.objectTagOpen( i_prop, i_nameSpace ) );

			// Print params
			out.println( HTML.paramTag( "General_Mode", "1" ) );

			// The context path is put in front of the upload servlet path only when no namespace
			// is set; a slash is added only if conPath doesn't end with one and the servlet path
			// doesn't start with one.
			if (i_nameSpace == null)
			{
				fileServerBuf.append( conPath );
			}

			if( !conPath.endsWith("/") && !formData.getFileservlet().startsWith("/") )
			{
				fileServerBuf.append( "/" ) ;
			}
			fileServerBuf.append( formData.getFileservlet() );
			Param p = null ;
			// add session helper, nameSpace, etc
			i_formTag.getParamMap( sData ) ;
		
			// Each Param wraps the previous one, so p ends as the head of a chain with the last
			// added parameter first.
			p = new Param( "unid", docUnid, p );
			p = new Param( "dbname", formData.getDbData().getName(), p );	
			String hostName = sData.resolveHost() ;
			// The hash of the resolved host name is sent as a decimal string and can be negative.
			int dctid = hostName.hashCode() ;
			p = new Param( "dctid", Integer.toString( dctid ), p );
			if (i_debug)
			{
				p =  new Param("debug", "1", p);
			}
			DomStringBuffer strBuf = new DomStringBuffer() ;
			strBuf.append( ContainerAdapterAccess.defCreateURI( fileServerBuf.substring(0,fileServerBuf.length()), pageContext, p, sData.getSessionHelperContext() ) );
			fileServerBuf.setLength( 0 ) ;
			out.println( HTML.paramTag( "General_URL", strBuf.substring(0,strBuf.length()) ) );
			strBuf.setLength( 0 ) ;

			sData.protocol( fileServerBuf ) ;
			fileServerBuf.append("://");
			fileServerBuf.append( host );
			out.println( HTML.paramTag( "General_ServerName", fileServerBuf.toString() ) );
			fileServerBuf.setLength( 0 ) ;

			out.println( HTML.paramTag( "General_BgColor", i_bgColor ) );
			out.println( HTML.paramTag( "General_DrawButtons", i_buttons ) );
			out.println( HTML.paramTag( "General_MaxFileSize", i_maxsize ) );
			out.println( HTML.paramTag( "General_DominoTag", "1" ) );

			// The language comes first from this tag's locale, then from the form tag's locale,
			// then from the "language" request parameter; General_Language is written only if one
			// of these gives a value.
			String lang = resolveLocale().getLanguage() ;
			
			// fall back to the form's locale
			if( lang == null )
			{
				lang = i_formTag.resolveLocale().getLanguage() ;
				if ( lang == null )
				{
					// then the request parameter
					lang = DominoCmd.getRequestParameter( pageContext, i_nameSpace, request, "language" );
				}
			}
			
			if( lang != null )
			{
				out.println( HTML.paramTag( "General_Language", lang ) );
			}	
			
			// Lengths are joined with commas and no quotes; names are double-quoted inside a
			// single-quoted param, for example "a.txt","b.doc".
			out.println( HTML.paramTag( "Attachment_Lengths", joinEntries( lengths, false ) ) );
			out.println( HTML.paramTagSingleQuote( "Attachment_Names", 	joinEntries( fileNames, true )) );
			out.println( HTML.paramTag( "Attachment_Times", times ) );
			// The control is read-only ("1") unless the form is in edit mode.
			out.println( HTML.paramTag( "Attachment_ReadOnly", i_formTag.isEditMode() ? "0" : "1" ) );
			out.println( HTML.objectTagClose() );

			// Print a reminder of Times field
			fileServerBuf.append( "<input type=\"hidden\" name=\"" );
			fileServerBuf.append( i_name );
			fileServerBuf.append( "_times\" value=\"" );
			// Escaping keeps quotes or angle brackets in the times value from breaking the value
			// attribute.
			fileServerBuf.append( escapeAttribute( times ) );
			fileServerBuf.append( "\">" );
			out.println( fileServerBuf.substring(0,fileServerBuf.length()) );
			fileServerBuf.setLength(0);

			out.println( "<SCRIPT>" );

			// Writes <name>OnSubmit, which copies the control's Attachment_Times into the hidden
			// field of the form <namespace>DominoForm, starts the file upload and returns true.
			fileServerBuf.append( "function " );
			fileServerBuf.append( i_name );
			fileServerBuf.append( "OnSubmit() {" );
			out.println( fileServerBuf.substring(0,fileServerBuf.length()) );
			fileServerBuf.setLength(0);

			fileServerBuf.append( "	" ) ;
			if( i_nameSpace != null )
			{
				fileServerBuf.append( i_nameSpace );	
			}
			fileServerBuf.append( "DominoForm." );
			fileServerBuf.append( i_name );
			fileServerBuf.append( "_times.value = document.all." ) ;
			fileServerBuf.append( i_name );
			fileServerBuf.append( ".Attachment_Times;" ) ;
			out.println( fileServerBuf.substring(0,fileServerBuf.length()) );
			fileServerBuf.setLength(0);

			fileServerBuf.append( "	document.all." );
			fileServerBuf.append( i_name );
			fileServerBuf.append( ".Attachment_UploadFiles();" );
			out.println( fileServerBuf.substring(0,fileServerBuf.length()) );
			fileServerBuf.setLength(0);

			out.println( "	return( true ) ;" );
			out.println( "}" );

			out.println( "</SCRIPT>" );

			// Registering the function name with the form data lets the form call it on submit,
			// which the hidden field depends on.
			formData.addOnSubmitMethod( i_name + "OnSubmit" );


		}
		catch ( NotesException e )
		{
			// A NotesException is logged, and any markup already written stays partial.
			logException( e );
		}
	}

	/**
	 * Null is returned unchanged; otherwise the five HTML-special characters are replaced, so
	 * a"b<c becomes a&quot;b&lt;c.
	 */
	private static String escapeAttribute( String value )
	{
		if ( value == null )
		{
			return null ;
		}
		StringBuffer buf = new StringBuffer( value.length() ) ;
		for ( int i = 0; i < value.length(); i++ )
		{
			char c = value.charAt( i ) ;
			switch ( c )
			{
				case '&': buf.append( "&amp;" ) ; break ;
				case '<': buf.append( "&lt;" ) ; break ;
				case '>': buf.append( "&gt;" ) ; break ;
				case '"': buf.append( "&quot;" ) ; break ;
				case '\'': buf.append( "&#39;" ) ; break ;
				default: buf.append( c ) ;
			}
		}
		return buf.toString() ;
	}

	/**
	 * An empty vector gives an empty string, and each element is written with its toString.
	 */
	private String joinEntries( Vector src, boolean quoted )
	{
		DomStringBuffer buf = new DomStringBuffer() ;
		if ( !src.isEmpty() )
		{
			Enumeration e = src.elements() ;
			boolean first = true ;
			while ( e.hasMoreElements() )
			{
				if ( first )
				{
					first = false ;
				}
				else
				{
					buf.append( "," ) ;
				}
				if( quoted )
				{
					buf.append( '"' ) ;
				}
				
				buf.append( e.nextElement().toString() ) ;
				if( quoted )
				{
					buf.append( '"' ) ;
				}
			}
		}
		return buf.toString() ;
	}

	/**
	 * Restores every field to its default so nothing from an earlier use of this instance remains.
	 */
	protected void onTagInit()
	{
		super.onTagInit() ;
		i_formTag = null;
		i_name = null;
		i_bgColor = DEFBGC;
		i_width = "100%";
		i_height = DEFHGHT;
		i_buttons = DEFNUMBTNS;
		i_maxsize = DEFSIZE;
		i_codePath = "/domjava" ;
		i_prop = new Properties() ;
	}

	/*
	 * File Servlet
	 */
	public String getServlet()
	{
		return i_servlet;
	}

	/**
	 * Stores the servlet path in the form data, not in i_servlet; it returns silently when the
	 * value is null or empty, when there is no form tag, or when the form has no form data.
	 */
	public void setServlet( String servlet )  throws DominoTagException
	{
		if( servlet == null || servlet.length() == 0 )
		{
			return ;
		}
		if (i_formTag == null)
		{
			i_formTag = getFormTag();
		}
		if (i_formTag == null)
		{
			return;
		}
		FormData frmData = i_formTag.getFormData();
		if (frmData == null)
		{
			return;
		}
		
		frmData.setFileservlet( i_formTag.addToSessionHelperContext( servlet ) );
	}

}
