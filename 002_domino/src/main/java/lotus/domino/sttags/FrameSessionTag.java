/*
 * Emits the STLinks stylesheet, script and base URL before the body of a page shown in a frame,
 * and a page-loaded call after it, but only when a Sametime server name resolves. Nested link tags
 * find this tag through the STSession interface and ask isSTEnabled, so the server resolved in
 * dominoStartTag is the state they share, and it is set before the body runs. Each URL is built
 * from the session protocol, then "://", then the escaped server name.
 */
package lotus.domino.sttags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.taglib.DomStringBuffer;
import lotus.domino.taglib.DominoTag;
import lotus.domino.taglib.Names;
import lotus.domino.taglib.SessionData;

/** Writes out the STLinks style sheet and scripts for a page shown inside a
	Sametime frameset, includes its body, and tells STLinks when the page has
	loaded.
	<DL>
	<DT><ST:FRAMESESSION>
	Start the frame session tag; creates the java scripts needed for sametime links.
	<DD><DL>
		<DT>STSERVER
		<DD>Name of the sametime server.
	</DL></DL>
*/

public class FrameSessionTag extends DominoTag implements STSession
{
	/**
	 * Raw stserver attribute, kept apart from the resolved value; only the debug text reads it.
	 */
	String i_stServerPassed	= null;


	/**
	 * Resolved server name; null turns off all output of this tag and makes isSTEnabled false.
	 */
	String i_stServer		= null;


	public String getShortName()
	{
		return "<st:framesession>";
	}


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


// STSession
	public boolean isSTEnabled()
	{
		return ( i_stServer != null );
	}



//tag impl
	public int dominoStartTag() throws JspException
	{
		i_stServer = resolve( Names.STSERVER, i_stServerPassed );
		if ( i_stServer != null )
		{
			try {
			JspWriter out = getOut();
			DomStringBuffer buf = new DomStringBuffer();

			SessionData nsd = getSessionData();

			buf.append( "<link type='text/css' href='" );
			nsd.protocol( buf );
			buf.append( "://" );
			// The server name is escaped for an HTML attribute here and with LinkTag.jsString
			// inside the script, because each context needs its own escaping.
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
		}
		// The body is included even when no server resolved, so the page still renders, only
		// without Sametime links.
		return EVAL_BODY_INCLUDE;
	}


	public int dominoEndTag() throws JspException
	{
		// Pairs with the start tag: the page-loaded call is written only when the scripts were
		// written.
		if ( i_stServer != null ) try
		{
			JspWriter out = getOut();
			out.println( "<script language='JavaScript' >" );
			out.println( "\tSTLinksPageLoaded();" );
			out.println( "</script>" );
		} catch ( IOException ioe ) {
				// Write failures are logged, not rethrown, so the page may end with part of the
				// script output.
				logException( ioe );
		}
		return EVAL_PAGE;
	}


//impl
	protected void onTagInit()
	{
		super.onTagInit();
		i_stServerPassed = null;

		i_stServer		= null;
	}


	/**
	 * Escapes the five characters that can break a quoted HTML attribute, so a'b becomes a&#39;b;
	 * null stays null.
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
