/*
 * Renders a radio input bound to the enclosing form. printInputTag requires a value property. In a
 * new document the button is checked only when marked as default. Otherwise setChecked decides
 * from theValue. Outside edit mode the input is disabled.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class  RadioTag extends InputBase {

	static String RADIO = "radio";
	
	/*---------------------------------------------------------------------
	 * overrides
	 *---------------------------------------------------------------------*/
	protected String getShortName() {
		// For name "color" this gives "<domino:radio->color:"; with no name it gives "unknown".
		return "<domino:radio->" + i_properties.getProperty("name", "unknown") + ":";
	}
	/*---------------------------------------------------------------------
	 * implement pure virtuals
	 *---------------------------------------------------------------------*/
	protected boolean isValidInputType(String type) {
		return type.equalsIgnoreCase(RADIO);
	}
	
	protected int getProxyInputType() {
		return InputProxy.INPUT_RADIO;
	}

	protected void printInputTag(JspWriter out, String strValue) throws DominoTagException, IOException, JspException {
		
		String theValue = i_properties.getProperty( "value");
		if (theValue == null)
			logException( "err.invalid_input_value");
		
		if (i_formData.isNewDocument()) {
			if (i_default) {
				i_isChecked = true;
			}
		}
		else {
			setChecked(theValue);
		}
		
		if (!i_formTag.isEditMode()) {
			setDisabled("true");
		}
		
		out.print( HTML.inputOpen( i_properties, i_isChecked, i_nameSpace));
	}
	
	protected void onTagInit() {
		super.onTagInit();
		// Fixing the type here is what makes isValidInputType accept this tag.
		setType( RADIO);
	}
}
