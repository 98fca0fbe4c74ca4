package lotus.domino.taglib;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;

/**
 * Per-tag state for one domino:viewloop: the loop settings, the current entry and a cursor for
 * reading column values in order.
 */
public class ViewLoopData extends Data implements DocumentContext {

	int i_count;
	int i_start;
	boolean i_ascending;
	DbData i_dbData;
	View i_view;
	ViewLoop i_loop;
	ViewEntry i_currEntry;
	int i_currCol;
	HashMap i_colMap;

	ViewLoopData () {
		// A count of -1 means none was set; it is passed to the loop as is and left out of the
		// debug text, which shows only counts above 0.
		i_count = -1;
		i_start = 1;
		i_ascending = true;
		i_dbData = null;
		i_view = null;
		i_loop = null;
		i_currEntry = null;
		i_currCol = -1;
		i_colMap = null;
	}

	DomStringBuffer getDebugDesc () {
		DomStringBuffer buf = new DomStringBuffer();
		buf.append("\n\tascending=");
		buf.append(i_ascending);
		if (i_count > 0) {
			buf.append("\n\tcount=");
			buf.append(i_count);
		}
		if (i_start > 1) {
			buf.append("\n\tstart=");
			buf.append(i_start);
		}
		return buf;
	}

	void init () throws JspException {

		trace("ViewLoopData.init");
		ViewLoopSource source;

		// The loop must be nested in a tag that supplies a view loop, such as domino:view;
		// otherwise an invalid-context error is logged.
		source = getViewLoopSource();
		if (source != null) {
			i_loop = source.getViewLoop ();
			if (i_loop != null) {
				i_dbData = source.getDbData();
				i_view = source.getView();
				// Start, direction and count are pushed into the loop before its init runs, so the
				// setters must have been called first.
				i_loop.setStart(i_start);
				i_loop.setAscending(i_ascending);
				i_loop.setCount(i_count);
			}
			else {
				logException("err.use_docloop_instead");
			}
			i_loop.init();
		}
		else {
			logException("err.invalid_context", "domino:viewloop", "domino:view");
		}

		setInitialized(true);
		return;
	}

	void setCount (int cnt) {
		i_count = cnt;
		return;
	}

	void setStart (int start) {
		i_start = start;
		return;
	}

	// Tries to find a column with the given name and returns
	// its number (a 1-based index).  Returns -1 if the name
	// can't be found
	int findColumn (String name) {
		int ret = -1;

		// Is this the first time we've been called ?
		if (i_colMap == null) {
			try {

				// Create a new hashmap
				i_colMap = new HashMap();

				Vector colNames = i_view.getColumnNames();
				if (colNames != null) {
					int index = 1;
					Enumeration en = colNames.elements();
					while (en.hasMoreElements()) {
						String colName = (String)en.nextElement();
						if (colName != null && !i_colMap.containsKey(colName)) {
							i_colMap.put(colName, new Integer(index));
						}
						index++;
					}
				}

			}
			catch (NotesException ne) {
				Dbg.dump(ne);
				// With the map reset to null, the next lookup tries to build it again.
				i_colMap = null;
			}
		}

		// Now look up the column number
		if (i_colMap != null) {
			Integer colHandle = (Integer)i_colMap.get(name);
			if (colHandle != null) {
				ret = colHandle;
			}
		}

		return ret;
	}

	void setAscending (boolean asc) {
		i_ascending = asc;
		return;
	}

	// Called to get the next ViewEntry.

	ViewEntry getNextEntry () {
		i_currEntry = i_loop.getNextViewEntry();
		// Each new entry resets the default column cursor to the first column.
		i_currCol = 1;
		return i_currEntry;
	}

	// Returns the current entry
	ViewEntry getCurrEntry () {
		return i_currEntry;
	}

	///////////////////////////////////////////////////////
	//    Methods for reading column data follow here    //
	///////////////////////////////////////////////////////

