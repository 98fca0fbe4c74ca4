/*
 * Opens an HTML frameset with one extra zero-sized frame for the STLinks applet page, and writes
 * parent-window scripts that connect the content frames with that applet frame. Frameset
 * attributes collect in a Properties map through the setters. dominoStartTag resolves the server,
 * writes the stylesheet and scripts, widens rows or cols by one slot and opens the frameset. The
 * body then supplies the content frames, and dominoEndTag appends the frame named stapplet and
 * closes the frameset. When no server resolves nothing is written and only the body is included.
 */
package lotus.domino.sttags;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.taglib.DomStringBuffer;
import lotus.domino.taglib.DominoTag;
import lotus.domino.taglib.Names;
import lotus.domino.taglib.HTML;
import lotus.domino.taglib.SessionData;

/** Opens a frameset that gets one extra frame for the STLinks applet.
	<DL>
	<DT><ST:FRAMESET>
	Start the frameset tag; writes the scripts that pass link status between the frames.
	<DD><DL>
			<DT>STSERVER
			<DD>See: STSERVER in FRAMESESSION.
			<DT>SRC
			<DD>Page loaded into the applet frame, default stframebody.jsp.
			<DT>ATTRIBUTES
			<DD>ATTRIBUTES: border, bordercolor, cols class frameborder framespacing id lang
				language rows style title
		</DL>
	</DL>
*/

public class FrameSetTag extends DominoTag
{
	/**
	 * Raw stserver attribute; only the debug text reads it.
	 */
	String i_stServerPassed	= null;


	/**
	 * Resolved server name; null skips every write in both tag methods.
	 */
	String i_stServer		= null;

	/**
	 * Page for the applet frame; onTagInit sets the default and setSrc ignores null, so after init
	 * it is never null when the end tag writes it.
	 */
	String i_src			= null;
	/**
	 * Frameset attributes for HTML.framesetOpen; the map is created in onTagInit, so the attribute
	 * setters below need that call first or they fail on null.
	 */
	Properties i_properties	= null;



	public String getShortName()
	{
		return "<st:frameset>";
	}


