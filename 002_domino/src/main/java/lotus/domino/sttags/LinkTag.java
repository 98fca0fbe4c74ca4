package lotus.domino.sttags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.taglib.DomStringBuffer;
import lotus.domino.taglib.DominoBodyTag;
import lotus.domino.taglib.DominoTagException;

/** Child tag of sttags.SESSIONTAG or sttags.FRAMESESSIONTAG. Becomes a STLink using
	the attributes or value of the body of the tag.
	<DL>
	<DT><ST:LINK>
	Start the link tag; writes the script for one sametime link.
	<DD><DL>
		<DT>USERID
		<DD>The id used for the Sametime services.
		<DT>USERNAME
		<DD>The word shown for the link element. If passed, then the bodyContent is ignored.
		<DT>SHOWICON
		<DD>Show the ball, default false.
	</DL>
	<DT>BODYCONTENT
	<DD>JSP scriptlet that is converted into the word shown for the Link.
*/

public class LinkTag extends DominoBodyTag
{
	String i_userid		= null;
	String i_username	= null;
	boolean	i_showIcon	= false;


	public String getShortName()
	{
		return "<st:link>";
	}


	protected String getDebugDesc()
	{
		DomStringBuffer desc = new DomStringBuffer();
		desc.append( getShortName() );
		if ( i_userid != null ) { desc.append( "\n\tuserid=" ); desc.append( i_userid ); }
		if ( i_username != null ) { desc.append( "\n\tusername=" ); desc.append( i_username ); }
		desc.append( "\n\tshowicon=" );
		desc.append( i_showIcon );
		return desc.toString();
	}


//action
	/** The id that is used in the Applet for the Sametime services. */
	public void setUserid( String userid ) { i_userid = userid; }
	/** The name that is displayed for the link. */
	public void setUsername( String username ) { i_username = username; }
	/** Displays a ball, if the other user is on line. */
	public void setShowicon( String showicon ) throws DominoTagException { if ( showicon != null ) i_showIcon = boolValue( showicon, "showicon" ); }
	/** Displays a ball, if the other user is on line. */
	public void setShowicon( boolean showicon ) { i_showIcon = showicon; }


//tag impl
	public int dominoEndTag() throws JspException
	{
		// Finds the nearest enclosing st:session or st:framesession through the STSession
		// interface.
		STSession sessParent = (STSession)findAncestorWithClass( this, STSession.class );

		if ( sessParent != null )
		{
			// A session with no resolved server writes no link and logs no error.
			if ( sessParent.isSTEnabled() )
			{ try {
				JspWriter out = getOut();
				String username = i_username;
				// A username attribute, when given, takes precedence over the body text.
				if ( username == null ) username = i_bodyText;
				out.print( "<script language='JavaScript'>" );
				// A null userid or username is written as the text null inside the quotes.
				out.print( "writeSametimeLink('" + jsString( i_userid ) + "', '" + jsString( username ) + "', " + i_showIcon + ", " + i_showIcon + ");" );
				out.println( "</script>" );
			}  catch ( IOException ioe ) { logException( ioe ); }  }
		}
		else logException( "err.invalid_context_or", "st:link", "st:session", "st:framesession" );
		return EVAL_PAGE;
	}


//impl
	protected void onTagInit()
	{
		super.onTagInit();
		i_userid		= null;
		i_username		= null;
		i_showIcon		= false;
	}


	/** Escapes a value for use inside a single-quoted JavaScript string; null stays null. */
	static String jsString( String s )
	{
		if ( s == null ) return null;
		StringBuffer sb = new StringBuffer( s.length() );
		for ( int i = 0; i < s.length(); i++ )
		{
			// Example: O'Neil becomes O\'Neil. '<' becomes \x3C, so a value containing </script>
			// cannot close the enclosing script element.
			char c = s.charAt( i );
			switch ( c )
			{
				case '\\': sb.append( "\\\\" ); break;
				case '\'': sb.append( "\\'" ); break;
				case '"': sb.append( "\\\"" ); break;
				case '<': sb.append( "\\x3C" ); break;
				case '\n': sb.append( "\\n" ); break;
				case '\r': sb.append( "\\r" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}

}
