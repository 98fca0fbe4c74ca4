package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * What one validation tag leaves with its input (InputProxy): the outcome and message for the
 * summary, and the browser check. The check is written as the function
 * <ns><input>_<n>_check( control ), which returns bValid; subclasses write its body
 * (writeClientValidationCheck) and the helpers their class needs once (writeBaseClientFunctions).
 */
public class ValidationTagProxy {
	String i_namespace = "";
	String i_name = null;
	String i_message = null;
	String i_alertText = null;
	boolean i_isValid = true;
	boolean i_showAlert = false;
	boolean i_firstTagForClass = false;
	int i_counter = 0;

	public void setNamespace(String ns) { i_namespace = (ns == null ? "" : ns); }
	public void setName(String name) { i_name = name; }
	public void setMessage(String message) { i_message = message; }
	public String getMessage() { return i_message; }
	public void setIsValid(boolean valid) { i_isValid = valid; }
	public boolean isValid() { return i_isValid; }
	public void setIsFirstTagForClass(boolean first) { i_firstTagForClass = first; }
	public void setAlertText(String text) { i_alertText = text; }
	public void setShowAlert(boolean show) { i_showAlert = show; }
	public void setCounter(int counter) { i_counter = counter; }

	/**
	 * The input name and the tag's number on that input, for example "city_2". The message span
	 * of the tag has the id <ns>city_2_err.
	 */
	public String getUniqueName() {
		return i_name + "_" + i_counter;
	}

	/**
	 * Written inside <input>_validate( control ): a failed check shows the message span, raises
	 * the alert when asked, and clears bRet and the form's flag; a passed one hides the span.
	 * The input's flag, which dominoBlur reads, keeps the result so far.
	 */
	public void writeValidationFunctionCall(JspWriter out) throws IOException {
		String id = i_namespace + getUniqueName();
		out.println("\tif( " + id + "_check( control ) )");
		out.println("\t\tdominoShowError( \"" + id + "_err\", false ) ;");
		out.println("\telse {");
		out.println("\t\tdominoShowError( \"" + id + "_err\", true ) ;");
		if (i_showAlert)
			out.println("\t\talert( \"" + jsString(i_alertText != null ? i_alertText : i_message) + "\" ) ;");
		out.println("\t\tbRet = false ;");
		out.println("\t\tdomino_formValid = false ;");
		out.println("\t}");
		out.println("\tdomino_" + i_name + "Valid = bRet ;");
	}

	/**
	 * Writes the check function of this tag, preceded by the class helpers when this is the
	 * first tag of its class on the form.
	 */
	public void writeClientValidationFunction(JspWriter out, InputProxy input) throws IOException {
		if (i_firstTagForClass)
			writeBaseClientFunctions(out);
		out.println("function " + i_namespace + getUniqueName() + "_check( control ) {");
		out.println("\tvar bValid = true ;");
		writeClientValidationCheck(out, input, i_namespace);
		out.println("\treturn( bValid ) ;");
		out.println("}");
	}

	/**
	 * formPrefix comes before "DominoForm" when the check reads other fields of the form.
	 */
	public void writeClientValidationCheck(JspWriter out, InputProxy input, String formPrefix) throws IOException {
		writeClientValidationCheck(out, input);
	}

	public void writeClientValidationCheck(JspWriter out, InputProxy input) throws IOException {
	}

	public void writeBaseClientFunctions(JspWriter out) throws IOException {
	}

	/** Text for a double-quoted JavaScript string. */
	static String jsString(String s) {
		if (s == null)
			return "";
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "").replace("\n", "\\n");
	}
}
