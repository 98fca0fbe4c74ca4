/*
 * Implements the domino:view tag. Its attributes configure a ViewData holding the database, view,
 * key, search and depth settings. Nested viewloop and docloop tags get their loop, view and
 * database data from it through getViewLoop, getDocLoop, getView and getDbData. onTagInit creates
 * the data before any setter runs. dominoStartTag initializes the data, publishes the View under
 * id and opens a POST form named viewSelectForm that targets the current page. The body is
 * included unbuffered. dominoEndTag writes hidden fields, closes the form, emits a short script
 * and then terminates the data.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import lotus.domino.NotesException;
import lotus.domino.View;

/**
 * Tag handler for the Domino &lt;domino:view&gt; tag
 */
public class ViewTag extends DominoTag implements ViewLoopSource, DocLoopSource {

	static final String SELECTED_POSTFIX = "_selected";

	String i_id;
	/**
	 * Set by onTagInit and written by every attribute setter; onTagTerm sets it to null only after
	 * a successful term.
	 */
	ViewData i_data;

	public ViewTag () {
		super();
	}

	// ===== BEGIN TAG ATTRIBUTES =====

	protected String getShortName () {
		return "<domino:view>";
	}

	// getDebugDesc
	protected String getDebugDesc () {
		DomStringBuffer buf = new DomStringBuffer();
		buf.append(getShortName());
		if (i_id != null) {
			buf.append("\n\tid=");
			buf.append(i_id);
		}
		buf.append(i_data.getDebugDesc().toString());
		return buf.toString();
	}

	public void setId (String x) throws DominoTagException {
		i_id = idValue(x, "id");
	}

	public void setDbname (String x) {
		i_data.setDbName(x);
	}

	public void setDbserver (String x) {
		i_data.setDbServer(x);
	}

	public void setUser (String x) {
		i_data.setUser(x);
	}

	public void setPassword (String x) {
		i_data.setPassword(x);
	}

	public void setHost (String x) {
		i_data.setHost(x);
	}

	public void setViewname (String x) {
		i_data.setName(x);
	}

	public void setDefaultname (String x) {
		i_data.setDefaultName(x);
	}

	public void setKey (String x) {
		i_data.setKey(x);
	}

	/**
	 * A null attribute is ignored. A value that Util.separatorValue rejects is not stored, and an
	 * error listing the accepted choices is logged.
	 */
	public void setKeyseparator (String x) throws DominoTagException {
		if (x != null) {
			String val = Util.separatorValue(x);
			if (val != null) {
				i_data.setKeySeparator(val);
			}
			else {
				logException("err.invalid_attribute_value", "keyseparator", getShortName(), "blank, comma, semicolon, colon", x);
			}
		}
	}

	public void setKeytype (String x) throws DominoTagException {
		if (x != null) {
			i_data.setKeyTypeString(x);
		}
	}

	/**
	 * Each String form of a boolean or numeric attribute ignores null, converts the text and
	 * passes the result to its typed overload.
	 */
	public void setKeyexact (String x) throws DominoTagException {
		if (x != null) {
			setKeyexact (boolValue(x, "keyexact"));
		}
	}

	public void setKeyexact (boolean x) {
		i_data.setKeyExact(x);
	}

	public void setFtsearch (String x) {
		i_data.setFTSearch(x);
	}

	public void setMax (String x) throws DominoTagException {
		if (x != null) {
			setMax (intValue(x, "max"));
		}
	}

	public void setMax (int x) throws DominoTagException {
		i_data.setMax(x);
		// The value is stored first and then checked against a lower bound of 0; depth uses the
		// same bound.
		validateLimit("max", x, 0);
	}

	public void setToponly (String x) throws DominoTagException {
		if (x != null) {
			setToponly (boolValue(x, "toponly"));
		}
	}

	public void setToponly (boolean x) {
		i_data.setTopOnly(x);
	}

	public void setDepth (String x) throws DominoTagException {
		if (x != null) {
			setDepth (intValue(x, "depth"));
		}
	}

	public void setDepth (int x) throws DominoTagException {
		i_data.setDepth(x);
		validateLimit("depth", x, 0);
	}

	public void setCategory (String x) {
		i_data.setCategory(x);
	}

	public void setEnableselect (String x) throws DominoTagException {
		if (x != null) {
			setEnableselect (boolValue(x, "enableselect"));
		}
	}

