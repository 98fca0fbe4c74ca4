package lotus.domino.sttags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.taglib.DomStringBuffer;
import lotus.domino.taglib.DominoTag;
import lotus.domino.taglib.Names;
import lotus.domino.taglib.SessionData;

/** Place in the body of the applet frame. It writes the STLinks applet that
	logs your user in to Sametime.
	<DL>
	<DT><ST:FRAMEBODY>
	Start the frame body tag; it has no body of its own.
	<DD><DL>
			<DT>STSERVER
			<DD>See: STSERVER in FRAMESESSION.
			<DT>USER
			<DD>See: USER in SESSION.
			<DT>PASSWORD
			<DD>See: PASSWORD in SESSION.
		</DL>
	</DL>
*/

public class FrameBodyTag extends DominoTag
{
	String i_stServerPassed	= null;


	String i_stServer		= null;
	String i_user			= null;
	String i_password		= null;


	public String getShortName()
	{
		return "<st:framebody>";
	}


	/**
	 * The password is kept out of this debug text; only the server and the user are shown.
	 */
	protected String getDebugDesc()
	{
		DomStringBuffer desc = new DomStringBuffer();
		desc.append( getShortName() );
		if ( i_stServerPassed != null ) { desc.append( "\n\tstserver=" ); desc.append( i_stServerPassed ); }
		if ( i_user != null ) { desc.append( "\n\tuser=" ); desc.append( i_user ); }
		return desc.toString();
	}


//action
	/** Name of the sametime server. */
	public void setStserver( String stserver ) { i_stServerPassed = stserver; }

	/** User name passed to the STLinks applet. */
	public void setUser( String user ) { i_user = user; }

	/** User's password passed to the STLinks applet. */
	public void setPassword( String password ) { i_password = password; }


//tag impl
	public int dominoStartTag() throws JspException
	{
		// This only resolves the server. All output waits for the end tag, because the start tag
		// returns SKIP_BODY and the tag has no body.
		i_stServer = resolve( Names.STSERVER, i_stServerPassed );
		return SKIP_BODY;
	}


	public int dominoEndTag() throws JspException
	{
		// With no resolved server nothing is written, and the page still continues.
		if ( i_stServer != null )
		{
			// A write failure is logged, not thrown, and EVAL_PAGE is still returned.
			try {
			JspWriter out = getOut();
			SessionData sd = getSessionData();
			DomStringBuffer buf = new DomStringBuffer();
			// stlinks.js is loaded before the inline script below, which then calls setSTLinksURL
			// and writeSTLinksApplet.
			buf.append( "<script language='JavaScript' src='" );
			sd.protocol( buf );
			buf.append( "://" );
			// The host sits inside a quoted HTML attribute here, so it is HTML-escaped; the script
			// calls below use jsString instead.
			buf.append( htmlAttr( i_stServer ) );
			buf.append( "/stlinks/stlinks.js'></script>" );
			out.println( buf.toString() );
			buf.setLength( 0 );

			out.println( "<script language='JavaScript' >" );
			buf.append( "\tsetSTLinksURL('" );
			sd.protocol( buf );
			buf.append( "://" );
			buf.append( LinkTag.jsString( i_stServer ) );
			buf.append( "/stlinks');" );
			out.println( buf.toString() );
			buf.setLength( 0 );

			// The user and password end up in the page source as script string literals.
			buf.append( "\twriteSTLinksApplet('" );
			buf.append( LinkTag.jsString( i_user ) );
			buf.append( "', '" );
			buf.append( LinkTag.jsString( i_password ) );
			buf.append( "', false);" );
			out.println( buf.toString() );
			buf = null;
			out.println( "</script>" );
			} catch ( IOException ioe ) { logException( ioe ); }
		}
		return EVAL_PAGE;
	}


//impl
	protected void onTagInit()
	{
		super.onTagInit();
		i_stServerPassed = null;

		i_stServer		= null;
		i_user			= null;
		i_password		= null;
	}


	/**
	 * Escapes the five characters that can end or break a quoted HTML attribute; null stays null.
	 * Example: a&b'c becomes a&amp;b&#39;c.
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
