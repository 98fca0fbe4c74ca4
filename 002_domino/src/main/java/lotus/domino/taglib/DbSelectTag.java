package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Database;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.ViewEntry;
import lotus.domino.ViewNavigator;

/**
*  This tag does not have a corresponding class in the R5 API. Instead, it represents
*  one <SELECT>...</SELECT> combination where the data is retrieved from one
*  Domino view or Domino database. DominoSelect tag consists of an initial tag
*  with attributes that decide the display of listbox, followed by the closing
*  tag.
*/
public class DbSelectTag extends SelectTag implements BodyTag {

	boolean b_hasFill = false;
	Vector i_options = null;
	
	// Data Source Resolution
	String i_id = null;
	DbData i_dbData = null;
	Database i_db = null;
	boolean i_termDB = false;
	String i_view = null;
	
	// Internal Properties
	String i_name = null;

	// Database Data Source Properties	
	String i_server = null;
	String i_dbname = null;
	String i_user = null;
	String i_password = null;
	String i_host = null;
	
	// Selection of the entries to list
	int i_maxCount = 0;
	String i_key = null;
	String i_category = null;
	String i_query = null;
	String i_formula = null;
	String i_selected = null;

	// Column to text expression for methodical retrieval of data
	String i_displayItem = null; // Choose the field to be displayed.
	String i_valueItem = null; // The value to be submitted after "Go".

	// Flag to indicate whether DominoForm object exists or not
	boolean b_DominoForm = true;
	
	// reuse the generated tag
	OptionTag i_opt = new OptionTag();

	static final String JS_FILL_FUNCTION_NAME = "{0}FillOnChange()";
	static final String JS_FILL_FUNCTION_PREFIX = "	{";
	static final String JS_FILL_FUNCTION_DEF = "	function {0} ";
	static final String JS_FILL_IF_START_0 = "		if( ";
	static final String JS_FILL_IF_START_1 = "DominoForm.elements[\"{0}\"].options[";
	static final String JS_FILL_IF_START_2 = "DominoForm.elements[\"{0}\"].selectedIndex].value != \"\" )";
	static final String JS_FILL_SUBMIT = "			selfNavigate();";
	static final String JS_FILL_IF_END = "		}";
	static final String JS_FILL_FUNCTION_SUFFIX = "	}\n";
	static final String DEFAULT_KEY = "dbselect.default";

	public void init() throws JspException {
		DatabaseSource ds = getDatabaseSource();
		// Explicit connection attributes, or no enclosing data source, make this tag open its own
		// DbData. i_termDB marks it as owned, so onTagTerm terms it. Otherwise the enclosing
		// source's DbData is borrowed and never termed here.
		if (ds == null || i_dbname != null  || i_server != null  || i_host != null  || i_user != null) {
			i_dbData = new DbData();
			i_dbData.setTag(this);
			i_dbData.setName(i_dbname);
			i_dbData.setServer(i_server);
			i_dbData.setUser(i_user);
			i_dbData.setPassword(i_password);
			i_dbData.setHost(i_host);
			i_termDB = true;
			i_dbData.init();
		} else {
			i_dbData = ds.getDbData();
			// Copies the name from the shared source so the debug output shows the database
			// actually used.
			i_dbname = i_dbData.getName();
		}	
		i_db = i_dbData.getDatabase();
		
		// Falls back to i_name when no itemname attribute was given.
		if(i_itemName == null)
			i_itemName = i_name;
	}
	
	protected String getShortName() {
		return "<domino:dbselect>";
	}
	
	public void setSelected(String selected) {
		super.i_properties.put("selected", selected);
	}

	public void setDisplayfld(String displayfld) {
		super.i_properties.put("displayField", displayfld);
	}

	//Parameters to specify the location of the view .
	public void setView(String view) {
		i_view = view;
	}

	public void setQuery(String query) {
		i_query = query;
	}

	public void setKey(String key) {
		i_key = key;
	}

	public void setCategory(String category) {
		i_category = category;
	}

	public void setMax(String maxCount) throws DominoTagException {
		// A null max leaves 0, which means no limit everywhere i_maxCount is tested.
		if (maxCount != null)
			i_maxCount = intValue(maxCount, "max");
	}

