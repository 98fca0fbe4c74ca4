/*
 * Base for JSP tags that render one HTML input bound to an item of a Domino document. Attribute
 * setters either set flag fields or copy plain HTML attributes into i_properties, which the
 * subclass's printInputTag emits. dominoStartTag binds the input to the enclosing form tag, fixes
 * the data type and registers a client validation proxy. dominoEndTag then saves the submitted
 * value, fills it from FormFill or applies a default, picks the text to show, and writes the
 * label, the error message and the input. onTagInit has to reset state before the setters run,
 * because tag instances are reused.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

public abstract class InputBase extends DominoBodyTag {
	/**
	 * The index order matches CV_BLUR, CV_SUBMIT and CV_NONE, and setClientvalidate loops over
	 * those indexes, so the array and the constants must stay aligned.
	 */
	static String clientValidateType[] = { "onblur", "onsubmit", "none" };
    static int    CV_BLUR   = 0;
    static int    CV_SUBMIT = 1;
	static int    CV_NONE   = 2;

    //
	// Input attributes
	//
	Properties i_properties    = null;
	String     i_id            = null;
	String     i_itemname      = null;  // name of item
	String     i_name          = null;  // name of input
	/**
	 * Replaced in dominoStartTag by the mapped datatype attribute or by Item.TEXT, and possibly
	 * again in dominoEndTag from the stored item.
	 */
	int        i_datatype      = 256;
	String     i_strDataType   = null;  // text datatype
	String     i_label         = null;
	String     i_labelkey      = null;
	/**
	 * Stays CV_NONE unless setClientvalidate matches a name, and dominoStartTag forces it back to
	 * CV_NONE when the form tag does not validate on the client.
	 */
	int        i_clientvalidate = CV_NONE;
	boolean    i_captionbefore = false;
	boolean    i_bHasBlur  = false;
	/**
	 * setClientvalidate sets this true and setOnblur or setOnchange sets it false, so the final
	 * value depends on the order in which these setters are called.
	 */
	boolean    i_validateOnClient = false;   // if true we want a blur, or change to trigger validation
	boolean    i_setFocus = false;
	boolean    i_default  = false;
	boolean    i_isChecked = false;
	boolean    i_multiValue = false;
	/**
	 * Used only when i_multiValue is set; dominoEndTag passes null instead for single-value
	 * inputs.
	 */
	String     i_mvEditSeparator = ",;";			// Recognize these separators when editing a multiple value
	String     i_mvDisplaySeparator = ";";			// Separators
	String     i_bundle         = null;
	String     i_defaultFormula = null ;
	String     i_defaultValue   = null ;
	String     i_displayFormat  = null ;
	String     i_editFormat     = null ;
	
	// 
	// internal variables, reset for each tag instance
	//
    FormTag    i_formTag;
    FormData   i_formData;

	/**
	 * Used as the prefix of every log line; it reads i_properties, so it cannot run before
	 * onTagInit.
	 */
	protected String getShortName() {
		return "<domino:baseInput->" + i_properties.getProperty("name", "unknown" ) + ":" ;
	}
	
	/**
	 * Lists each stored attribute on its own tab-indented line after the short name, in Properties
	 * enumeration order, which is not the insertion order.
	 */
	protected String getDebugDesc() {
		DomStringBuffer sb = new DomStringBuffer() ;
		sb.append(getShortName()) ;
		Enumeration e = i_properties.propertyNames() ;
		while ( e.hasMoreElements() ) {
			String name = (String) e.nextElement() ;
			sb.append("\n\t") ;
			sb.append(name) ;
			sb.append("=") ;
			sb.append(i_properties.getProperty(name, "")) ;
		}
		sb.append("\n") ;
		return sb.toString() ;
	}

	public void setItemname(String strName) {
		i_itemname = strName;
	}

	public void setLabel(String strLabel) {
		i_label = strLabel;
	}

	public void setLabelkey(String strLabelKey) {
		i_labelkey = strLabelKey ;
	}

	/**
	 * A null string leaves the current flag unchanged; otherwise boolValue parses it and names the
	 * attribute in its error, and the multivalue and default setters follow the same pattern.
	 */
	public void setLabelbefore(String strCB) throws DominoTagException {
        if ( strCB != null )
        	i_captionbefore = boolValue(strCB, "labelbefore" );
	}


	public void setLabelbefore(boolean bCB) {
		i_captionbefore = bCB;
	}

	public void setMultivalue(String strMV) throws DominoTagException {
        if ( strMV != null )
        	i_multiValue = boolValue(strMV, "multivalue");
	}


	public void setMultivalue(boolean bMV) {
		i_multiValue = bMV;
	}

	public void setDefault(String strDefault) throws DominoTagException {
        if ( strDefault != null )
        	i_default = boolValue(strDefault, "default" );
	}


	public void setDefault(boolean bDefault) {
		i_default = bDefault;
	}

	/**
	 * Each comma-separated token is trimmed and mapped by Util.separatorValue, and accepted
	 * results are joined in order into one string of separator characters; for example, two tokens
	 * mapping to ',' and ';' give ',;'. A token that maps to null or to a newline is reported and
	 * left out.
	 */
	public void setMveditseparator(String strSep) throws DominoTagException
	{
	   if (strSep != null)
	   {
		  /*
		  We allow for comma separated list of separator characters. 
		  This is equated to a string of all listed characters
		 */
		  StringTokenizer tokens = new StringTokenizer(strSep,",");

		  String strEditSep = "";
		  String strCurr = "";
		  while(tokens.hasMoreTokens())
		  {
			 String strTok = tokens.nextToken().trim();
			 strCurr = Util.separatorValue(strTok);
			 if ((strCurr == null) || (strCurr.equals("\n")))
			 {
				// cannot have newline
				logException("err.invalid_attribute_value", "mveditseparator", getShortName(),"blank, comma, semicolon, colon", strTok);
			 }
			 else
			 {
				strEditSep = strEditSep + strCurr;
			 }
		  }

		  // The joined string replaces the default ',;' entirely instead of adding to it.
		  i_mvEditSeparator = strEditSep;
	   }
	}


	/**
	 * Unlike the edit separator, only a single separator is taken; an invalid one is reported and
	 * the previous separator is kept.
	 */
	public void setMvdisplayseparator(String strSep) throws DominoTagException
	{
       if (strSep != null )
       {
		  String strCurr = Util.separatorValue(strSep);
          if ((strCurr == null) || (strCurr.equals("\n")))
		  {
			 // cannot have newline
	         logException("err.invalid_attribute_value", "mvdisplayseparator", getShortName(), "blank, comma, semicolon, colon", strSep );
		  }
		  else
		  {
			 i_mvDisplaySeparator = strCurr;
		  }
       }
	}




	/**
	 * nameValue checks the value first, and the result is kept both in i_id and as the HTML id
	 * attribute; setName treats the input name the same way.
	 */
	public void setId(String strValue) throws DominoTagException {
		i_id = nameValue(strValue, "id");
		i_properties.put("id", i_id);
	}

	/**
	 * Properties extends Hashtable, so passing null to any of these pass-through setters throws
	 * NullPointerException.
	 */
	public void setAccept(String strValue) {
		i_properties.put("accept", strValue);
	}

	public void setAccesskey(String strValue) {
		i_properties.put("accesskey", strValue);
	}

	public void setAlign(String strValue) {
		i_properties.put("align", strValue);
	}

	public void setAlt(String strValue) {
		i_properties.put("alt", strValue);
	}

	public void setBorder(String strValue) {
		i_properties.put("border", strValue);
	}

	public void setClass(String strValue) {
		i_properties.put("class", strValue);
	}

	public void setDir(String strValue) {
		i_properties.put("dir", strValue);
	}

	public void setDisabled(String strValue) {
		i_properties.put("disabled", strValue);
	}

	public void setLang(String strValue) {
		i_properties.put("lang", strValue);
	}

	public void setLanguage(String strValue) {
		i_properties.put("language", strValue);
	}

	public void setMaxlength(String strValue) {
		i_properties.put("maxlength", strValue);
	}

	public void setName(String strValue) throws DominoTagException {
		i_name = nameValue(strValue, "name");
		i_properties.put("name", i_name);
	}

	public void setReadonly(String strValue) {
		i_properties.put("readonly", strValue);
	}

	public void setSize(String strValue) {
		i_properties.put("size", strValue);
	}

	public void setSrc(String strValue) {
		i_properties.put("src", strValue);
	}

	public void setStyle(String strValue) {
		i_properties.put("style", strValue);
	}

	public void setTabindex(String strValue) {
		i_properties.put("tabindex", strValue);
	}

	public void setTitle(String strValue) {
		i_properties.put("title", strValue);
	}

	public void setType(String strValue) {
		i_properties.put("type", strValue);
	}

	public void setUsemap(String strValue) {
		i_properties.put("usemap", strValue);
	}

	public void setValue(String strValue) {
		i_properties.put("value", strValue);
	}

	public void setOnafterupdate(String strValue) {
		i_properties.put("onafterupdate", strValue);
	}

	public void setOnbeforeupdate(String strValue) {
		i_properties.put("onbeforeupdate", strValue);
	}

	/**
	 * Supplying an onblur or onchange handler turns i_validateOnClient off, but a later call to
	 * setClientvalidate with onblur or onsubmit turns it back on.
	 */
	public void setOnblur(String strValue) {
		i_properties.put("onblur", strValue);
		i_bHasBlur  = true ;
		i_validateOnClient = false ;   // blur/change overrides submit validation
	}

	public void setOnchange(String strValue) {
		i_properties.put("onchange", strValue);
		i_bHasBlur  = true ;
		i_validateOnClient = false ;  // blur/change overrides submit validation
	}

	public void setOnclick(String strValue) {
		i_properties.put("onclick", strValue);
	}

	public void setOndblclick(String strValue) {
		i_properties.put("ondblclick", strValue);
	}

	public void setOndragstart(String strValue) {
		i_properties.put("ondragstart", strValue);
	}

	public void setOnfocus(String strValue) {
		i_properties.put("onfocus", strValue);
	}

	public void setOnhelp(String strValue) {
		i_properties.put("onhelp", strValue);
	}

	public void setOnkeydown(String strValue) {
		i_properties.put("onkeydown", strValue);
	}

	public void setOnkeypress(String strValue) {
		i_properties.put("onkeypress", strValue);
	}

	public void setOnkeyup(String strValue) {
		i_properties.put("onkeyup", strValue);
	}

	public void setOnmousedown(String strValue) {
		i_properties.put("onmousedown", strValue);
	}

	public void setOnmousemove(String strValue) {
		i_properties.put("onmousemove", strValue);
	}

	public void setOnmouseout(String strValue) {
		i_properties.put("onmouseout", strValue);
	}

	public void setOnmouseover(String strValue) {
		i_properties.put("onmouseover", strValue);
	}

	public void setOnmouseup(String strValue) {
		i_properties.put("onmouseup", strValue);
	}

	public void setOnselect(String strValue) {
		i_properties.put("onselect", strValue);
	}

	public void setOnselectstart(String strValue) {
		i_properties.put("onselectstart", strValue);
	}


	/**
	 * Matches case-insensitively against clientValidateType, and strValidate must not be null. An
	 * unknown name leaves i_clientvalidate unchanged; for example, 'onchange' keeps CV_NONE.
	 */
	public void setClientvalidate(String strValidate) {
		for (int i = CV_BLUR; i <= CV_NONE; i++) {
			if (strValidate.compareToIgnoreCase(clientValidateType[i]) == 0) {
				i_clientvalidate = i;
				break;
			}
		}

		// Either onblur or onsubmit turns on client validation; for example, 'ONSUBMIT' matches
		// index 1, which is below CV_NONE.
		if (i_clientvalidate < CV_NONE)		i_validateOnClient = true ;  // client side validation by default unless overridden
		println(getShortName() + clientValidateType[i_clientvalidate]);
	}

	public void setBundle(String strBundle) {
        i_bundle = strBundle ;
	}

	public void setFormat(String strDisplayFormat) {
		i_displayFormat = strDisplayFormat;
	}

	public void setEditformat(String strEditFormat) {
		i_editFormat = strEditFormat;
	}

	public void setDefaultvalue(String strDefaultValue) {
        i_defaultValue = strDefaultValue ;
	}

	public void setDefaultformula(String strDefaultFormula) {
	   i_defaultFormula = strDefaultFormula ;
	}

	public String getName() {
		Dbg.dbgAssert(i_name != null);
		return i_name;
	}

	public boolean isClientValidate() {
		return i_clientvalidate != CV_NONE ;
	}

	/**
	 * The session comes from the page context. A DominoTagException from FormFill.get is traced
	 * and turned into null, which fillItem treats as having no fill data.
	 */
	protected FormFill getFillInfo() {
		HttpSession session = (HttpSession) pageContext.getAttribute(PageContext.SESSION);
		try {
			return FormFill.get(getPageContext(), i_nameSpace, session, false);
		}
		catch (DominoTagException e) {
			trace(e.getMessage());
			return null;
		}
	}

	boolean isValid() {
		// if nothing is wrong, then returns true
		return true;   // inputs currently handle validation without need for second pass
	}

    public void setDatatype(String strValue) throws DominoTagException {
    	i_strDataType = strValue ;
    }
    
	/**
	 * The type attribute is checked through the subclass hook isValidInputType, and the item name
	 * defaults to the input name. When the form tag does not validate on the client, this input's
	 * own client validation setting is cleared whatever its attribute said.
	 */
	public int dominoStartTag() throws JspException {
		String inputType = i_properties.getProperty("type", "");
		if ( !isValidInputType ( inputType )) {
			logException("err.invalid_input_type",inputType, getShortName() ) ;
		}
	
		// we default the item name to be the input name unless specified otherwise
		if (i_itemname == null) {
			i_itemname = i_name;
		}
		
		i_formTag = getFormTag();

		if (i_formTag == null) {
			logException("err.invalid_context", getShortName(), "domino:form");
		} else {
			i_formData = i_formTag.getFormData();
			if ( !i_formTag.isClientValidate() ) {
				i_clientvalidate = CV_NONE ;
				i_validateOnClient = false ;
			}
		}
	
        //
        // Determine the data type from the datatype attribute or default to text
        //
		if ( i_strDataType != null ) {
			i_datatype = Util.mapToDominoType(i_strDataType) ;
            // A mapped result of 512 is reported as an invalid datatype value, together with the
            // names Util.getDominoTypeList lists.
            if ( i_datatype == 512 ) {
				logException("err.invalid_attribute_value", "datatype", getShortName(), Util.getDominoTypeList(), i_strDataType);
            }
		}
		else {
            i_datatype = Item.TEXT ;
		}

		println(getShortName() + i_clientvalidate);
		
		//
		// if this validation is to be done on the client we need to prepare for this
		//
		if ( isClientValidate() ) {  
			// The proxy is fetched from the form's validator by input name and namespace, so
			// validation tags for this input can reach the same object; it records the subclass's
			// proxy input type and the data type.
			InputProxy proxy = i_formTag.getFormValidator().getInputProxy( i_name, i_formTag.getNamespace() ) ;
			proxy.setClientValidate(true);
			proxy.setInputType(getProxyInputType());
			proxy.setDataType(i_datatype);
		}
	    
		// The tag body is evaluated into a buffer instead of being written straight to the page.
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	/**
	 * Reads the stored item and the submitted parameter, updates the item according to the form's
	 * mode, chooses the text to display, and writes the label, the input and any validation
	 * message around it.
	 */
	public int dominoEndTag() throws JspException {
		try {	
			HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();

			Document doc = i_formData.getDocument() ;
			if (doc == null) {
				logException("err.no_document");
			}

			// item is null when the document has no such item yet; the branches below handle that
			// case.
			Item item = doc.getFirstItem(i_itemname);

			String  strValue = null;

            // Without a datatype attribute this takes the type of the existing item, so a stored
            // number is rendered with number formatting.
            defaultDatatypeFromItem(item);  // determine data type if not already done

			String strEditSep = i_mvEditSeparator;
			// Edit separators only apply to multi-value inputs; for a single-value input, null is
			// passed on to convertToValue instead.
			if (!i_multiValue)		strEditSep = null;

			strValue = getInputData(req) ;
			
			// The save and fill paths replace item with their result even when it is null. The
			// default path runs only for a missing item or a new document, and it keeps the
			// existing item unless a default was produced.
			if ( i_formTag.isSaving() ) {
				item = updateItem(strValue, strEditSep);
			}
			else if ( i_formTag.isFilling() )  {
				item = fillItem(req) ;
			}
			else if ( item == null || i_formData.isNewDocument() ) {
				// This is a new document, new fields or new value for field
				Item defaultItem = defaultItem(strEditSep);
				if (defaultItem != null) {
					item = defaultItem;
				}
			}
			
			String fieldData = null ;
			// After a failed validation the raw submitted text is shown again, so the user sees
			// what they typed rather than the stored value.
			if ( i_formData.didInputFailValidation(i_name) ) {
				fieldData = strValue ;
			}
			else if ( item != null ) {
				fieldData = formatItemForOutput(item);
			}

			// Falls back to the request value when nothing was stored or the formatting gave null;
			// for example, a new input with no default shows the submitted parameter, if there is
			// one.
			if ( fieldData == null ) {
				fieldData = strValue;
			}
			
			JspWriter os = getOut();
			String strValidationError = getValidationErrorMessage();

			String tmpLabel = getLabelValue() ;

			//
			// Emit the label or validation message, without inserting any
			// whitespace between the tags
			//

			if (tmpLabel != null && i_captionbefore) {
				os.print(tmpLabel);
			}
			else if ( tmpLabel != null && strValidationError != null ) {
				os.print(strValidationError);
			}

			printInputTag(os, fieldData);

			if (tmpLabel != null && !i_captionbefore) {
				os.print(tmpLabel);
			}
			else if ( strValidationError != null ) {
			    os.print(strValidationError);
			}
			
		}
		catch (NotesException ne) {
			logException(ne);
		}
		catch (java.io.IOException iex) {
			logException(iex);
		}
		// The superclass's dominoEndTag supplies the return value.
		return super.dominoEndTag();
	}

	/**
	 * Converts the submitted text to the item's type and writes it into the form data; it returns
	 * null when nothing was written.
	 */
	protected Item updateItem(String strValue, String strEditSep) throws NotesException {
		
		Item item = null ;
		
		// Remove spaces from beginning and end
		if ( strValue != null && ((i_datatype == Item.NUMBERS) || (i_datatype == Item.DATETIMES)) ) {
			// For number and datetime types, surrounding spaces are removed and blank input
			// becomes null; for example, ' 42 ' is saved as '42', while '   ' saves nothing and
			// the method returns null.
			String strTmp = strValue.trim();
			if (strTmp.length() > 0) {
				strValue = strTmp;
			}
			else {
				strValue = null;
			}
		}

		println(getShortName() + " request to save data " + strValue);
		if (strValue != null) {
			Object value  = i_formData.convertToValue ( strValue, i_datatype, strEditSep, resolveLocale(), resolveTimeZone() );
			if ( value != null ) {
				item = i_formData.updateItem ( i_itemname, i_datatype, value ) ;
				if ( item == null ) {
					println ( getShortName() + " failed to update " + i_name + " with " + strValue ) ;
				};
			}
			else {
				println ( getShortName() + " invalid data " + i_name + " with " + strValue ) ;
				// A value that convertToValue rejects marks the input as failed and stops the
				// form's save, so dominoEndTag redisplays the raw text through
				// didInputFailValidation.
				i_formData.setInputFailedDataValidation(i_name);
				i_formTag.stopSave();
			}
		}
		
		return item ;
	}
	
	/**
	 * The 'formfill' request parameter names another parameter. That parameter's value, together
	 * with this input's name, is handed to FormFill, and a missing fill info or no match returns
	 * null.
	 */
	protected Item fillItem(HttpServletRequest req) throws NotesException, DominoTagException, JspException {
		Item item = null ;
		
		String fillSelect = getRequestParameter(req, "formfill");

		println("Input.printInputTag-Select is " + fillSelect);

		String fillValue =  getRequestParameter(req, fillSelect) ;
		println("Input.printInputTag:Filling is true");
		FormFill fillInfo = getFillInfo();
		if (fillInfo != null) {
			println("Input.printInputTag:getFillInfo() not null");
			item = fillInfo.getInputData(fillSelect, fillValue, i_name, this ) ;
			if ( item != null ) {
				println("Input.printInputTag:found match for " + i_name);
			}
		}
		
		return item;
	}

	/**
	 * defaultvalue takes precedence over defaultformula; if neither is set, null is returned and
	 * the caller keeps the existing item. A default value that cannot be converted is reported
	 * with a message chosen by data type, with dates and numbers having their own message keys.
	 */
	protected Item defaultItem(String strEditSep) throws NotesException, DominoTagException {
		Item defaultItem = null;
        if (i_defaultValue != null) {
		  println(getShortName() + "setting default value '" + i_defaultValue + "' datatype = " + Util.dominoTypeName(i_datatype));
		  Object value = i_formData.convertToValue ( i_defaultValue, i_datatype, strEditSep, resolveLocale(), resolveTimeZone() ) ;
		  if ( value != null ) {
			  defaultItem = i_formData.updateItem ( i_itemname, i_datatype, value ) ;
		  }
		  else {
	        	if ( i_datatype == Item.DATETIMES ) {
						logException("err.invalid_attribute_date", "defaultvalue", getShortName(), i_defaultValue);
          		}
	        	else if ( i_datatype == Item.NUMBERS ) {
	        				logException("err.invalid_attribute_number", "defaultvalue", getShortName(), i_defaultValue);
	        	}
	        	else {
	        		logException("err.invalid_attribute", "defaultvalue", getShortName(), i_defaultValue);
	        	}
		  }
        }
		else if ( i_defaultFormula != null ) {
			println(getShortName() + "setting default formula " + i_defaultFormula);
			defaultItem = i_formData.defaultItemFormula ( i_itemname, i_datatype, i_defaultFormula ) ;
		}  
		
		return defaultItem ;
	}
	
	protected String formatItemForOutput ( Item item ) throws NotesException, DominoTagException {
		// Always want to have an edit format for number/datetime data types
		// which we supply
		
		String strFormat = null ;
		
		// look for format based on what we are trying to render
		if ( i_formTag.isEditMode() ) {
			// Edit mode prefers the edit format and falls back to the display format; display mode
			// does the reverse.
			strFormat = (i_editFormat != null) ? i_editFormat : i_displayFormat;
		}
		else {
			strFormat = (i_displayFormat != null) ? i_displayFormat : i_editFormat;
		}

		if (strFormat == null) {
			// Without either format, a multi-value input gets a separator directive, and numbers
			// and datetimes get a type keyword; for example, a multi-value number becomes
			// se='<escaped separator>' NUMBER. Single-value text leaves the format null and uses
			// item.getText.
			if (i_multiValue)		strFormat = "se='" + HTML.escapeString(i_mvDisplaySeparator) + "'";
			switch (i_datatype) {
				case Item.NUMBERS:
					if (strFormat == null) {
						strFormat = "";
					}
					strFormat = strFormat + " NUMBER";
					break;

				case Item.DATETIMES:
					if (strFormat == null) {
						strFormat = "";
					}
					// datetime with no format, use the datatype attribute
					if (( i_strDataType != null ) && i_strDataType.equalsIgnoreCase("date")) {
						strFormat = strFormat + " DATE";
					}
					else if (( i_strDataType != null ) && i_strDataType.equalsIgnoreCase("time")) {
						strFormat = strFormat + " TIME";
					}
					else {
						strFormat = strFormat + " DATE TIME";
					}
					break;
			}
		}
		
		String strValToPrint = null ;
		if (strFormat != null) {
			// EDIT is appended whenever edit mode has no explicit edit format, even if a display
			// format was given; for example, display format 'X' in edit mode becomes 'X EDIT'.
			if (i_editFormat == null && i_formTag.isEditMode() ) {
				strFormat = strFormat + " EDIT";
			}
			strValToPrint = Formatter.getFormatter(strFormat).format(item.getValues(), resolveLocale(), resolveTimeZone() );
		}   
		else { 
		   strValToPrint = item.getText();
		}
		
		return strValToPrint ;	
	}
	
	/**
	 * print input tag to Writer
	 * @throws JspException 
	 */
	protected abstract void printInputTag(JspWriter writer, String strValue) throws DominoTagException, IOException, JspException;

	/**
	 * check to see if this is a valid input type
	 * @return <code>true</code> if valid otherwise return <code>false</code>
	 */
	protected boolean isValidInputType(String inputType)  {
		// Accepts every type; subclasses override this to restrict the type attribute that
		// dominoStartTag checks.
		return true;
	}
	
	/**
	 * return the proxy input type constant value 
	 */
	protected int getProxyInputType() {
		// Subclasses override this to report their kind of input to the validation proxy.
		return InputProxy.INPUT_TEXT ;
	}
	
	/**
	 * method to handle the "checked" parameter
	 * @param strValue
	 * @throws JspException 
	 */
	protected void setChecked(String strValue) throws DominoTagException, JspException {
		try {
			// Once a match sets i_isChecked it stays true, so repeated calls act as an OR over the
			// values; a NotesException is logged and leaves the flag unchanged.
			if ( !i_isChecked )  {
				i_isChecked = i_formData.getItemMatch ( i_itemname, strValue, resolveLocale(), resolveTimeZone() );
			}
		}
		catch (NotesException ne) {
			logException ( ne ) ;
		}
	}
	
	public String getLabelValue() {
		String tmpLabel ;
		// A label key overrides the literal label and is looked up for the current locale in the
		// bundle resolved from Names.BUNDLE and the bundle attribute.
		if ( i_labelkey == null ) {
			tmpLabel =  i_label ;
		}
		else {
			String bundle = resolve ( Names.BUNDLE, i_bundle ) ;
			tmpLabel = Messages.getString(resolveLocale(), bundle, i_labelkey) ;
		}
		return tmpLabel ;
	}
	
	/*
	 *   By default the input data comes as a single request parameter.
	 *  The basic auto tag overrides this to potentially handle multiple.
	 */
	protected String getInputData(HttpServletRequest req)  {
        return getRequestParameter(req, i_name) ; 	  
	}
	
	/**
	 * Infers the type only when no datatype attribute was given: the stored item's type is used if
	 * there is an item, and text otherwise. A type of -1 is reported as invalid in either case.
	 */
	void defaultDatatypeFromItem(  Item item ) throws NotesException, DominoTagException {
		if ( i_strDataType == null ) {
			if ( item != null ) {
				i_datatype = item.getType();
			}
			else {
				i_datatype = Item.TEXT;
			}
	
		}
	
		if (i_datatype == -1) {
			logException("err.invaliddatatype", getShortName());
		}
	
		println(getShortName() + " data type is " + Util.dominoTypeName(i_datatype));
	}

	String getValidationErrorMessage() {
		String strMessage = null ;
		
		// A message is produced only from the second pass on, and only for an input whose failure
		// is still pending; numbers and datetimes get their own resource keys and other types a
		// generic one.
		if ( i_formData.getPass() > 1 && i_formData.pendingInputValidationFailure(i_name) ) {
			switch (i_datatype) {
			case 1:
				Dbg.dbgAssert(false);    // no this would not be a validation problem
				break;

			case Item.NUMBERS:
				strMessage = Resource.getString(resolveLocale(), "invalid.number");
				break;

			case Item.DATETIMES:
				strMessage = Resource.getString(resolveLocale(), "invalid.date");
				break;

			default:
				strMessage = Resource.getString(resolveLocale(), "invalid.value");
				break;
			}
		}
		
		return strMessage ;
	}


    /* 
     * Resets all members to their defaults, since the container may reuse
     * pooled tag instances without clearing them.
     */
    protected void onTagInit() {
            super.onTagInit() ;
            
			// A fresh Properties drops the attributes set during this instance's previous use, and
			// the values below repeat the field initializers.
			i_properties = new Properties() ;

			i_id            = null;
			i_itemname      = null ;
			i_name          = null ;
			i_datatype      = 256;
			i_strDataType   = null;
			i_label         = null;
			i_labelkey      = null;
			i_clientvalidate = CV_NONE;
			i_captionbefore = false;
			i_bHasBlur  = false;
			i_validateOnClient = false;
			i_setFocus = false;
			i_default  = false;
			i_isChecked = false;
			i_multiValue = false;
			i_mvEditSeparator = ",;";			// Recognize these separators when editing a multiple value
			i_mvDisplaySeparator = ";";			// Separators
			i_bundle         = null;
			i_defaultFormula = null ;
			i_defaultValue   = null ;
			i_displayFormat  = null ;
			i_editFormat     = null ;
			
			i_formTag = null;
    		i_formData = null ;
    }
}