	public void setEnableselect (boolean x) {
		i_data.setEnableSelect(x);
	}

	// ===== END TAG ATTRIBUTES =====

	public DbData getDbData () {
		return i_data.getDbData();
	}

	public ViewLoop getViewLoop () throws JspException {
		return i_data.getViewLoop();
	}

	public View getView () {
		return i_data.getView();
	}

	public DocLoop getDocLoop () throws JspException {
		return i_data.getDocLoop();
	}

	public int dominoStartTag () throws JspException {

		// This must come before getView below and before any nested loop tag, because they read
		// the View and loops from this data.
		i_data.init();

		if (i_id != null) {
			pageContext.setAttribute(i_id, i_data.getView());
		}

		// Output a <form> start tag and EVAL_BODY_INCLUDE
		try {
			JspWriter out = getOut();

			// Self-submit code is written before the form opens. The form then posts back to the
			// page name that DominoCmd derives from the page context.
			generateSelfSubmitCode (pageContext, out);

			Properties prop = new Properties();
			String uri = DominoCmd.getPageName (pageContext);
			prop.setProperty("name", "viewSelectForm");
			prop.setProperty("method", "POST");
			prop.setProperty("action", uri);
			out.println(HTML.formOpen(prop, i_nameSpace));
		}
		catch (IOException ie) {
			logException(ie);
		}

		// EVAL_BODY_INCLUDE writes the body straight into the open form, so the output of nested
		// loops lands inside it.
		return TagSupport.EVAL_BODY_INCLUDE;
	}

	public int dominoEndTag () throws JspException {

		try {
			JspWriter out = getOut();

			Properties prop = new Properties();
			String cacheName = i_data.getCacheVarName();
			DomStringBuffer buf = new DomStringBuffer();

			// Generate a hidden field to hold the cache variable
			prop.setProperty("name", cacheName);
			prop.setProperty("type", "hidden");
			// The cache variable's name and value are read here while the data is still live,
			// since term runs only after the script.
			prop.setProperty("value", i_data.getCacheVarValue());
			out.println(HTML.inputOpen(prop, false, i_nameSpace));

			// Generate a hidden field to hold the last DAS operation
			prop.setProperty("name", "das_op");
			// The same Properties object is reused, so type stays hidden and only name and value
			// change; das_op starts out empty.
			prop.setProperty("value", "");
			out.println(HTML.inputOpen(prop, false, i_nameSpace));

			out.println(HTML.formClose());

			out.println(HTML.scriptOpen());

			// Create a variable for the form
			if (i_nameSpace != null) {
				buf.append(i_nameSpace);
			}
			buf.append("DominoForm = document.");
			if (i_nameSpace != null) {
				buf.append(i_nameSpace);
			}
			buf.append("viewSelectForm;");
			out.println(buf.substring(0, buf.length()));
			// The buffer is cleared so it can build the second statement.
			buf.setLength(0);

			// Create a performSubmit method for this form that invokes
			// the form's submit method.
			if (i_nameSpace != null) {
				buf.append(i_nameSpace);
			}
			buf.append("DominoForm.performSubmit = ");
			if (i_nameSpace != null) {
				buf.append(i_nameSpace);
			}
			buf.append("DominoForm.submit;");
			out.println(buf.substring(0, buf.length()));

			out.println(HTML.scriptClose());
		}
		catch (IOException ie) {
			logException(ie);
		}

		// Now, terminate the viewdata object
		try {
			i_data.term();
		}
		catch (NotesException ne) {
			logException(ne);
		}

		return TagSupport.EVAL_PAGE;
	}

	protected void onTagInit () {
		super.onTagInit();
		i_id = null;
		setData(new ViewData());
		i_data = (ViewData)getData();
		return;
	}

	protected void onTagTerm () {
		// term runs only while the data still reports being initialized. If term throws a
		// NotesException, it is dumped and i_data is left in place.
		if (i_data.isInitialized()) {
			try {
				i_data.term();
				i_data = null;
			}
			catch (NotesException ne) {
				Dbg.dump(ne);
			}
		}
		super.onTagTerm();
	}

	public String getDojkey() {
		return i_data.getDojkey();
	}

	public void setDojkey(String dojkey) {
		i_data.setDojkey(dojkey);		
	}
}