	public void setDbserver(String server) {
		i_server = server;
	}

	public void setDbname(String dbname) {
		i_dbname = dbname;
	}

	public void setUser(String user) {
		i_user = user;
	}

	public void setPassword(String password) {
		i_password = password;
	}

	public void setHost(String host) {
		i_host = host;
	}

	public void setDisplayitem(String displayitem) {
		i_displayItem = displayitem;
	}

	public void setValueitem(String valueitem) {
		i_valueItem = valueitem;
	}

	public void setFormula(String formula) {
		i_formula = formula;
	}

	public void setItemname(String itemname) {
		i_itemName = itemname;
	}

	protected String getDebugDesc() {
		DomStringBuffer sb = new DomStringBuffer();

		sb.append(getShortName());
		Enumeration e = super.i_properties.propertyNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			sb.append("\n\t"); sb.append(name); sb.append("="); sb.append(super.i_properties.getProperty(name, ""));
		}
		if (i_view != null) {
			sb.append("\n\tview="); sb.append(i_view);
		}
		if (i_server != null) {
			sb.append("\n\tdbserver="); sb.append(i_server);
		}
		if (i_dbname != null) {
			sb.append("\n\tdbname="); sb.append(i_dbname);
		}
		if (i_user != null) {
			sb.append("\n\tuser="); sb.append(i_user);
		}
		if (i_password != null) {
			sb.append("\n\tpassword=********");
		}
		if (i_host != null) {
			sb.append("\n\thost="); sb.append(i_host);
		}
		if (i_maxCount != 0) {
			sb.append("\n\tmax="); sb.append(i_maxCount);
		}
		if (i_key != null) {
			sb.append("\n\tkey="); sb.append(i_key);
		}
		if (i_query != null) {
			sb.append("\n\tquery="); sb.append(i_query);
		}
		if (i_formula != null) {
			sb.append("\n\tformula="); sb.append(i_formula);
		}

		sb.append("\n");

