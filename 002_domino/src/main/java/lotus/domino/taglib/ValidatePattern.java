/*
 * Checks a field against a regular expression. The server compiles the pattern with the Jakarta
 * Regexp RE class on every call. The browser builds a JavaScript RegExp from the same pattern
 * text.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class ValidatePattern extends ValidateBase 
{
	///////////////////////////////////////////
	//
	//	class members
	//
	///////////////////////////////////////////
	String i_pattern = null ;

	protected String getShortName()
	{
		return( "<domino:validatepattern>" ) ;
	}										

	public void setPattern( String v_val )
	{
		i_pattern = v_val ;
	}										

	
	//////////////////////////////////////////////
	//
	//	Support of validate tag
	//

	public boolean serverValidate( String v_value ) throws DominoTagException 
	{
		// A missing parameter passes, while a present one fails when no pattern is set.
		boolean bResult = true ;

		if( v_value != null )
			bResult = (i_pattern != null && match( v_value, i_pattern)) ;

		return( bResult ) ;
	}

	public boolean match( String v_base, String v_expression )
	{
		try
		{
			RE r = new RE( v_expression ) ;
			return( r.match( v_base ) ) ;
		}
		catch( RESyntaxException e )
		{
			// A pattern with bad syntax is printed and fails every value instead of throwing.
			println( "***Regular Expression Error:" + e.getMessage() ) ;
			return( false ) ;
		}
	}

	protected ValidationTagProxy createProxy( String nameSpace )
	{
		return( new ValidatePatternProxy( i_pattern,nameSpace ) ) ;
	}

	private static class ValidatePatternProxy extends ValidationTagProxy
	{
		String i_pattern = null ;

		public ValidatePatternProxy( String v_pattern, String nameSpace )
		{
			setNamespace( nameSpace ) ;
			i_pattern = v_pattern ;
		}

		public void writeClientValidationCheck( JspWriter w, InputProxy input ) 
								throws IOException
		{
			// The pattern sits inside a JavaScript string literal, so its backslashes and quotes
			// are escaped there, and RegExp sees the pattern as given.
			w.println( "\tvar rExp = new RegExp( \"" + jsString( i_pattern ) + "\") ;" ) ;
			// test succeeds when any part of the value matches, so the pattern needs ^ and $ to
			// cover the whole value.
			w.println( "\tbValid = rExp.test(control.value );" ) ;

		}
	}

	protected void onTagInit()
	{
		super.onTagInit() ;

		// Clears the pattern after the base reset.
		i_pattern = null ;
	}
}
