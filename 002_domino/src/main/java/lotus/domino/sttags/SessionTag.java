package lotus.domino.sttags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.taglib.DomStringBuffer;
import lotus.domino.taglib.DominoTag;
import lotus.domino.taglib.Names;
import lotus.domino.taglib.SessionData;

/** Writes out the code needed for the STLinks Applet and the connection to
	the Sametime server, and includes its body.
	<DL>
	<DT><ST:SESSION>
	Start the session tag; creates the java scripts needed for sametime links.
	<DD><DL>
		<DT>STSERVER
		<DD>Name of the sametime server.
		<DT>USER
		<DD>User name passed to the STLinks applet.
		<DT>PASSWORD
		<DD>User's password passed to the STLinks applet.
	</DL></DL>
*/

public class SessionTag extends DominoTag implements STSession
{
	String i_stServerPassed	= null;


	String i_stServer		= null;
	String i_user			= null;
	String i_password		= null;


	public String getShortName()
	{
		return "<st:session>";
	}


	/**
	 * Only the server is shown; the user and password are kept out of the debug text.
	 */
	protected String getDebugDesc()
	{
		DomStringBuffer desc = new DomStringBuffer();
		desc.append( getShortName() );
		if ( i_stServerPassed != null ) { desc.append( "\n\tstserver=" ); desc.append( i_stServerPassed ); }
		return desc.toString();
	}


//action
	/** Name of the sametime server. */
	public void setStserver( String stserver ) { i_stServerPassed = stserver; }
	/** User name passed to the STLinks applet. */
	public void setUser( String user ) { i_user = user; }
	/** User's password passed to the STLinks applet. */
	public void setPassword( String password ) { i_password = password; }


// STSession
	public boolean isSTEnabled()
	{
		// Only true after the start tag resolved a server. Enclosed st:link tags check it before
		// writing anything.
		return ( i_stServer != null );
	}



//tag impl
	public int dominoStartTag() throws JspException
	{
		i_stServer = resolve( Names.STSERVER, i_stServerPassed );
		if ( i_stServer != null ) try
		{
			JspWriter out = getOut();
			SessionData nsd = getSessionData();
			DomStringBuffer buf = new DomStringBuffer();

			// The stylesheet and scripts are written before the body is included, so the body's
			// st:link scripts run after stlinks.js is loaded.
			buf.append( "<link type='text/css' href='" );
			nsd.protocol( buf );
			buf.append( "://" );
			buf.append( htmlAttr( i_stServer ) );
			buf.append( "/stlinks/stlinks.css' rel='stylesheet'>" );
			out.println( buf.toString() );
			buf.setLength( 0 );

			buf.append( "<script language='JavaScript' src='" );
			nsd.protocol( buf );
			buf.append( "://" );
			buf.append( htmlAttr( i_stServer ) );
			buf.append( "/stlinks/stlinks.js'></script>" );
			out.println( buf.toString() );
			buf.setLength( 0 );

			out.println( "<script language='JavaScript' >" );
			buf.append( "\tsetSTLinksURL('" );
			nsd.protocol( buf );
			buf.append( "://" );
			buf.append( LinkTag.jsString( i_stServer ) );
			buf.append( "/stlinks');" );
			out.println( buf.toString() );
			buf = null;
			out.println( "</script>" );
		} catch ( IOException ioe ) { logException( ioe ); }
		// The body is included whether or not a server was resolved.
		return EVAL_BODY_INCLUDE;
	}


	public int dominoEndTag() throws JspException
	{
		// The applet is written after the body, and only when the start tag wrote the scripts.
		if ( i_stServer != null ) try
		{
			JspWriter out = getOut();
			out.println( "<script language='JavaScript' >" );
			// The user and password end up in the page source as script literals; a null value
			// becomes the text null.
			out.println( "\twriteSTLinksApplet('" + LinkTag.jsString( i_user ) + "', '" + LinkTag.jsString( i_password ) + "', false);" );
			out.println( "</script>" );
		} catch ( IOException ioe ) { logException( ioe ); }
		return EVAL_PAGE;
	}


//impl
	protected void onTagInit()
	{
		// All fields are cleared so a reused tag instance does not keep the server or credentials
		// from an earlier use.
		super.onTagInit();
		i_stServerPassed = null;

		i_stServer		= null;
		i_user			= null;
		i_password		= null;
	}


	/**
	 * Same HTML attribute escaping as the other tags; null stays null. Example: "x" becomes
	 * &quot;x&quot;.
	 */
	private static String htmlAttr( String s )
	{
		if ( s == null ) return null;
		StringBuffer sb = new StringBuffer( s.length() );
		for ( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			switch ( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}




}