		return sb.toString();
	}

	/**
	 * On a valid save, the request value is written into the document item before the body
	 * renders. The data type comes from the datatype attribute, else from the existing item, else
	 * TEXT.
	 */
	public int dominoStartTag() throws JspException {
		FormTag form = getFormTag();
		init();
		if (form != null && i_itemName != null) {
			try {	
				 HttpServletRequest request = (HttpServletRequest)pageContext.getAttribute(PageContext.REQUEST);
			
				FormData formdata = form.getFormData();
				int dataType = lotus.domino.Item.TEXT;
				lotus.domino.Item item = formdata.getDocument().getFirstItem(i_itemName);
				if(i_strDataType != null)
					dataType = Util.mapToDominoType(i_strDataType);
				else
					if(item != null)
						dataType = item.getType();
					
				// -1 marks a datatype name that could not be mapped.
				if (dataType == -1)
					logException("err.invaliddatatype", getShortName());
					
				println(getShortName() + " data type is " + dataType);			
	
				// If we are in save mode and the form is valid, update the value(s)
				// of the item.
				if ( form.isSaving() && form.isValid()) {				
					String strItemValue = getCurrentValues(request);
					println(getShortName() + " request to save data " + strItemValue);					
					Object value = formdata.convertToValue(strItemValue, dataType, i_mvEditSeparator, resolveLocale(), resolveTimeZone() );	
					if( value != null ) {
						item = formdata.updateItem( i_itemName, dataType, value );	
						if( item == null)
							println(getShortName() + " failed to update " + getName() + " with " + strItemValue);
					} else
						println(getShortName() + " failed to update " + getName() + " with " + strItemValue);
				}
			} catch (NotesException e) {
				logException(e);
			}
		}
		// The body is buffered so dominoAfterBody can write it between the select open and close
		// tags.
		return EVAL_BODY_BUFFERED;
	}

	public int dominoAfterBody() throws JspException {
		try {
			FormTag form = getFormTag();
			// Without an enclosing form, options are written as plain HTML and fill scripting is
			// turned off.
			if (form == null) { 
				b_DominoForm = false; 
				b_hasFill = false;
			}

			JspWriter out = getOut();

			// a multiple select never fills other fields
			Properties prop = new Properties(super.i_properties);
			if (Util.boolValue(prop.getProperty("multiple", "false"))) b_hasFill = false;
				
			if (b_hasFill && form.isEditMode()) {
				printFillCode(out);
				// With namespace "ns" and name "city" the handler becomes nscityFillOnChange().
				prop.put("onchange", Resource.format(JS_FILL_FUNCTION_NAME, (i_nameSpace == null ? "" : i_nameSpace) + prop.getProperty("name")));
			}

			// Set here, after init, because option ids and the request lookup depend on it.
			i_name = prop.getProperty("name");

			i_selected = getSelectedItem();
			println("selected item is " + i_selected);

			// The select element is written only in edit mode or outside a form; read mode prints
			// a formatted list instead.
			if ((form == null) || (form != null && form.isEditMode())) {
				// body of the DbSelectTag object is a <SELECT> tag
				out.println(HTML.selectOpen(prop, i_nameSpace));
			}

			// -1 means no column was requested. Positions are 1-based to match the counter in
			// processViewEntry.
			int displayCol = -1;
			int valueCol = -1;

			lotus.domino.View v = i_db.getView(i_view);
			println("got the view");

			if (v == null && i_view != null)
				logException("err.view_not_found", i_view);

			if (i_displayItem != null && v != null) {
				displayCol = getColumnPosition(v, i_displayItem);
				println("Display item col id is : " + displayCol);

				if (displayCol == -1) {
					logException("err.field_not_found", i_displayItem);
				}
			}

			if (i_valueItem != null && v != null) {
				valueCol = getColumnPosition(v, i_valueItem);
				println("value item col id is : " + valueCol);
				if (valueCol == -1) {
					logException("err.field_not_found", i_valueItem);
				}
			}
			
			lotus.domino.ViewEntryCollection vec = 	null;
			lotus.domino.DocumentCollection dc = 	null;

			// create and configure an <OPTION> tag to place at the head of the SELECT list
			// as required:
			//    - if size property is not specified display a default value
			//    - if size = 1 (again it is not a multiple select)
			createSelectOption();

			// Without a view, every document is listed, display text comes from the displayitem
			// item, and the value is the universal ID. The column positions are not used.
			if (i_view == null) {
				//view = null is valid.
				dc = i_db.getAllDocuments();
				processData(dc);
			} else {
				// The full-text search narrows the view before entries are read; i_maxCount is
				// also passed as the hit limit.
				if (i_query != null)
					v.FTSearch(i_query, i_maxCount);

				// A key takes precedence over a category, and a category over listing all entries.
				if (i_key != null) {
					vec = v.getAllEntriesByKey(i_key);
					processData(vec, displayCol, valueCol);
				} else if (i_category != null) {
					ViewNavigator vn = v.createViewNavFromCategory(i_category);
					processData(vn, displayCol, valueCol);
					vn.recycle();
				} else {
					vec = v.getAllEntries();
					processData(vec, displayCol, valueCol);
				}
			}

			if (form != null && !form.isEditMode())
				out.print(generateFormattedList());

			if (bodyContent != null)
				bodyContent.writeOut(out);
			
			if ((form == null) || (form != null && form.isEditMode())) {
				// write out the closing </SELECT> tag
				out.println(HTML.selectClose());
			}
			
			if (vec != null) vec.recycle();
			if (dc != null) dc.recycle();
			
		} catch (IOException e) {
			logException(e);
		} catch (NotesException e) {
			logException(e);
		}
		return SKIP_BODY;
	}

	private void createSelectOption() throws JspException {

		boolean bDefault = false;
		// Display 'Select a value', if size property is not specified or
		// if it is 1 (signifying it is not multiple valued).

		String size = super.i_properties.getProperty("size");
		
		// A default prompt option is added first, with an empty value and index 0, when size is
		// absent or "1".
		if (size == null) {
			bDefault = true;
		} else {
			println(size + " is the value of size, and size does matter");
			if (size.equals("1"))
				bDefault = true;
		}
		if (bDefault) {
			String propString = Resource.getString(resolveLocale(), DEFAULT_KEY);
			createOptionTag(propString, "", 0);
		}
	}

	/**
	 * Process ONE ViewEntry	
	 */
	private void processViewEntry(ViewEntry ve, int displayCol, int valueCol, int index)
			throws NotesException, JspException 
	{
		String value = "";
		String display = "";
		// A formula replaces the column mapping. Each result element becomes an option whose
		// display and value are equal, and all options from one entry share the same index.
		if (i_formula != null) {
			Session s = i_dbData.getSession();
			Vector evalVector = s.evaluate(i_formula, ve.getDocument());
			processData(evalVector, index);
		} else {
			Vector colVector = ve.getColumnValues();
			int pos = 1;
			Enumeration cve = colVector.elements();
			while (cve.hasMoreElements()) {
				String columnValue = cve.nextElement().toString();
				// The counter starts at 1 to match ViewColumn positions; displayCol 2 takes the
				// second column value.
				if (pos == displayCol) display = columnValue;
				if (pos == valueCol) value = columnValue;
				pos++;
			}
			// Without a valueitem, the submitted value is the document's universal ID.
			if (valueCol == -1)
				value = ve.getDocument().getUniversalID();

			createOptionTag(display, value, index);
		}
	}

	private void processData(
		lotus.domino.ViewEntryCollection vec,
		int displayCol,
		int valueCol) throws JspTagException, JspException 
	{
		try {
			ViewEntry ve = vec.getFirstEntry();
			int index = 1;
			while (ve != null) {
				processViewEntry(ve, displayCol, valueCol, index);				
				index++;
				// With max 3, entries 1 to 3 become options, index reaches 4, and a "More..."
				// option with value "more" and index 4 ends the list.
				if (i_maxCount != 0 && index > i_maxCount) {
						// To enable "More..." processing
						createOptionTag("More...", "more", index);
						ve.recycle();	// cleanup current entry
						break;
				}

				// The next entry is fetched while the current one is still live; only then is the
				// current one recycled.
				ViewEntry veNext = vec.getNextEntry();
				ve.recycle();	// cleanup processed entry
				ve = veNext;
			}
		} catch (NullPointerException e) {
			logException(e);
		} catch (NotesException e) {
			logException(e);
		}
	}
	
	private void processData(
		ViewNavigator vn,
		int displayCol,
		int valueCol) throws JspTagException, JspException 
	{
		try {
			lotus.domino.ViewEntry ve = vn.getFirst();
			int index = 1;
			while (ve != null) {
				// A view nav entry might not be valid (ie:  encountered while
				// scrolling toward a collection of categorized views)
				if (ve.isValid()) {
					processViewEntry(ve, displayCol, valueCol, index);
					index++;
					if (i_maxCount != 0 && index > i_maxCount) {
							// To enable "More..." processing
							createOptionTag("More...", "more", index);
							ve.recycle();
							break;
						}
				}					
				ViewEntry veNext = vn.getNext();
				ve.recycle();
				ve = veNext;
			}
		} catch (NullPointerException e) {
			println(e.toString());
		} catch (NotesException e) {
			logException(e);
		}
	}

	private void processData(lotus.domino.DocumentCollection dc)
		throws JspTagException, JspException {
		try {
			lotus.domino.Document doc = dc.getFirstDocument();
			int index = 1;
			Session s = i_dbData.getSession();
			while (doc != null) {
				if (i_formula != null) {	
					Vector evalVector = s.evaluate(
						i_formula,
						doc);
					processData(evalVector, index);
				} else {
					String value = "";
					String display = "";
					doc.getItems();
					boolean bhasItem = doc.hasItem(i_displayItem);
					if (!bhasItem) {
						logException("err.field_not_found", i_displayItem);
					}
					Item item = doc.getFirstItem(i_displayItem);
					display = item.getText();
					item.recycle();
					value = doc.getUniversalID();
					createOptionTag(display, value, index);
				}
				index++;
				if (i_maxCount != 0 && index > i_maxCount) {
					//To enable "More..."
					createOptionTag("More...", "more", index);
					break;
				}
				doc = dc.getNextDocument();
			}
			dc.recycle();
		} catch (NullPointerException e) {
			println(e.toString());
		} catch (NotesException e) {
			logException(e);
		}
	}

	private void processData(Vector vec, int index)
		throws JspTagException, JspException {
		try {
			Enumeration ev = vec.elements();
			while (ev.hasMoreElements()) {
				String value = "";
				String display = "";
				// Elements are cast to String, so the formula is expected to return text.
				String val = (String) ev.nextElement();
				value = val;
				display = val;
				println("\n\tdisplay text->" + display + "\n\tvalue->" + value);
				createOptionTag(display, value, index);
			}
		} catch (NullPointerException e) {
			println(e.toString());
		}
	}

	/**
	 * Titles match without regard to case. If several columns share a title, the last one wins; -1
	 * means none matched.
	 */
	private int getColumnPosition(lotus.domino.View v, String strColName)
		throws NotesException {
		int colPos = -1;
		Vector columns = v.getColumns();
		for (Enumeration e = columns.elements(); e.hasMoreElements();) {
			lotus.domino.ViewColumn vc = (lotus.domino.ViewColumn) e.nextElement();
			String strViewTitle = vc.getTitle();
			if (strViewTitle.compareToIgnoreCase(strColName) == 0) {
				colPos = vc.getPosition();
			}
		}
		return colPos;
	}

	private boolean isColumnSorted(lotus.domino.View v, int columnIndex) {
		try {
			lotus.domino.ViewColumn vc = v.getColumn(columnIndex);
			if (vc == null) {
				return false;
			} else {
				return vc.isSorted();
			}
		} catch (NotesException e) {
			println(e.toString());
		}
		return false;
	}

	// Call this anytime during the proccessing of the body of this tag...
	private void createOptionTag(String display, String value, int index)
		throws JspException {
		// Set the selected attribute on this Option Tag if the tag is 
		// in a DominoForm and the current Option Tag is the the selected
		// item.
		boolean selected = false;
		
		// One OptionTag is reused for every option, so its context and parent are set again on
		// each call.
		i_opt.setPageContext(getPageContext());
		i_opt.setParent(this);

		i_opt.setValue(value);		// attribute
		// Name "city" and index 3 give the id "city_3".
		i_opt.setId(i_name + "_" + index);	
		i_opt.setDisplay(display);		// body of tag

		if (b_DominoForm && isSelectedItem(value)) {
			i_opt.setSelected("true");	// attribute
			selected = true;
		}		
		println("-->" + getShortName() + "display=" + display + "\tvalue=" + value);
		if (b_DominoForm) {
			// run the full tag life cycle of the reused option tag
			i_opt.doStartTag();
			i_opt.setBodyContent(getPageContext().pushBody());
			i_opt.doInitBody();
			i_opt.doAfterBody();
			getPageContext().popBody();
			i_opt.doEndTag();
		} else {
			try {
				// Execute the tag directly without attempting to
				// access Domino form object.
				JspWriter out = getOut();				
				// Outside a form, the option markup is written directly and onTagTerm readies the
				// reused tag for the next option.
				String strOptionTag = HTML.optionOpen(i_opt.i_properties, selected, i_nameSpace);
				strOptionTag += display;
				out.println(strOptionTag + HTML.optionClose());
				i_opt.onTagTerm();
			} catch (IOException e) {
				logException(e);
			}
		}
	}

	/**
	 * Called for each fill field. It groups items by target in i_fillHash, sets b_hasFill so the
	 * fill script is written, and registers this select's data source with the page's FormFill.
	 */
	void addFill(String target, String itemName) {
		println("!!!Entered addFill ");
		Vector fillFields = (Vector)super.i_fillHash.get(target);
		if (fillFields == null) {
			fillFields = new Vector();
			super.i_fillHash.put(target, fillFields);
		}
		b_hasFill = true;
		DbFillItem fieldItem = new DbFillItem(target, itemName);
		fieldItem.setParent(super.i_properties.getProperty("name"));

		try {
			FormFill ff = FormFill.get(getPageContext());

			ff.add(fieldItem);
			ff.createDbEntry(
				super.i_properties.getProperty("name"),
				i_dbData.getServer(),
				i_dbData.getName(),
				i_view,
				i_key,
				i_formula);
		} catch (DominoTagException e) {
			println("unable to process FormFill object");
		}
	}
	
	public boolean isSelectedItem(String item, String value) {
		// Default to Item name.
		if(item == null)
			item = i_itemName;

		println(getShortName() + "the item is " + item);
		return super.isSelectedItem(item, value);
	}
	
	// Return the value that's supposed to indicate currently selected item
	protected String getSelectedItem() {
		// Check to see if "selected" attribute is set on the select tag.
		String selectedAttr = super.i_properties.getProperty("selected");

		// if the tag explicitly specifies the selected element then return the specified value.
		if( selectedAttr != null)
			return selectedAttr;
		
		// else retrieve the selected element from request
		return getRequestParameter(i_name);
	}
	
	/**
	 * Writes the fill arguments and onchange handler; with no namespace and name "city" the first
	 * line is DominoArgs['formfill']=escape('city');
	 */
	private void printFillCode(JspWriter out) throws IOException, DominoTagException {
		String name = super.i_properties.getProperty("name");
		out.println(HTML.scriptOpen());

		if (b_hasFill) {
			DomStringBuffer sb = new DomStringBuffer();
		    if (i_nameSpace != null) sb.append(i_nameSpace);
		    sb.append("DominoArgs['");
		    sb.append("formfill");
		    sb.append("']=escape('");
		    if (i_nameSpace != null) sb.append(i_nameSpace);
		    sb.append(name);
		    sb.append("');");
			out.println(sb.substring(0, sb.length()));
			sb.setLength(0);
			
			// if there is no associated form - we can't do dhtml - everything
			// that follows is related to scripting to the dom
			if (getFormTag() == null) return;

			// The handler submits only when the chosen option has a non-empty value, so the
			// default prompt does not navigate.
			out.println(Resource.format(JS_FILL_FUNCTION_DEF, Resource.format(JS_FILL_FUNCTION_NAME, (i_nameSpace == null ? "" : i_nameSpace) + name)));
			out.println(JS_FILL_FUNCTION_PREFIX);
			sb.append(JS_FILL_IF_START_0);
			if (i_nameSpace != null) sb.append(i_nameSpace);
			sb.append(JS_FILL_IF_START_1);
			if (i_nameSpace != null) sb.append(i_nameSpace);
			sb.append(JS_FILL_IF_START_2);
			out.println(Resource.format(sb.toString(), (i_nameSpace == null ? "" : i_nameSpace) + name));
			out.println("		{");
			if (i_nameSpace != null) {
				out.print("			");
				out.print(i_nameSpace);
				out.print("selfNavigate();");
			} else {
				out.println(JS_FILL_SUBMIT);
			}
			out.println(JS_FILL_IF_END);
			out.println(JS_FILL_FUNCTION_SUFFIX);
		} else {
			// no fill: emit the tag's own onchange handler
			String onchange_prop = super.i_properties.getProperty("onchange");
            if (onchange_prop != null) out.println(onchange_prop);
		}

		out.println(HTML.scriptClose());
	}

	/**
	 * Return the Database Object which is associated with this tag.
	 */
	public Database getDb() {
		return i_db;
	}

	public int dominoEndTag() throws JspException {
		if (i_bodyText == null)
			dominoAfterBody();
		return super.dominoEndTag();
	}

	/**
	 * Releases the reused option tag.
	 */
	public void release() {
		println("dbSelectTag:release called");
		// Drops the reused option tag; the instance is not used again after release.
		i_opt = null;
		super.release();
	}

	protected void onTagInit() {
		super.onTagInit();
		// Resets every per-use field so a reused tag instance starts with no state from its
		// previous use.
		b_hasFill = false;
		i_options = null;
		i_id = null;
		i_dbData = null;
		i_db = null;
		i_termDB = false;
		i_view = null;
		i_name = null;
		i_server = null;
		i_dbname = null;
		i_user = null;
		i_password = null;
		i_host = null;
		i_maxCount = 0;
		i_key = null;
		i_category = null;
		i_query = null;
		i_formula = null;
		i_selected = null;
		i_displayItem = null;
		i_valueItem = null;
		b_DominoForm = true;
	}

	/**
	 * Terms the DbData only when this tag created it; a borrowed source is left to its owner.
	 */
	public void onTagTerm() {
		// Release any references to memory / objects allocated by the tag.

		// Release Domino Database Source if the tag owns it
		if (i_termDB) { i_dbData.term(); i_dbData = null; }
		i_db = null;

		// Release the vector of <option> object
		i_options = null;

		super.onTagTerm();
	}
}
