/*
 * Writes one item of the enclosing profile document, or stores it in page attributes. The start
 * tag locates the enclosing ProfileDocumentTag and buffers the body, because body text may name
 * the item. The end tag chooses the item name from the body first, then the name attribute, and
 * formats the item's value with the named formatter or the default one.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * <p>Mimics the Domino Item command on the ProfileDocument (DominoCmd)
 *
 */

public class ProfileItemTag extends ItemTag
{
	ProfileDocumentTag profile = null;
					
	protected String getShortName() {
		return "<domino:profileitem>";
	}

	/*---------------------------------------------------------------------
	 * Overrides of DominoTag
	 *---------------------------------------------------------------------*/
	protected String getDebugDesc() {
		DomStringBuffer buff = new DomStringBuffer();
		buff.append( getShortName());
		if( i_name != null) {
			buff.append( "\n\tname="); buff.append( i_name);
		}

		if( i_format != null ) {
			buff.append( "\n\tformat=");
			buff.append( i_format);
		}
		return buff.toString();
	}
			
	public int dominoStartTag() throws JspException {
		this.profile = getProfileDocumentTag();
		if (profile == null) {
			logException("err.invalid_document_context", getShortName());
		}
		// body text may hold the item name
		return EVAL_BODY_BUFFERED;
	}

	public int dominoEndTag() throws JspException {
		try {
			Document doc = profile.getDocument();
			if (doc == null) {
				logException("err.invalid_document_context", getShortName());
			}
				
			String itemName = i_bodyText;
			if( i_debug && itemName != null) {
				println( "\titem=" + itemName);
			}
				
			// Body text wins: with body "Title" and name="Subject", the item read is Title.
			if ( itemName == null || itemName.length() == 0 )
				itemName = i_name;
		
			// Stays "" when there is no item name or the document lacks the item, so output or the
			// formatted attribute is then empty.
			String value = "";
			// use the default formatter if none specified
			Formatter formatter = null;
			if ( i_format != null )
				formatter = Formatter.getFormatter( i_format);

			Item item = null;		// item object for id
			if( itemName != null && doc.hasItem(itemName) ) {
				// Normal response
				value = Util.getFormattedItemData( getSessionData(), doc, itemName, formatter, resolveLocale(), resolveTimeZone(), this);
				item = doc.getFirstItem( itemName);
			}
				
			// Printing happens only when neither id nor formattedid is given. Either attribute
			// switches output to page attributes instead: the Item under id and the formatted
			// string under formattedid.
			if ( i_id == null && i_formattedId == null) {
				getOut().print( value);
			} else {
				if (i_id != null && item != null)
					// only set this if the item exists
					pageContext.setAttribute( i_id, item);
				if (i_formattedId != null)
					pageContext.setAttribute( i_formattedId, value);
			}
		} catch( IOException e){
			logException(e);
		} catch( NotesException e){
			logException(e);
		}
		return EVAL_PAGE;
	}

	/*---------------------------------------------------------------------
	 * tag overrides
	 *---------------------------------------------------------------------*/
	protected void onTagInit() {
		super.onTagInit();
		profile = null;
	}
}