	// Returns true if an item exists for the passed column index
	// column indexes are 1-based.
	// Passing -1 for the column index indicates to check the default
	// item of the vector.
	boolean hasItem (int column) {
		int col = column;
		if (col == -1) {
			col = i_currCol;
		}
		boolean ret = false;
		try {
			// Columns are 1-based. With 3 values, columns 1 to 3 give true and 4 gives false.
			// Passing -1 here does not move the cursor.
			ret = ((col-1) < i_currEntry.getColumnValues().size());
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		return ret;
	}

	// Returns the formatted string value of the passed object
	// value.  The value may be a Java object or a String.
	private String formatValue (Object value, Formatter formatter, Locale locale, TimeZone timezone) {
		String data = "";

		// If no formatter was specified, then try getting the default
		if (formatter == null) {
			// If there is no default formatter either, the value's toString is HTML-escaped.
			formatter = Util.getDefaultFormatter(value);
		}

		// If we have a formatter, use it.  Otherwise, use the escaped
		// toString value
		if (formatter != null) {
			data = formatter.doObjectFormat(value, locale, timezone);
		}
		else {
			data = HTML.escapeBody(value.toString());
		}

		return data;
	}

	// Returns the java Object for the passed column index.
	// column indexes are 1-based.
	// Passing -1 for the column index indicates to get the default
	// item from the vector.  This default item is incremented with
	// successive calls
	Object getItemValue (int column) {
		Object obj = null;
		int col = column;
		if (col == -1) {
			col = i_currCol;
			// The cursor moves on even when the column has no value, so successive -1 calls always
			// walk forward one column.
			i_currCol++;
		}
		try {
			Vector values = i_currEntry.getColumnValues();
			if (col <= values.size()) {
				obj = values.elementAt(col-1);
			}
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		return obj;
	}

	// Returns the formatted string value for the passed column index.
	// column indexes are 1-based.
	// Passing -1 for the column index indicates to get the default
	// item from the vector.  This default item is incremented with
	// successive calls
	String getItemData (int column, Formatter formatter, Locale locale, TimeZone timezone) {
		String data = null;
		Object obj = getItemValue(column);
		// A missing column gives null rather than an empty string.
		if (obj != null) {
			data = formatValue(obj, formatter, locale, timezone);
		}
		return data;
	}

	//////////////////////////////////////////////////////
	//    All methods for DocumentContext follow here    //
	//////////////////////////////////////////////////////

	public String getUNID () {
		String ret = null;
		try {
			ret = i_currEntry.getUniversalID();
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		return ret;
	}

	public String getNoteID () {
		String ret = null;
		try {
			ret = i_currEntry.getNoteID();
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		return ret;
	}

	public Document getDocument () {
		Document doc = null;
		try {
			doc = i_currEntry.getDocument();
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		return doc;
	}

	// Returns the string data for the passed items
	public String getItemData (String itemName, Formatter formatter, Locale locale, TimeZone timezone) throws DominoTagException {
		// Without a backing document this returns an empty string, not null.
		String data = "";

		// First, get the backend doc handle
		Document doc = getDocument();
		if (doc != null) {
			data = Util.getFormattedItemData (i_dbData.getSessionData(), doc, itemName, formatter, locale, timezone, i_thisTag);
		}

		return data;
	}

	// Returns true if an item exists for the given item name
	public boolean hasItem (String itemName) {
		boolean ret = false;
		try {
			Document doc = getDocument();
			if (doc != null) {
				ret = doc.hasItem(itemName);
			}
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		return ret;
	}

	// Returns the indent level of the current row
	public int getIndent () {
		int indent = 0;
		try {
			indent = i_currEntry.getIndentLevel();
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		return indent;

	}

	// Returns the dbdata object for this viewloop
	public DbData getDbData () {
		return i_dbData;
	}

	// Pass the loop the first visible ID
	public void setTopUnid (String top) {
		i_loop.setTopUnid(top);
	}

	// Pass the loop the last visible ID
	public void setBotUnid (String bot) {
		i_loop.setBotUnid(bot);
	}

	// Returns whether the loop uses page numbers
	public boolean getUsepagenumbers () {
		return i_loop.getUsepagenumbers();
	}

	// Pass the loop the first visible pos
	public void setTopPos (String top) {
		i_loop.setTopPos(top);
	}

	// Pass the loop the last visible pos
	public void setBotPos (String bot) {
		i_loop.setBotPos(bot);
	}

}
