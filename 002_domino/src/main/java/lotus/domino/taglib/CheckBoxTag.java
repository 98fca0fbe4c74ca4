package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * The CheckBoxTag represents a form checkbox element.  If no body
 * is specified the checkbox is displayed with no label.
 *
 * Attributes of a CheckBox (in addition to those of InputTag.java):
 * <br>value<br>checked<br>onclick
 */


public class CheckBoxTag extends InputBase{

	static String CHECKBOX = "checkbox";
	
	/**
	 * Short name for this tag
	 */
	protected String getShortName() { return "<domino:checkbox->" + i_properties.getProperty( "name", "unknown") + ":"; }
	
	protected boolean isValidInputType( String inputType){
		return inputType.equalsIgnoreCase( CHECKBOX);	
	}
	
	/**
	 * Sets the proxy for the input type
	 * @return the checkbox input type
	 */
	protected int getProxyInputType(){
		return InputProxy.INPUT_CHECKBOX;
	}

	/**
	 * Prints the checkbox input tag if the value is not null. 
	 * A new document is checked when the tag is the default; otherwise the
	 * checked state comes from the document. If the form is not in edit mode,
	 * the checkbox is disabled.
	 * @param psHTML ignored; replaced by the generated tag
	 * @throws lotus.domino.taglib.DominoTagException when the value is null
	 * @throws java.io.IOException when an input/output exception of some sort occurs
	 * @throws javax.servlet.jsp.JspException if an exception occurs
	 */		
	protected void printInputTag( JspWriter pw, String psHTML) throws DominoTagException, IOException, JspException {
		
	 	String propValue = i_properties.getProperty( "value" );
	 	if( propValue == null) {
			logException("err.invalid_input_value");
		}
		
		// On a new document, a checkbox is checked only when the tag is marked default. On an
		// existing document, setChecked derives the state from this value.
		if( i_formData.isNewDocument() ) {
			if ( i_default ) {
				i_isChecked = true;
			}
		}
		else {
			setChecked( propValue );
		}
	
		// Outside edit mode the checkbox is still printed, but disabled.
		if ( !i_formTag.isEditMode() ) {
			setDisabled( "true");
		}
	
		// The psHTML argument is ignored and replaced by the generated tag.
		psHTML = HTML.inputOpen( i_properties, i_isChecked, i_nameSpace);

		pw.print(psHTML);		
	}
	
	public String getInputData(HttpServletRequest request){
		
		DomStringBuffer data = new DomStringBuffer();
		// Checkboxes that share a name can submit several values. Unchecked boxes submit nothing,
		// giving null.
		String values[] = DominoCmd.getRequestParameterValues(pageContext, i_nameSpace, request, i_name);
		
		if (values == null)
		  return null;

		// The values are joined with no trailing separator, e.g. {"a","b"} gives "a", separator,
		// "b".
		for (int i=0; i<values.length; i++) {
			data.append(values[i]);
			if (i < values.length - 1) {
			  data.append(i_mvEditSeparator);
			}
		 }
		return data.toString();
	}

	/**
	 * Sets the input type to checkbox
	 */	
	protected void onTagInit() {
		super.onTagInit();

		// The type is forced to checkbox after the superclass initializes.
		setType( CHECKBOX);	
	}

}
