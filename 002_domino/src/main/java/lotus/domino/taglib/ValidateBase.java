/*
 * Provides the shared behaviour of the field-validation tags that sit inside a Domino form tag.
 * dominoStartTag finds the enclosing FormTag and lets the subclass check its attributes. When the
 * form is saving or on pass 2, it runs the subclass's serverValidate on the request parameter and
 * marks the form invalid on failure. dominoEndTag settles the message, records or fetches a
 * ValidationTagProxy in the field's InputProxy chain, and prints the message, wrapped in a span
 * when styling or client validation is on. onTagInit clears every field so a reused tag instance
 * starts from its defaults.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public abstract class ValidateBase extends DominoBodyTag 
{
	///////////////////////////////////////////
	//
	//	Constants
	//

	static final String TEXT = "TEXT" ;
	static final String CC = "CC" ;
	static final String NUMBER = "NUMBER" ;
	static final String DATETIME = "DATE-TIME" ;
	static final String DATE = "DATE" ;


	//////////////////////////////////////////////
	//
	//	class members
	//
	//////////////////////////////////////////////
	String i_name = null ;
	String i_message = null ;
	String i_messagekey = null ;
	String i_messageBundle = null ;
	String i_style = null ;
	String i_class = null ;
	/**
	 * Set by setStyle or setClass; when true, generateMessage wraps the message in a span even
	 * without client validation.
	 */
	boolean b_formatted = false ;
	/**
	 * Starts true, so a field counts as valid unless serverValidate runs and fails.
	 */
	boolean i_isValid = true ;
	String i_formName = null ;
	boolean i_focus = true ;
	String i_alertText = null ;
	/**
	 * Turned on by a non-null setOnalert text; a setAlert that runs afterwards can turn it back
	 * off.
	 */
	boolean i_showAlert = false ;
	/**
	 * Filled in dominoStartTag from the form tag and handed to the proxy on pass 1.
	 */
	boolean i_firstTagForClass = false ;
	FormTag i_formTag = null ;

	//////////////////////////////////////////////
	//
	//	methods for debugging
	//
	//////////////////////////////////////////////
	public String getDebugDesc() 
	{
		DomStringBuffer sb = new DomStringBuffer() ;
		sb.append( "name=" + i_name ) ;

		if( i_message != null )
			sb.append( "\nmessage=" + i_message ) ;

		if( i_messagekey != null )
			sb.append( "\nmessagekey=" + i_messagekey ) ;

		if( i_style != null )
			sb.append( "\nstyle=" + i_style ) ;

		if( i_class != null )
			sb.append( "\nclass=" + i_class ) ;

		sb.append( "\n" ) ;

		return( sb.toString() ) ;
	}
	
	//////////////////////////////////////////////
	//
	//	methods that must be implemented by the subclass
	//
	//////////////////////////////////////////////
	abstract boolean serverValidate( String value ) throws DominoTagException ;

	//////////////////////////////////////////////
	//
	//	methods to override
	//
	//////////////////////////////////////////////
	protected ValidationTagProxy createProxy( String nameSpace )
	{
		ValidationTagProxy proxy = new ValidationTagProxy() ;
		proxy.setNamespace( nameSpace ) ;
		return( proxy ) ;
	}
	
	protected void validateAttributes() throws JspException 
	{
	}
	

	// --------------------------- Protected methods ----------------------------
	protected void setValid( boolean bValid )
	{
		i_isValid = bValid ;
	}

	///////////////////////////////////////////
	//
	//	Support of validate tag
	//

	public boolean getIsValid()
	{
		return( i_isValid ) ;
	}

	public void setName(String v_val ) throws DominoTagException 
	{
		// The field name is also the request parameter read in dominoStartTag and the key for the
		// field's InputProxy in dominoEndTag.
		i_name = nameValue( v_val, "name" ) ;
	}

	public void setMessage(String v_val ) 
	{
		i_message = v_val ;
	}
	public void setMsgkey(String v_val )
	{
		i_messagekey = v_val ;
	}
	public void setBundle( String v_val )
	{
		i_messageBundle = v_val ;
	}
	public void setStyle( String v_val )
	{
		b_formatted = true ;
		i_style = v_val ;
	}
	public void setClass( String v_val )
	{
		b_formatted = true ;
		i_class = v_val ;
	}
	public void setFocus( String v_val ) throws DominoTagException
	{
		// A null attribute leaves the default of true.
		if( v_val != null )
			i_focus = boolValue( v_val, "focus" ) ;
	}
	public void setFocus( boolean v_val )
	{
		i_focus = v_val ;
	}
	public void setOnalert( String v_val )
	{
		i_alertText = v_val ;
		if( i_alertText != null )
			i_showAlert = true ;
	}

	public void setAlert(String v_val ) throws DominoTagException
	{
		if( v_val != null )
			i_showAlert = boolValue( v_val, "alert" ) ;
	}

	public void setAlert(boolean v_val )
	{
		i_showAlert = v_val ;
	}

	public String getName()
	{
		return( i_name ) ;
	}

	/**
	 * Precedence is an explicit message attribute first, then msgkey looked up in the bundle
	 * chosen by resolve from Names.BUNDLE and the bundle attribute, then the given default, which
	 * dominoEndTag passes as the tag's body text. Once i_message is set it is kept.
	 */
	private void defaultMessage( String v_default )
	{
		if( i_message == null )
		{
			String bundleName = resolve( Names.BUNDLE, i_messageBundle ) ;
			if( i_messagekey != null )
			{
				i_message = Messages.getString( resolveLocale(), bundleName,i_messagekey,
												        i_name ) ;
			}
			else
				i_message = v_default ;
		}
	}

	public String getMessage()
	{
		return( i_message ) ;
	}

	/**
	 * Without style, class or client validation, the plain text is returned, falling back to
	 * i_message only when that text is empty and the field is invalid. Otherwise the text goes in
	 * a span shown inline when invalid and hidden when valid. Example: class "err", no style,
	 * invalid, client validation and input "f1" give a span with id f1_err, class err and style
	 * display:inline, then the message and the closing tag.
	 */
	public String generateMessage( String v_message, boolean bClientValidate,
									String sInputName )
	{
		boolean bValid = getIsValid() ;
		String sResult = "" ;

		if( !b_formatted && !bClientValidate )
		{
			// if there is no custom message and the value is invalid, use the default one
			if( (v_message == null || v_message.length() == 0) && !bValid )
				v_message = i_message ;
		}
		else
		{
			Properties props = new Properties() ;

			// add id for client validation
			if( bClientValidate )
				props.setProperty( "id", sInputName + "_err" ) ;

			// add class and style properties
			if( i_class != null )
				props.setProperty( "class", i_class ) ;

			String sStyle = "display:" + (bValid ? "none" : "inline") ;
			if( i_style != null )
			{
				// A style that already sets display is kept as is; otherwise "color:red" becomes
				// "color:red; display:none" for a valid field. The merged value is stored back in
				// i_style, so a later call finds display: and adds nothing.
				if( i_style.indexOf( "display:") == -1 )
					i_style = i_style + "; " + sStyle ;
				props.setProperty( "style", i_style ) ;
			}
			else
				props.setProperty( "style", sStyle ) ;

			String sSpan = HTML.spanOpen( props, i_nameSpace ) ;

			// if there is no custom message, use the default one
			if( v_message != null && v_message.length() != 0 )
				sResult = sSpan + v_message ;
			else
				sResult = sSpan + i_message ;
		}

		// In the plain case sResult is still empty here, so the result is just the message text.
		if( !b_formatted && !bClientValidate )
			sResult += v_message ;

		if( b_formatted || bClientValidate )
			sResult += HTML.spanClose() ;

		return( sResult ) ;
	}

	public String generateMessage()
	{
		return( generateMessage( i_message, false, null ) ) ;
	}

	// --------------------------- Tag methods ----------------------------

	public int dominoStartTag() throws JspException 
	{
		// i_formTag must be set before validateAttributes, since ValidateDate and ValidateRange
		// use it there.
		i_formTag = getFormTag() ;

		validateAttributes() ;				// check the Attributes in them

		// Outside edit mode the body is skipped and no validation runs.
		if( !i_formTag.isEditMode() )
			return( SKIP_BODY ) ;

		String v_value = getRequestParameter( i_name ) ;

		// Otherwise i_isValid keeps its initial true.
		if( i_formTag.isSaving() || i_formTag.getPass() == 2 )
		{
			i_isValid = serverValidate( v_value ) ;
		}

		if( !i_isValid )
			i_formTag.getFormValidator().markInvalid() ;

		i_firstTagForClass = i_formTag.firstValidationTagForClass( this ) ;

		// The body is buffered when it may be shown: on failure, or when client script needs the
		// message ready to reveal.
		if( !i_isValid || i_formTag.isClientValidate() )
			return( EVAL_BODY_BUFFERED ) ;
		else
			return( SKIP_BODY ) ;
	}

	public int dominoEndTag() throws JspException 
	{
		try
		{
			JspWriter w = getOut() ;

			// use the body text as the default message
			defaultMessage( i_bodyText ) ;

			InputProxy input = i_formTag.getFormValidator().getInputProxy( i_name, i_nameSpace ) ;

			ValidationTagProxy proxy = null ;
			// Pass 1 builds a proxy carrying this tag's state and appends it to the field's chain.
			// Later passes take the next proxy in that chain, so a field's tags must be met in the
			// same order on each pass. The proxy's unique name becomes the span id prefix.
			if( i_formTag.getPass() == 1 )
			{
				// create a new proxy and add it to the chain of tags for this field
				proxy = createProxy( i_nameSpace ) ;
				proxy.setName( i_name ) ;
				proxy.setMessage( i_message ) ;
				proxy.setIsValid( i_isValid ) ;
				proxy.setIsFirstTagForClass( i_firstTagForClass ) ;
				proxy.setAlertText( i_alertText ) ;
				proxy.setShowAlert( i_showAlert ) ;
				input.addTag( proxy ) ;
			}
			else
				proxy = input.getNextTagProxy() ;		// get the next proxy in the chain

			String sInputName = proxy.getUniqueName() ;

			String sMessage = generateMessage( i_bodyText, i_formTag.isClientValidate(),
											sInputName ) ;

			w.print( sMessage ) ;
		}
		catch( IOException e )
		{
			// The IOException is logged and super.dominoEndTag still runs.
			logException( e ) ;
		}

		return( super.dominoEndTag() ) ;
	}

	protected void onTagInit()
	{
		super.onTagInit() ;

		// Each value matches its field initializer.
		i_name = null ;
		i_message = null ;
		i_messagekey = null ;
		i_messageBundle = null ;
		i_style = null ;
		i_class = null ;
		b_formatted = false ;
		i_isValid = true ;
		i_formName = null ;
		i_focus = true ;
		i_alertText = null ;
		i_showAlert = false ;
		i_firstTagForClass = false ;
		i_formTag = null ;
		i_bodyText = "" ;
	}
}
