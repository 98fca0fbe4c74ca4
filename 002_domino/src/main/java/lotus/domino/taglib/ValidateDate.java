/*
 * Checks that a field holds a date or date-time within optional inclusive bounds.
 * validateAttributes registers the field with the form data and checks the type attribute. It then
 * parses min and max once with Util.datetimeValue, using the page's session, locale and time zone.
 * serverValidate parses the submitted value the same way and compares it to those bounds. The
 * client proxy passes the raw min and max strings to the JavaScript Date constructor instead.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class ValidateDate extends ValidateBase 
{
	///////////////////////////////////////////
	//
	//	class members
	//
	///////////////////////////////////////////
	String i_maxValue = null ;
	DateTime i_maxDate = null ;
	String i_minValue = null ;
	DateTime i_minDate = null ;
	/**
	 * Only DATE or DATE-TIME, matched without case, passes the check in validateAttributes.
	 */
	String i_dataType = "DATE" ;
	Session i_session = null ;
	Locale i_locale = null ;
	TimeZone i_timeZone = null ;
	
	public void setType( String v_val )
	{
		if( v_val != null )
			i_dataType = v_val ;
	}										

	public void setMax( String v_val )
	{
		i_maxValue = v_val ;
	}										

	public void setMin( String v_val )
	{
		i_minValue = v_val ;
	}										

	
	
	//////////////////////////////////////////////
	//
	//	Support of validate tag
	//
	protected String getShortName()
	{
		return( "<domino:validatedate>" ) ;
	}										

	protected void validateAttributes() throws JspException 
	{
		i_formTag.getFormData().addDataValidationTagFor( i_name ) ;

		if( !i_dataType.equalsIgnoreCase( DATETIME) && !i_dataType.equalsIgnoreCase( DATE) )
		{
			logException( "err.invalid_attribute_value", "type", getShortName(),
						  "DATE, DATE-TIME", i_dataType ) ;
		}

		// Session, locale and time zone are kept for validateDate, which parses the submitted
		// value with the same settings.
		i_session = getSession() ;
		i_locale = resolveLocale() ;
		i_timeZone = resolveTimeZone () ;

		try
		{
			// A bound that does not parse leaves its DateTime null and is reported, and
			// validateDate then applies no limit on that side.
			if( i_minValue != null )
			{
				i_minDate = Util.datetimeValue( i_session,i_minValue,i_locale,i_timeZone) ;

				if( i_minDate == null )
				{
					logException( "err.invalid_attribute_date", "min", getShortName(), i_minValue ) ;
				}
			}

			if( i_maxValue != null )
			{
				i_maxDate = Util.datetimeValue( i_session,i_maxValue,i_locale,i_timeZone) ;

				if( i_maxDate == null )
				{
					logException( "err.invalid_attribute_date", "max", getShortName(), i_maxValue ) ;
				}
			}
		}
		catch( NotesException e )
		{
			logException( e ) ;
		}
	}
	

	public boolean serverValidate( String v_value ) throws DominoTagException 
	{
		// An empty or missing value always fails, so this tag also makes the field required.
		if( v_value == null || v_value.length() == 0 )
			return( false ) ;

		return( validateDate( v_value ) ) ;
	}

	/**
	 * timeDifferenceDouble gives this date minus the bound in seconds, so a negative result is
	 * before min and a positive one after max. Equal dates give 0 and pass, so both bounds are
	 * inclusive. Example: with min 1 March, a value of 28 February gives a negative difference and
	 * fails. The max test is skipped once min has failed, and any NotesException counts as
	 * invalid.
	 */
	public boolean validateDate( String v_value )
	{
		boolean bValid = false ;

		try
		{
			DateTime dtBase = Util.datetimeValue( i_session,v_value,i_locale,i_timeZone ) ;
			// Text that Util.datetimeValue cannot parse comes back null and fails.
			if( dtBase == null )
				return( false ) ;

			bValid = true ;

			if( i_minDate != null )
			{
				if( dtBase.timeDifferenceDouble( i_minDate ) < 0 )
					bValid = false ;
			}

			if( i_maxDate != null && bValid )
			{
				if( dtBase.timeDifferenceDouble( i_maxDate ) > 0 )
					bValid = false ;
			}
		}
		catch( NotesException e )
		{
			bValid = false ;
		}

		return( bValid ) ;
	}

	protected ValidationTagProxy createProxy( String nameSpace )
	{
		return( new ValidateDateProxy( i_minValue,i_maxValue,nameSpace ) ) ;
	}

	private static class ValidateDateProxy extends ValidationTagProxy
	{
		String i_minValue ;
		String i_maxValue ;

		public ValidateDateProxy( String v_min, String v_max, String nameSpace )
		{
			setNamespace( nameSpace ) ;
			i_minValue = v_min ;
			i_maxValue = v_max ;
		}

		public void writeClientValidationCheck( JspWriter w, InputProxy input ) 
										throws IOException
		{
			// A missing bound is emitted as null, which domino_validateDate treats as no limit.
			if( i_minValue == null )
				w.println( "\tvar theMin = null ;" ) ;
			else
				w.println( "\tvar theMin = new Date(\"" + i_minValue + "\") ;" ) ;

			if( i_maxValue == null )
				w.println( "\tvar theMax = null ;" ) ;
			else
				w.println( "\tvar theMax = new Date(\"" + i_maxValue + "\") ;" ) ;

			w.println( "\tvar baseVal = new Date(control.value ) ;" ) ;
			w.println( "\tbValid = domino_validateDate( baseVal,theMin,theMax );" ) ;
		}

		public void writeBaseClientFunctions( JspWriter w )
			throws IOException
		{
			w.println( "function domino_validateDate( v_base, v_min, v_max ){" ) ;
			w.println( "\tvar bMin = true ;" ) ;
			w.println( "\tvar bMax = true ;" ) ;
			// new Date of unparseable text is an invalid date whose value is NaN, so isNaN rejects
			// it before any bound is tested.
			w.println( "\tif( v_base == null || isNaN( v_base ) )" ) ;
			w.println( "\t\treturn( false ) ; // not a valid date" ) ;
			w.println( "\tif( v_min != null )" ) ;
			w.println( "\t\tbMin = v_base >= v_min ;" ) ;
			w.println( "\tif( v_max != null )" ) ;
			w.println( "\t\tbMax = v_base <= v_max ;" ) ;
			w.println( "\treturn( bMin && bMax ) ;" ) ;
			w.println( "}" ) ;
		}
	}

	protected void onTagInit()
	{
		super.onTagInit() ;

		// Each value matches its field initializer.
		i_maxValue = null ;
		i_maxDate = null ;
		i_minValue = null ;
		i_minDate = null ;
		i_dataType ="DATE" ;
		i_session = null ;
		i_locale = null ;
		i_timeZone = null ;
	}
}
