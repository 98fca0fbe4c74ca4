/*
 * Writes the value of one item from the enclosing document context, or publishes it as page
 * attributes. The item name comes from the tag body, falling back to the name attribute.
 * dominoStartTag captures the document context, and dominoEndTag runs after the body has been
 * read: it looks up the item, formats it and chooses the output.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Item;
import lotus.domino.NotesException;

public class ItemTag extends DominoBodyTag
        implements BodyTag {
	
	String i_id = null;
	String i_formattedId = null;
	String i_name = null;
	String i_format = null;
	/**
	 * Captured in dominoStartTag, read in dominoEndTag, and reset to null by onTagInit.
	 */
	DocumentContext i_docContext = null;
	
	protected String getShortName() {
		return "<domino:item>";
	}
	
	protected String getDebugDesc() {
		DomStringBuffer desc = new DomStringBuffer();
		desc.append(getShortName());
		if (i_name != null) {
			desc.append("\n\tname=");
			desc.append(i_name);
		}
		if (i_format != null) {
			desc.append("\n\tformat=");
			desc.append(i_format);
		}
		return desc.toString();
	}
	
	public void setId( String id ) throws DominoTagException {
		i_id = idValue( id, "id" );
	}

	public void setFormattedid( String id ) throws DominoTagException {
		i_formattedId = idValue( id, "formattedid" );
	}
	
	public void setFormat( String format ) {
		i_format = format;
	}
	
	public void setName( String name ) {
		i_name = name;
	}
	
	public int dominoStartTag() throws JspException {
		i_docContext = this.getDocumentContext();
		// A missing context is logged, but the body is still evaluated.
		if (i_docContext == null) {
			logException("err.invalid_document_context", "domino:item");
		}
		return EVAL_BODY_TAG;
	}
	
	public int dominoEndTag() throws JspException {
		try {
			String itemName = i_bodyText;
			if (i_debug && itemName != null) {
				println("\titem=" + itemName);
			}
			
			// A non-empty body wins over the name attribute, e.g. body "Subject" with name "Title"
			// reads Subject.
			if (itemName == null || itemName.length() == 0) {
				itemName = i_name;
			}
			// Stays empty, and item stays null, when no name is given or the document lacks the
			// item.
			String data = "";
			Formatter f = null;
			if (i_format != null){
				f = Formatter.
					getFormatter(i_format);
			}
			Item item = null;
			if (itemName != null && i_docContext.hasItem(itemName)) {
				data = i_docContext.getItemData(itemName, f, 
						resolveLocale(), resolveTimeZone());
				item = i_docContext.getDocument().getFirstItem(itemName);
			}
			else if (i_debug && itemName != null) {
				println("\titem '" + itemName + "' not found in document.");
			}
			// With neither id nor formattedid, the formatted text is written to the page.
			// Otherwise nothing is written: the raw Item is stored under id only if it was found,
			// while formattedid always receives the string, which may be empty.
			if (i_id == null && i_formattedId == null) {
				JspWriter out = getOut();
				out.print(data);
			}
			else {
				if (i_id != null && item != null) {
					pageContext.setAttribute(i_id, item);
				}
				if (i_formattedId != null) {
					pageContext.setAttribute(i_formattedId, data);
				}
			}
		} catch (IOException ioe) {
			logException(ioe);
		} catch (NotesException ne) {
			logException(ne);
		}
		return super.dominoEndTag();
	}

	protected void onTagInit() {
		super.onTagInit();
		i_id = null;
		i_formattedId = null;
		i_name = null;
		i_format = null;
		i_docContext = null;
	}
}