	protected String getDebugDesc()
	{
		DomStringBuffer desc = new DomStringBuffer();
		desc.append( getShortName() );
		if ( i_stServerPassed != null ) { desc.append( "\n\tstserver=" ); desc.append( i_stServerPassed ); }
		return desc.toString();
	}


//action
// FRAMESET attributes
	public void setBorder( String s ) { i_properties.setProperty( "border", s ); }
	public void setBordercolor( String s ) { i_properties.setProperty( "bordercolor", s ); }
	public void setClass( String value ) { i_properties.setProperty( "class", value ); }
	public void setCols( String s ) { i_properties.setProperty( "cols", s ); }
	public void setFrameborder( String s ) { i_properties.setProperty( "frameborder", s ); }
	public void setFramespacing( String s ) { i_properties.setProperty( "framespacing", s ); }
	public void setId( String value ) { i_properties.setProperty( "id", value ); }
	public void setLang( String value ) { i_properties.setProperty( "lang", value ); }
	public void setLanguage( String value ) { i_properties.setProperty( "language", value );	}
	public void setRows( String s ) { i_properties.setProperty( "rows", s ); }
	public void setStyle( String value ) { i_properties.setProperty( "style", value ); }
	public void setTitle( String value ) { i_properties.setProperty( "title", value ); }

//local properties
	/** Name of the sametime server. */
	public void setStserver( String stserver ) { i_stServerPassed = stserver; }
	/** Page loaded into the applet frame; a null value keeps the current one. */
	public void setSrc( String src ) { if ( src != null ) i_src = src; }



//tag impl
	public int dominoStartTag() throws JspException
	{

		i_stServer = resolve( Names.STSERVER, i_stServerPassed );
		if ( i_stServer != null ) try
		{
			JspWriter out = getOut();
			SessionData sd = getSessionData();
			DomStringBuffer buf = new DomStringBuffer();

			buf.append( "<link type='text/css' href='" );
			sd.protocol( buf );
			buf.append( "://" );
			buf.append( htmlAttr( i_stServer ) );
			buf.append( "/stlinks/stlinks.css' rel='stylesheet'>" );
			out.println( buf.toString() );
			buf.setLength( 0 );

			buf.append( "<script language='JavaScript' src='" );
			sd.protocol( buf );
			buf.append( "://" );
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
			buf = null;

			out.println( "\t" );
			// The generated script holds watch requests until stlinksAppletUp runs; only the
			// latest list waits in namesToWatch, since each early watchNames call replaces it.
			out.println( "\tvar stLinksUp = false;" );
			out.println( "\tvar namesToWatch = null;" );
			out.println( "\t" );
			out.println( "\tfunction stlinksAppletUp() {" );
			out.println( "\t\tstLinksUp = true;" );
			out.println( "\t\tif (namesToWatch) {" );
			out.println( "\t\t\tframes['stapplet'].watchNames(namesToWatch);" );
			out.println( "\t\t\tnamesToWatch = null;" );
			out.println( "\t\t}" );
			out.println( "\t}" );
			out.println( "\t" );
			out.println( "\tfunction watchNames(names) {" );
			out.println( "\t\tif (stLinksUp)" );
			out.println( "\t\t\tframes['stapplet'].watchNames(names);" );
			out.println( "\t\telse" );
			out.println( "\t\t\tnamesToWatch = names;" );
			out.println( "\t}" );
			out.println( "\t" );
			out.println( "\tfunction updateLinkStatus(linkId, statName, desc) {" );
			out.println( "\t\tupdateLinkStatusInFrames(this, linkId, statName, desc);" );
			out.println( "\t}" );
			out.println( "\t" );
			// Status updates fan out to each direct child frame that defines updateLinkStatus, so
			// every content page can mark its own links.
			out.println( "\tfunction updateLinkStatusInFrames(parent, linkId, statName, desc) {" );
			out.println( "\t\tfor(var i=0; i < parent.frames.length; i++) {" );
			out.println( "\t\t\tif (typeof parent.frames[i].updateLinkStatus == 'function')" );
			out.println( "\t\t\t\tparent.frames[i].updateLinkStatus(linkId, statName, desc);" );
			out.println( "\t\t}" );
			out.println( "\t}" );
			out.println( "\t" );
			// Clicks in content frames are handed to the frame named stapplet, the name written at
			// the end tag.
			out.println( "\tfunction stLinkClicked(linkId, statName) {" );
			out.println( "\t\tframes['stapplet'].stLinkClicked(linkId, statName);" );
			out.println( "\t}" );
			out.println( "</script>" );

			// Whichever dimension is set gets a trailing 0 slot, and rows win when both are set:
			// rows "100,*" becomes "100,*,0", cols "30%,*" becomes "30%,*,0", and with neither set
			// cols becomes "*,0" so the body frame fills the window.
			String cols = i_properties.getProperty( "cols" ),
				rows = i_properties.getProperty( "rows" );

			// add a zero-sized slot for the applet frame
			if ( cols != null && rows != null )
			{
				i_properties.setProperty( "rows", rows + ",0" );
			}
			else if ( rows != null && cols == null )
			{
				i_properties.setProperty( "rows", rows + ",0" );
			}
			else if ( cols != null && rows == null )
			{
				i_properties.setProperty( "cols", cols + ",0" );
			}
			else
			{
				i_properties.setProperty( "cols", "*,0" );
			}
			// The frameset is opened here and closed in dominoEndTag, so the body's frames fall
			// between them and the applet frame comes last, filling the added slot.
			out.println( HTML.framesetOpen( i_properties, i_nameSpace ) );
		} catch ( IOException ioe ) { logException( ioe ); }
		// The body is included in either case; without a server it goes out with no surrounding
		// frameset.
		return EVAL_BODY_INCLUDE;
	}


	public int dominoEndTag() throws JspException
	{
		if ( i_stServer != null ) try
		{
			JspWriter out = getOut();
			// The name must stay stapplet because the scripts written at the start address
			// frames['stapplet'].
			out.println( "<frame src='" + htmlAttr( i_src ) + "' name='stapplet' scrolling='no' border='0' frameborder='0'>" );
			out.println( HTML.framesetClose() );
		} catch ( IOException ioe ) { logException( ioe ); }
		return EVAL_PAGE;
	}


//impl
	protected void onTagInit()
	{
		super.onTagInit();
		i_stServerPassed = null;

		i_stServer		= null;
		// Default applet page, replaced only by a non-null src.
		i_src			= DEFAULT_SRC;
		// A fresh map on each init keeps attributes from an earlier use of this tag object from
		// carrying over.
		i_properties	= new Properties();
	}


	private static final String DEFAULT_SRC = "stframebody.jsp";


	/**
	 * Same HTML attribute escaping as the other tags; null stays null. Example: a<b becomes
	 * a&lt;b.
	 */
	private static String htmlAttr( String s )
	{
		// Same escaping as the other tags: a<b becomes a&lt;b, and null stays null.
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
