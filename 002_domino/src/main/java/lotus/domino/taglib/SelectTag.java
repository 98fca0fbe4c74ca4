package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * Renders a select for a Domino item inside domino:form. In edit mode it writes an HTML select
 * around the buffered option bodies. In display mode it writes a formatted list of the selected
 * entries. On a valid save it writes the request values back to the item.
 */
public class SelectTag extends DominoBodyTag implements BodyTag {
	protected String getShortName() {
		return "<domino:select>";
	}

	protected String getDebugDesc() {
		DomStringBuffer buf = new DomStringBuffer();
		buf.append(getShortName());
		Enumeration names = i_properties.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			buf.append("\n\t");
			buf.append(name);
			buf.append("=");
			buf.append(i_properties.getProperty(name, ""));
		}
		buf.append("\n");
		return buf.toString();
	}

	/**
	 * Created in onTagInit and dropped in onTagTerm. Every attribute setter writes here, so this
	 * must exist before attributes are set.
	 */
	Properties i_properties = null;
	Hashtable i_fillHash = null;
	String i_itemName = null;
	String i_defaultFormula = null;
	String i_defaultValue = null;
	Vector i_Values = null;
	String i_strDataType = null;
	boolean i_multiValue = false;
	String i_mvEditSeparator = ",;";
	String i_mvDisplaySeparator = ";";
	String i_format = "<LI>";
	Locale i_resolvedLocale = null;
	TimeZone i_resolvedTimeZone = null;

	/**
		For setting arbitrary HTML attributes
	*/
	public void setAccesskey(String s) {
		i_properties.put("accesskey", s);
	}

	public void setAlign(String s) {
		i_properties.put("align", s);
	}

	public void setDatafld(String s) {
		i_properties.put("datafld", s);
	}

	public void setDatasrc(String s) {
		i_properties.put("datasrc", s);
	}

	public void setDisabled(String s) {
		i_properties.put("disabled", s);
	}

	public void setMultiple(String s) throws DominoTagException {
		i_properties.put("multiple", s);
	}

	public void setName(String s) throws DominoTagException {
		i_properties.put("name", nameValue(s, "name"));
	}

	public void setSize(String s) {
		i_properties.put("size", s);
	}

	public void setTabindex(String s) {
		i_properties.put("tabindex", s);
	}

	public void setTitle(String s) {
		i_properties.put("title", s);
	}

	public void setType(String s) {
		i_properties.put("type", s);
	}

	public void setUsemap(String s) {
		i_properties.put("usemap", s);
	}

	public void setValue(String s) {
		i_properties.put("value", s);
	}

	// use compiler-validated methods rather than reflection
	public void setOnafterupdate(String s) {
		i_properties.put("onafterupdate", s);
	}

	public void setOnbeforeupdate(String s) {
		i_properties.put("onbeforeupdate", s);
	}

	public void setOnblur(String s) {
		i_properties.put("onblur", s);
	}

	public void setOnchange(String s) {
		i_properties.put("onchange", s);
	}

	public void setOnclick(String s) {
		i_properties.put("onclick", s);
	}

	public void setOndblclick(String s) {
		i_properties.put("ondblclick", s);
	}

	public void setOndragstart(String s) {
		i_properties.put("ondragstart", s);
	}

	public void setOnfocus(String s) {
		i_properties.put("onfocus", s);
	}

	public void setOnhelp(String s) {
		i_properties.put("onhelp", s);
	}

	public void setOnkeydown(String s) {
		i_properties.put("onkeydown", s);
	}

	public void setOnkeypress(String s) {
		i_properties.put("onkeypress", s);
	}

	public void setOnkeyup(String s) {
		i_properties.put("onkeyup", s);
	}

	public void setOnmousedown(String s) {
		i_properties.put("onmousedown", s);
	}

	public void setOnmousemove(String s) {
		i_properties.put("onmousemove", s);
	}

	public void setOnmouseout(String s) {
		i_properties.put("onmouseout", s);
	}

	public void setOnmouseover(String s) {
		i_properties.put("onmouseover", s);
	}

	public void setOnmouseup(String s) {
		i_properties.put("onmouseup", s);
	}

	public void setOnrowenter(String s) {
		i_properties.put("onrowenter", s);
	}

	public void setOnrowexit(String s) {
		i_properties.put("onrowexit", s);
	}

	public void setOnselectstart(String s) {
		i_properties.put("onselectstart", s);
	}

	public void setOnresize(String s) {
		i_properties.put("onresize", s);
	}

	/**
	 Supply the Domino item name. Only required if the item name is different from
	 the HTML name.
	 @param s The item name of this select element.
	 Default setting: HTML name
	*/
	public void setItemname(String s) {
		i_itemName = s;
	}

	/**
	 Set the data type to use when writing the data element.
	 @param s The data type of this select element.
	 Default setting: type of the existing Domino item, otherwise text
	*/
	public void setDatatype(String s) {
		i_strDataType = s;
	}

	/**
	 * Falls back to the HTML name attribute when no itemname is given.
	 */
	public String getItemName() {
		return (i_itemName != null) ? i_itemName : (String) i_properties.get("name");
	}

	/**
	 Set the default value for the select to use if the domino item is not found.
	 @param s default value for the select.
	 e.g., defaultvalue="my default value"
	*/
	public void setDefaultvalue(String s) {
		i_defaultValue = s;
	}

	/**
	 Set the default formula for the select to use.
	 @param s default formula expression to use if no such Domino item exists.
	 e.g., defaultformula="MyFormulaName"
	*/
	public void setDefaultformula(String s) {
		i_defaultFormula = s;
	}

	public String getName() throws DominoTagException {
		String name = i_properties.getProperty("name");
		if (name == null) {
			logException("err.missing_name");
		}
		return name;
	}

	/**
	 @return the default value of the form control, or null if none was set.
	*/
	public String getDefaultValue() throws DominoTagException {
		return i_defaultValue;
	}

	/**
	 This method sets the format of the concatenated string created for display mode.
	 @param s String HTML format of concatenated string.
	 e.g., format="&lt;br&gt;"
	*/
	public void setFormat(String s) {
		if (s != null) {
			i_format = s;
		}
	}

	/**
	 Is the data multi valued?
	 @param s string which determines if the field's data contains a list of values.
		 e.g., multivalue="true"
	*/
	public void setMultivalue(String s) throws DominoTagException {
		if (s != null) {
			i_multiValue = boolValue(s, "multivalue");
			if (i_multiValue) {
				setMultiple(s);  // can't distinguish folded case of "true", so pass it on
			}
		}
	}

	public void setMultivalue(boolean mv) throws DominoTagException {
		i_multiValue = mv;
		if (i_multiValue) {
			setMultiple("true");  // can't distinguish case, so pick something
		}
	}

	/**
	 Specifies which separators are accepted when converting user input when data is multi valued.
	 @param s comma separated list of separators. Permitted values are blank, comma, semicolon, colon.
	 (default is ,;)
	*/
	public void setMveditseparator(String s) throws DominoTagException {
		// Each comma-separated token goes through Util.separatorValue, and the results are
		// concatenated. A token yielding null or a newline is reported and not added. The result
		// replaces the default ",;" entirely.
		if (s != null) {
			StringTokenizer st = new StringTokenizer(s, ",");
			String separators = "";
			while (st.hasMoreTokens()) {
				String sep = st.nextToken().trim();
				String sepci = Util.separatorValue(sep);
				if (sepci != null && !sepci.equals("\n")) {
					separators += sepci;
				}
				else {
					logException("err.invalid_attribute_value", "mveditseparator", getShortName(), "blank, comma, semicolon, colon", sep);
				}
			}
			i_mvEditSeparator = separators;
		}
	}

	/**
	 Specifies which separator to use when data is multi valued and displayed
	 @param s Multi value separator. Permitted values are blank, comma, semicolon, colon. Other values are rejected.	(default is ;)
	 e.g., blank
	*/
	public void setMvdisplayseparator( String s )
			throws DominoTagException {
		// Takes a single value. An invalid one is reported and not assigned.
		if (s != null) {
			String sep = Util.separatorValue(s);
			if (sep != null && !sep.equals("\n")) {
				i_mvDisplaySeparator = sep;
			}
			else {
				logException("err.invalid_attribute_value", "mvdisplayseparator", getShortName(), "blank, comma, semicolon, colon", s);
			}
		}
	}

	public int dominoStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest)
				pageContext.getAttribute("javax.servlet.jsp.jspRequest");
		FormTag formTag = getFormTag();
		if (formTag == null) {
			logException("err.invalid_context", "domino:select", "domino:form");
		}

		// Resolved once, before the body runs, because isSelectedItem and generateFormattedList
		// use them for matching and formatting.
		i_resolvedLocale = resolveLocale();
		i_resolvedTimeZone = resolveTimeZone();

		try {
			FormData formData = formTag.getFormData();
			Document document = formData.getDocument();
			String itemName = getItemName();
			Item item = document.getFirstItem(itemName);

			// Type precedence: the datatype attribute, then the type of the existing item, then
			// Item.TEXT when neither exists.
			int dominoDataType;
			if (i_strDataType != null) {
				// user supplied a data type attribute
				dominoDataType = Util.mapToDominoType(i_strDataType);
			}
			else if (item != null) {
				// no user supplied data type - get it from the Domino item
				dominoDataType = item.getType();
			}
			else {
				dominoDataType = Item.TEXT;
			}
			// -1 marks a data type that could not be resolved.
			if (dominoDataType == -1) {
				logException("err.invaliddatatype", getShortName());
			}

			println(getShortName() + " data type is " + dominoDataType);

			// get the request name and value(s)
			if (formTag.isSaving()) {
				if (formTag.isValid()) {
					// form is valid
					String requestText = getCurrentValues(request);
					println(getShortName() + " request to save data " + requestText);

					Object value = formData.convertToValue(requestText, dominoDataType,
							i_mvEditSeparator, i_resolvedLocale, i_resolvedTimeZone);

					// A null conversion or a null result from updateItem is only reported through
					// println; no exception is raised here.
					if (value != null) {
						Item newItem = formData.updateItem(itemName, dominoDataType, value);
						if (newItem == null) {
							println(getShortName() + " failed to update " + getName() + " with " + requestText);
						}
					}
					else {
						println(getShortName() + " failed to update " + getName() + " with " + requestText);
					}
				}
			}
		}
		catch (NotesException notese) {
			logException(notese);
		}
		// Buffered so the option bodies collect in bodyContent. dominoAfterBody writes them
		// between the select open and close tags, or after the formatted list in display mode.
		return(EVAL_BODY_BUFFERED);
	}

	public int dominoAfterBody() throws JspException {
		try {
			String text = null;
			FormTag formTag = getFormTag();
			JspWriter out = getOut();
			// Uses i_properties as defaults, so the onchange replaced below changes only this
			// copy. printFillCode still reads the page's own onchange from i_properties.
			Properties props = new Properties(i_properties);

			// Only runs once addFill has registered at least one source value. The script is
			// written ahead of the element, and onchange is pointed at the generated function;
			// name "color" with no namespace gives colorFillOnChange().
			if (!i_fillHash.isEmpty()) {
				printFillCode(out);		// generate fill code
				props.put("onchange", Resource.format("{0}FillOnChange()", ((i_nameSpace == null) ? "" : i_nameSpace) + props.getProperty("name")));
			}

			// Write out the selectOpen tag
			if (formTag.isEditMode()) {
				out.print(HTML.selectOpen(props, i_nameSpace));
			}

		 	// Generate the list for display mode.
			if (!formTag.isEditMode()) {
				text = generateFormattedList();
				out.print(text);
			}

			// write out the option lists that were saved in the select tag's bodycontent buffer
			bodyContent.writeOut(out);

			if (formTag.isEditMode()) {
				out.print(HTML.selectClose());
			}
		}
		catch (IOException io) {
			logException(io);
		}
		return(SKIP_BODY);			// select do not repeat because options are controlling iterations
	}

	/**
	 Get current values that have been entered by the user for this select element. A list of one or more values.
	 @param request The request to get the user values from.
	 @return String currentValues concatenated string of user entered values.
	 Multiple entries will be separated by the edit separator.
	*/
	public String getCurrentValues(HttpServletRequest request)
			throws JspException {
		// Returns null when the request has no parameter under this name. Values are joined with
		// the whole edit separator string, so "a" and "b" with the default ",;" give "a,;b".
		DomStringBuffer currentValues = new DomStringBuffer();
		String[] values = DominoCmd.getRequestParameterValues(	pageContext, i_nameSpace,
						request, getName()
					 ) ;
		if (values == null) {
			return null;
		}

		// append each value separated by the edit separator
		for(int i=0; i < values.length ; i++) 	{
			currentValues.append(values[i]);
			if (i < values.length - 1) {
				currentValues.append(i_mvEditSeparator);
			}
		}

		return(currentValues.toString());
	}

	/**
	 * False when there is no form data or item name, and on Notes or JSP errors, which are only
	 * printed.
	 */
	public boolean isSelectedItem(String itemName, String value) {
		try {
			FormData formData = getFormTag().getFormData();
			println("$$$" + getShortName() + "isSelectedItem\n\t" + "itemName=" + itemName + "\t" + "value=" + value);
			if (formData == null) {
				return false;
			}
			if (itemName == null) {
				return false;
			}
			return formData.getItemMatch(itemName, value, i_resolvedLocale, i_resolvedTimeZone);
		}
		catch (NotesException saex) {
			println( saex.toString() );
		}
		catch (JspException jspe) {
			println( jspe.toString() );
		}

		return false;
	}

	public boolean isSelectedItem(String value) {
		return isSelectedItem(getItemName(), value);
	}

	class FillItem
	{
		String i_dest;
		String i_value;
		public FillItem(String dest, String value)
		{
			i_dest = dest;
			i_value = value;
		}
	}

	/**
	 * Collects, per source option value, the fields to set when that value is chosen. Several
	 * destinations for one source keep their insertion order.
	 */
	void addFill(String src, String dest, String value)
	{
		Vector v = (Vector) i_fillHash.get(src);
		if (v == null)
		{
			v = new Vector();
			i_fillHash.put(src, v);
		}
		v.addElement(new FillItem(dest, value));
	}

	static final String JS_FILL_FUNCTION_NAME = "{0}FillOnChange()";
	static final String JS_FILL_FUNCTION_DEF = "function {0} ";
	static final String JS_FILL_SELECT_VALUE_0 = "	var op = ";
	static final String JS_FILL_SELECT_VALUE_1 = "DominoForm.{0}.options[";
	static final String JS_FILL_SELECT_VALUE_2 = "DominoForm.{0}.selectedIndex].value;";
	static final String JS_FILL_IF_OP = "	if (op == \"{0}\") ";
	static final String JS_FILL_ELSEIF_OP = "	} else if (op == \"{0}\") ";
	static final String JS_FILL_SET_VALUE_0 = "		";
	static final String JS_FILL_SET_VALUE_1 = "DominoForm.{0}.value=\"{1}\";";
	static final String JS_FILL_FUNCTION_SUFFIX = "	}\n}";


	/**
	 * Emits one function per select. With name "color" and no namespace, the first statement is
	 * var op = DominoForm.color.options[DominoForm.color.selectedIndex].value; then one branch per
	 * source value sets each DominoForm.<dest>.value to its stored text. A namespace is prefixed
	 * to both DominoForm and the field name.
	 */
	private void printFillCode(JspWriter out) throws IOException
	{
		String name = i_properties.getProperty("name");
		out.println(HTML.scriptOpen());
		out.print(Resource.format(JS_FILL_FUNCTION_DEF, Resource.format(JS_FILL_FUNCTION_NAME, ((i_nameSpace == null) ? "" : i_nameSpace) + name)));
		out.println("{");

		DomStringBuffer buf = new DomStringBuffer();
		buf.append(JS_FILL_SELECT_VALUE_0);
		if (i_nameSpace != null) {
			buf.append(i_nameSpace);
		}
		buf.append(JS_FILL_SELECT_VALUE_1);
		if (i_nameSpace != null) {
			buf.append(i_nameSpace);
		}
		buf.append(JS_FILL_SELECT_VALUE_2);
		out.println(Resource.format(buf.substring(0, buf.length()), ((i_nameSpace == null) ? "" : i_nameSpace) + name));
		buf.setLength(0);

		// Hashtable key order is unspecified, so the branch order is too. The first key opens with
		// if, every later key with } else if.
		int i = 0;
		Enumeration e = i_fillHash.keys();

		buf.append(JS_FILL_SET_VALUE_0);
		if (i_nameSpace != null) {
			buf.append(i_nameSpace);
		}
		buf.append(JS_FILL_SET_VALUE_1);
		String fillFormat = buf.toString();	// save replacement format for all of the set value statements
		while (e.hasMoreElements())
		{
			String k = (String) e.nextElement();
			if (i == 0) {
				out.print(Resource.format(JS_FILL_IF_OP, k));
			}
			else {
				out.print(Resource.format(JS_FILL_ELSEIF_OP, k));
			}
			out.println("{");

			Vector v = (Vector) i_fillHash.get(k);
			Enumeration f = v.elements();
			while (f.hasMoreElements())
			{
				FillItem fi = (FillItem) f.nextElement();

				out.println(Resource.format(fillFormat, fi.i_dest, fi.i_value));
			}
			i++;
		}

		// Only called with a non-empty i_fillHash, so one branch is still open here; the suffix
		// closes it and the function.
		out.println(JS_FILL_FUNCTION_SUFFIX);

		// The onchange attribute now names the fill function, so the select's own onchange text is
		// written into this script block after the function.
		String pageOnChange = i_properties.getProperty("onchange");
		if (pageOnChange != null) {
			out.println(pageOnChange);
		}	// if there is another onchange handler, it needs to be invoked

		out.println(HTML.scriptClose());
	}

	/* The selected entries of an item are kept as a page attribute named
		after the item. This method returns true only the first time it is
		called for a given item on the page.
	*/
	public boolean isInitialEntry(String itemName) {
		// The first call stores an empty Vector under the item name, so later calls for that item
		// return false for the rest of the page. The item name shares the page-scope attribute
		// names.
		if (pageContext.getAttribute(itemName) == null) {	// if initial entry
			Vector entries = new Vector();
			pageContext.setAttribute(itemName, entries);
			return true;
		}
		return false;
	}

	/**
	 * Creates the list if isInitialEntry was never called; the attribute is set again either way.
	 */
	public void addSelectedEntry(String itemName, String text) {
		Vector entries = getSelectedEntries(itemName);
		if (entries == null) {
			entries = new Vector();
		}
		entries.add(text);
		pageContext.setAttribute(itemName, entries);
	}

	public Vector getSelectedEntries(String itemName) {
		return(Vector) pageContext.getAttribute(itemName);
	}

	public String generateFormattedList() throws DominoTagException {
		// Entries are looked up by the HTML name, not by getItemName().
		Vector entries = getSelectedEntries(getName());
		return Formatter.getFormatter(i_format).format(entries, i_resolvedLocale, i_resolvedTimeZone);
	}

	/**
	 * Tag handlers may be reused, so every field is restored to its default before each use.
	 */
	protected void onTagInit() {
		super.onTagInit();
		i_fillHash = new Hashtable();
		i_properties = new Properties();
		i_itemName = null;
		i_defaultFormula = null;
		i_defaultValue = null;
		i_Values = null;
		i_strDataType = null;
		i_multiValue = false;
		i_mvEditSeparator = ",;";
		i_mvDisplaySeparator = ";";
		i_format = "<LI>";
		i_resolvedLocale = null;
		i_resolvedTimeZone = null;
	}

	/**
	 * Separators and format are left as they are here; onTagInit restores them.
	 */
	protected void onTagTerm() {
		i_fillHash = null;
		i_properties = null;
		i_itemName = null;
		i_defaultFormula = null;
		i_defaultValue = null;
		i_Values = null;
		i_strDataType = null;
		i_multiValue = false;
		i_resolvedLocale = null;
		i_resolvedTimeZone = null;
		super.onTagTerm();
	}
}
