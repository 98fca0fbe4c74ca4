/*
 * Checks that a field falls between optional inclusive min and max bounds, as decimal numbers or
 * as strings. setType picks the mode. Numbers are trimmed and parsed with BigDecimal; strings are
 * compared with compareTo and uppercased unless casesensitive is set. The proxy emits matching
 * JavaScript comparisons with the bounds written straight into the script.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.math.BigDecimal;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class ValidateRange extends ValidateBase
{
	///////////////////////////////////////////
	//
	//	class members
	//
	///////////////////////////////////////////
	static final String STRING = "STRING" ;
	static final String NUMBER = "NUMBER" ;
	String i_max = null ;
	String i_min = null ;
	/**
	 * Numeric comparison is the default; only setType switches to string mode.
	 */
	String i_type = NUMBER ;
	boolean i_compareStrings = false ;
	boolean i_caseSensitive = false ;

	protected String getShortName()
	{
		return( "<domino:validaterange>" ) ;
	}										

	public void setMin( String v_val )
	{
		i_min = v_val ;
	}										

	public void setMax( String v_val )
	{
		i_max = v_val ;
	}										

	public void setType( String v_val ) throws DominoTagException
	{
		if( v_val != null )
		{
			i_type = v_val ;
			// The type matches without case, and an unknown type is reported while the comparison
			// mode stays as it was.
			if( i_type.toUpperCase().equals( NUMBER ) )
				i_compareStrings = false ;
			else if( i_type.toUpperCase().equals( STRING ) )
				i_compareStrings = true ;
			else
			{
				logException( "err.invalid_attribute_value", "type", getShortName(),
							  "NUMBER, STRING", i_type ) ;
			}
		}
	}										

	public void setCasesensitive( String v_case ) throws DominoTagException
	{
		if( v_case != null )
			i_caseSensitive = boolValue( v_case, "casesensitive" ) ;
	}
	public void setCasesensitive( boolean v_case )
	{
		i_caseSensitive = v_case ;
	}

	//////////////////////////////////////////////
	//
	//	Support of validate tag
	//

	protected void validateAttributes() throws JspException 
	{
		i_formTag.getFormData().addDataValidationTagFor( i_name ) ;
	}

	public boolean serverValidate( String v_value ) 
										throws DominoTagException 
	{
		boolean bResult = false ;

		if( !i_compareStrings )
		{
			// Numbers are trimmed before parsing; strings are compared untrimmed.
			if( v_value != null )
				v_value = v_value.trim() ;

			try 
			{
				// Example: "  12.50 " trims to 12.50, which passes min "10" and max "20". Empty
				// text fails, and so does text BigDecimal cannot parse.
				if( v_value != null && v_value.length() != 0 )
				{
					BigDecimal dValue = new BigDecimal( v_value ) ;
					bResult = compare( dValue ) ;
				}
			}
			catch( NumberFormatException e )
			{
				bResult = false ;				// invalid format, so not in the range
			}
		}
		else
			bResult = compare( v_value ) ;

		return( bResult ) ;
	}
	
	private boolean compare( String v_value ) throws DominoTagException
	{
		boolean bResult = false ;
		int nMin = 0 ;
		int nMax = 0 ;

		// In string mode a missing parameter fails.
		if( v_value == null )
			return( bResult ) ;

		// compareTo orders by UTF-16 code units, so "B" sorts before "a". Without case
		// sensitivity all three are uppercased first, as in the browser.
		if( !i_caseSensitive )
			v_value = v_value.toUpperCase() ;

		if( i_min != null )
			nMin = v_value.compareTo( i_caseSensitive ? i_min : i_min.toUpperCase() ) ;

		if( i_max != null )
			nMax = v_value.compareTo( i_caseSensitive ? i_max : i_max.toUpperCase() ) ;

		// A missing bound keeps 0, which meets its half of the test. Example: with min "A" and max
		// "M", "cat" becomes "CAT", which lies between them and passes, while "zebra" fails.
		bResult = nMin >= 0 && nMax <= 0 ;

		return( bResult ) ;
	}

	/**
	 * BigDecimal.compareTo ignores scale, so 2.0 equals a bound of "2.00" and both bounds are
	 * inclusive. The bounds are parsed on every call. An unparseable bound is reported; if
	 * logException returns, that side keeps 0 and counts as met.
	 */
	private boolean compare( BigDecimal v_value )
											throws DominoTagException
	{
		boolean bResult = false ;
		int nMin = 0 ;
		int nMax = 0 ;

		if( i_min != null )
		{
			try 
			{
				nMin = v_value.compareTo( new BigDecimal( i_min ) ) ;
			}
			catch( NumberFormatException e )
			{
				logException( "err.invalid_attribute_number","min",getShortName(),i_min ) ;
			}
		}

		if( i_max != null )
		{
			try 
			{
				nMax = v_value.compareTo( new BigDecimal( i_max ) ) ;
			}
			catch( NumberFormatException e )
			{
				logException( "err.invalid_attribute_number","max",getShortName(),i_max ) ;
			}
		}

		bResult = nMin >= 0 && nMax <= 0 ;

		return( bResult ) ;
	}

	protected ValidationTagProxy createProxy( String nameSpace )
	{
		return( new ValidateRangeProxy( i_min,i_max,i_compareStrings,i_caseSensitive,
								        nameSpace ) ) ;
	}

	private static class ValidateRangeProxy extends ValidationTagProxy
	{
		String i_min ;
		String i_max ;

		boolean i_compareStrings = false ;
		boolean i_caseSensitive = false ;

		public ValidateRangeProxy( String v_min, String v_max, boolean v_compareStrings,
								 boolean v_case, String nameSpace )
		{
			setNamespace( nameSpace ) ;
			i_min = v_min ;
			i_max = v_max ;

			i_compareStrings = v_compareStrings ;
			i_caseSensitive = v_case ;

			// At least one bound is expected, since the client expression is built only from the
			// bounds present.
			Dbg.dbgAssert( i_min != null || i_max != null ) ;
		}

		public void writeClientValidationCheck( JspWriter w, InputProxy input ) 
											throws IOException
		{
			if( i_compareStrings )
			{
				w.println( "\tvar baseVal = control.value" + (i_caseSensitive ? "" : ".toUpperCase()") + " ;" ) ;
				w.print( "\tbValid = " ) ;
				if( i_min != null )
				{
					// String bounds are emitted in single quotes and compared in JavaScript string
					// order, uppercased with the value unless case counts.
					w.print( "('" + (i_caseSensitive ? i_min : i_min.toUpperCase()) + "' <= baseVal)" ) ;
					if( i_max != null )
						w.print( " && " ) ;
				}

				if( i_max != null )
					w.print( "(baseVal <= '" + (i_caseSensitive ? i_max : i_max.toUpperCase()) + "')" ) ;

				w.println( ";" ) ;
			}
			else
			{
				w.println( "\tvar baseValString = control.value ;" ) ;
				// isNaN alone accepts an empty string, which converts to 0, so the second check
				// runs alongside it before any bound is tested.
				w.println( "\tif( isNaN( baseValString ) || dominoCheckEmptyNoSpace(baseValString))" ) ;
				w.println( "\t\tbValid = false ;" ) ;
				w.println( "\telse {" ) ;
				w.println( "\t\tvar baseVal = (new Number(baseValString)).valueOf() ;" ) ;
				w.print( "\t\tbValid = " ) ;

				if( i_min != null )
				{
					// Numeric bounds are written as bare literals; min "10" gives (10 <= baseVal).
					w.print( "(" + i_min + " <= baseVal)" ) ;
					if( i_max != null )
						w.print( " && " ) ;
				}

				if( i_max != null )
					w.print( "(baseVal <= " + i_max + ")" ) ;

				w.println( ";" ) ;
				w.println( "\t}" ) ;
			}
		}
	}

	protected void onTagInit()
	{
		super.onTagInit() ;

		// Each value matches its field initializer, putting the tag back in numeric,
		// case-insensitive mode.
		i_max = null ;
		i_min = null ;
		i_type = NUMBER ;
		i_compareStrings = false ;
		i_caseSensitive = false ;
	}
}
