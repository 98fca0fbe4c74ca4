package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/*
This tag is used inside a ViewLoopTag to retrieve a column value 
from a view entry.

<p><code>&lt;domino:viewitem col="<i>(int)</i>" name="<i>(string)</i>" id="<i>(string)</i>" formattedid="<i>(string)</i>" format="<i>(string)</i>"/&gt;</code>
<ul>
<li><code>col</code> to determine the column number to check. First is 1.
<li><code>name</code> to determine the view column name to check. Overrides <code>col</code> .
<li><code>id</code> can be used to store the item value in an EL variable.
<li><code>formattedid</code> can be used to store the formatted value in an EL variable.
<li><code>format</code> formatting. Not needed for column properties.
</ul>

@see ViewLoopTag
@see ViewData
*/
public class ViewItemTag extends DominoTag {
	// variables
	String i_id = null;				// id attribute - could be any type. (Objects are returned as a typed EL variable)
	String i_formattedId = null;	// formatted id attribute - stringify if we can and write to EL variable.
	/**
	 * Column numbers start at 1. -1 means unset.
	 */
	int i_col = -1;					// col number attribute (optional)
	String i_format = null;			// format attribute (optional)
	String i_name = null;			// column name
	
	ViewLoopData i_loopData = null;	// local cache variable.

/**
Determine the shortname for the tag, for error messages.

@return String the short tag name.
*/
protected String getShortName() {
	return "<domino:viewitem>";
}

/**
Determine the debug description for the tag, for dumping in error messages.

@return String the debug description for the tag.
*/
protected String getDebugDesc() {
	DomStringBuffer s = new DomStringBuffer();
	s.append(getShortName());
	if (i_id != null) {
		s.append("\n\tid="); s.append(i_id);
	}
	if (i_col != -1) {
		s.append("\n\tcol="); s.append(i_col);
	}
	if (i_format != null) {
		s.append("\n\tformat="); s.append(i_format);
	}
	return (s.toString());
}

/**
Store the id in the tag.

@param id String the id.
@exception DominoTagException if id informed is not a valid variable name.
*/
public void setId(String id) throws DominoTagException {
	i_id = idValue(id, "id");
}

/**
Store the formatted id in the tag.

@param id String the id.
@exception DominoTagException if id informed is not a valid variable name.
*/
public void setFormattedid(String id) throws DominoTagException {
	i_formattedId = idValue(id, "formattedid");
}

/**
Store the format string information in the tag.

@param format String the format string.
*/
public void setFormat(String format) {
	i_format = format;
}

/**
Store the name in the tag.

@param name String the name.
*/
public void setName(String name) {
	i_name = name;
}

/**
Store the column number that should be accessed for this document item.

@param col String the Column number as a string.
@exception DominoTagException if col is not a valid number.
*/
public void setCol(String col) throws DominoTagException {
	if (col != null) {
		setCol(intValue(col, "col"));
	}
}

/**
Store the column number that should be accessed for this document item.

@param col int the Column number.
@exception DominoTagException if col is not a valid number.
*/
public void setCol(int col) throws DominoTagException {
	i_col = col;
	// Rejects columns below 1.
	validateLimit("col", i_col, 1);
}

/**
This method checks that it is inside a ViewLoopTag, and retrieves
the ViewLoopData object for the ViewLoopTag.

If a column name was given, the column number is looked up by that name.

@exception JspException if an error occurs.
*/
public int dominoStartTag() throws JspException {
	ViewLoopTag loopTag = getViewLoopTag();
	
	// validate the context
	if (loopTag == null) {
		logException("err.invalid_context", "domino:viewitem", "domino:viewloop");
	}

	i_loopData = (ViewLoopData)loopTag.getData();

	// A column name overrides col. A name not found among the loop's columns (-1) is reported
	// instead of falling back to col.
	if (i_name != null) {
		int col = i_loopData.findColumn(i_name);
		if (col != -1) {
			i_col = col;
		} else {
			logException("err.item_not_found", i_name);
		}
	}
	return SKIP_BODY;
}

/**
This method does the work for the tag.
It will store the item in the requested flavor of EL variable
as long as the unid exists.

@exception JspException if an error occurs.
*/
public int dominoEndTag() throws JspException {
	try {
		if (i_id != null) {
			// The id variable is set only when the column has an item and its value is non-null.
			// Otherwise any earlier page attribute stays as it was.
			if (i_loopData.hasItem(i_col)) {
				Object v = i_loopData.getItemValue(i_col);
				if (v != null) {
					pageContext.setAttribute(i_id, v);
				}
			}
		}
		// The formatted value is written even if we didn't find an item.
		if (i_formattedId != null || !(i_id != null)) {	// if i_id != null, then we write formattedid only if it was explicitly specified
			Formatter formatter = null;
			// Stays "" when the column has no item, so an empty string is written or printed.
			String value = "";
			if (i_format != null) {
				formatter = Formatter.getFormatter(i_format);
			}
			if (i_loopData.hasItem(i_col)) {
				value = i_loopData.getItemData(i_col, formatter, resolveLocale(), resolveTimeZone() );
				println("ViewItemTag: has item for col " + i_col + " = " + value);		// debug code.
			} else {
				println("ViewItemTag: NO ITEM for col " + i_col);		// debug code.
			}
			if (i_formattedId != null) {
				pageContext.setAttribute(i_formattedId, value);
			} else {
				// Default the stringified value to the current HTML output stream
				getOut().print(value);
			}
		}
	} catch (IOException t) {
		logException(t);
	}
	return EVAL_PAGE;
}


/**
This method reinitializes the tag.
*/
protected void onTagInit() {
	// Tags may be reused, so every attribute and the cached loop data are reset here.
	super.onTagInit();
	// initialize the variables
	i_id = null;
	i_formattedId = null;
	i_col = -1;
	i_format = null;
	i_name = null;
	i_loopData = null;
}
} // End ViewItemTag class.
