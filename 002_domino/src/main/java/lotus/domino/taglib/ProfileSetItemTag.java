/*
 * Sets one item on the enclosing profile document. The start tag finds the ProfileDocumentTag and
 * parses the declared data type, skipping any body. The end tag converts the value text with the
 * profile's DocumentData and replaces the item.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * Based on the SetItemTag, sets an item on the profile document
 * 
 */
public class ProfileSetItemTag extends SetItemTag
{
	ProfileDocumentTag profile = null;
					
	protected String getShortName() {
		return "<domino:profilesetitem>";
	}

	/*---------------------------------------------------------------------
	 * Overrides of DominoTag
	 *---------------------------------------------------------------------*/
 			
	public int dominoStartTag() throws JspException {
		profile = getProfileDocumentTag();
		if (profile == null) {
			logException("err.invalid_document_context", getShortName());
		}
		
		parseDataType();
		
		return SKIP_BODY;	
	}

	public int dominoEndTag() throws JspException {
		Document doc = profile.getDocument();
			
		if ( doc == null) {
			logException("err.invalid_document_context", getShortName());
		}
	
		// i_value can be null with attr
		if ( i_value == null)
			i_value = "";
	
		try 
		{
			Item itemObj = doc.getFirstItem(i_name);
			// With no datatype attribute, an existing item's own type is kept.
			if( i_strDataType == null && itemObj != null) {
				i_datatype = itemObj.getType();
			}
		
			if (i_datatype == 512)
				logException("err.invaliddatatype", getShortName());
						
			// A value already held in i_itemValue is used as-is; only otherwise is the text
			// converted.
			if ( (i_itemValue == null) ) {
				i_itemValue = profile.getDocumentData().convertToValue( i_value, i_datatype, i_mvSeparator, resolveLocale(), resolveTimeZone());
			}
			
			if (i_itemValue !=null) {
				println( getShortName() + " trying to update "+i_name+" with " + i_itemValue);
				itemObj = doc.replaceItemValue( i_name, i_itemValue);
				if (itemObj == null) {
					println(getShortName() + " failed to update "+i_name+" with " + i_value);
				}
			} else {
				// A null conversion result is reported with a message chosen by type: date, number
				// or general.
				if (i_datatype == Item.DATETIMES)
					logException( "err.invalid_attribute_date", "value", getShortName(), i_value);
				else if (i_datatype == Item.NUMBERS)
					logException( "err.invalid_attribute_number", "value", getShortName(), i_value);
				else
					logException( "err.invalid_attribute", "value", getShortName(), i_value);
			}		
		}
		catch( NotesException e) {
			logException(e);
		}
		return EVAL_PAGE;
	}
}
