/*
 * Checks that a field's text length lies between optional inclusive min and max bounds given as
 * integer strings. serverValidate parses the bounds with intValue on every call and compares them
 * with the submitted value's length. The proxy writes the same test as JavaScript, using -1 for a
 * missing bound.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Validates the length of the input field.
 */

public class ValidateLength extends ValidateBase 
{
	///////////////////////////////////////////
	//
	//	class members
	//
	///////////////////////////////////////////
	String i_max = null ;
	String i_min = null ;

	protected String getShortName()
	{
		return( "<domino:validatelength>" ) ;
	}										

	public void setMin( String v_val )
	{
		i_min = v_val ;
	}										

	public void setMax( String v_val )
	{
		i_max = v_val ;
	}										
	
	//////////////////////////////////////////////
	//
	//	Support of validate tag
	//


	public boolean serverValidate( String v_value ) throws DominoTagException
	{
		boolean bResult = false ;

		// Having neither bound is reported through logException.
		if( i_min == null && i_max == null )
			logException( "err.invalid_length_validation" ) ;

		// A missing parameter fails.
		if( v_value == null )
			bResult = false ;
		else
			bResult = compare( v_value,i_min,i_max ) ;

		return( bResult ) ;
	}
				

	/**
	 * Example: min "3" and max "8" pass "hello", length 5, and fail "hi", length 2. A null bound
	 * leaves its flag true, so with no bounds any non-null value passes.
	 */
	private boolean compare( String v_value, String v_min, String v_max )
											throws DominoTagException
	{
		int nMin = -1 ;
		int nMax = -1 ;
		boolean bResult = false ;
		boolean bMin = true ;
		boolean bMax = true ;

		if( v_value == null )
			return( bResult ) ;

		if( v_min != null )
		{
			nMin = intValue( v_min, "min" ) ;
			bMin = v_value.length() >= nMin ;
		}

		if( v_max != null )
		{
			nMax = intValue( v_max,"max" ) ;
			bMax = v_value.length() <= nMax ;
		}

		bResult = bMin && bMax ;

		return( bResult ) ;
	}

	protected ValidationTagProxy createProxy( String nameSpace )
	{
		return( new ValidateLengthProxy( i_min,i_max,nameSpace ) ) ;
	}

	private static class ValidateLengthProxy extends ValidationTagProxy
	{
		String i_min ;
		String i_max ;

		public ValidateLengthProxy( String v_min, String v_max, String nameSpace )
		{
			setNamespace( nameSpace ) ;
			i_min = v_min ;
			i_max = v_max ;
		}

		public void writeClientValidationCheck( JspWriter w, InputProxy input ) 
									throws IOException
		{
			// A missing bound becomes -1, which domino_validateLength skips through its > -1
			// tests; the bounds are written as bare number literals.
			String theMin = null, theMax = null ;

			theMin = i_min ;
			if( i_min == null )
				theMin = "-1" ;
			theMax = i_max ;
			if( i_max == null )
				theMax = "-1" ;

			w.println( "\tvar theMin = " + theMin + " ;" ) ;
			w.println( "\tvar theMax = " + theMax + " ;" ) ;
			// JavaScript length and Java String.length both count UTF-16 code units, so browser
			// and server measure alike.
			w.println( "\tvar baseLen = control.value.length ;" ) ;
			w.println( "\tbValid = domino_validateLength( baseLen,theMin,theMax );" ) ;
		}

		public void writeBaseClientFunctions( JspWriter w )
			throws IOException
		{
			w.println( "function domino_validateLength( v_base, v_min, v_max ){" ) ;
			w.println( "\tvar bMin = true ;" ) ;
			w.println( "\tvar bMax = true ;" ) ;
			w.println( "\tif( v_min > -1 )" ) ;
			w.println( "\t\tbMin = v_base >= v_min ;" ) ;
			w.println( "\tif( v_max > -1 )" ) ;
			w.println( "\t\tbMax = v_base <= v_max ;" ) ;
			w.println( "\treturn( bMin && bMax ) ;" ) ;
			w.println( "}" ) ;
		}
	}

	protected void onTagInit()
	{
		super.onTagInit() ;

		i_max = null ;
		i_min = null ;
	}
}
