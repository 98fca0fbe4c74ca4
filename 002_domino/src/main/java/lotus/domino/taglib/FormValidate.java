package lotus.domino.taglib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
 * The validation state of one form: whether it may be saved, its inputs with their validation
 * tags (InputProxy, in the order met), and the client script that runs those checks.
 */
public class FormValidate {
	boolean i_valid = true;
	ArrayList i_inputs = new ArrayList();
	int i_summaryCount = -1;	// validations known when the summary tag ran, -1 before it ran

	public boolean isValid() {
		return i_valid;
	}

	public void markInvalid() {
		i_valid = false;
	}

	/**
	 * The proxy of the named input, created on first use.
	 */
	public InputProxy getInputProxy(String inputName, String ns) {
		for (Iterator it = i_inputs.iterator(); it.hasNext();) {
			InputProxy p = (InputProxy) it.next();
			if (p.getInputName().equals(inputName))
				return p;
		}
		InputProxy p = new InputProxy(inputName);
		i_inputs.add(p);
		return p;
	}

	/**
	 * The shared helpers, then the validate function of every input validated on the client.
	 */
	public void writeClientValidationFunctions(JspWriter out, String ns) throws IOException {
		out.println("var domino_formValid = true ;");
		out.println("function dominoCheckEmptyNoSpace( value ) {");
		out.println("\treturn( value.replace( /\\s/g, \"\" ).length == 0 ) ;");
		out.println("}");
		out.println("function dominoShowError( id, bShow ) {");
		out.println("\tvar e = document.getElementById( id ) ;");
		out.println("\tif( e != null ) e.style.display = bShow ? \"inline\" : \"none\" ;");
		out.println("}");
		out.println("function dominoBlur( control, bValid ) {");
		out.println("\tif( !bValid ) control.focus() ;");
		out.println("}");
		for (Iterator it = i_inputs.iterator(); it.hasNext();) {
			InputProxy p = (InputProxy) it.next();
			if (p.isClientValidate())
				p.writeClientValidationFunctions(out);
		}
	}

	/**
	 * Runs every input's checks when the form is submitted and stops the submit when one fails.
	 */
	public void writeClientValidateOnSubmit(JspWriter out, String ns) throws IOException {
		out.println("\tdomino_formValid = true ;");
		for (Iterator it = i_inputs.iterator(); it.hasNext();) {
			InputProxy p = (InputProxy) it.next();
			if (p.isClientValidate())
				p.writeClientValidateOnSubmit(out, ns);
		}
		out.println("\tif( !domino_formValid )");
		out.println("\t\treturn( false ) ;");
	}

	/**
	 * The second pass checks again from the start and walks each input's tags from the first.
	 */
	public void resetForSecondPass() {
		i_valid = true;
		i_summaryCount = -1;
		for (Iterator it = i_inputs.iterator(); it.hasNext();)
			((InputProxy) it.next()).resetForSecondPass();
	}

	public void markValidationSummaryTag() {
		i_summaryCount = countValidations();
	}

	/**
	 * The messages of the failed validation tags, input by input.
	 */
	public Vector getSummaryMessages() {
		Vector messages = new Vector();
		for (Iterator it = i_inputs.iterator(); it.hasNext();)
			((InputProxy) it.next()).addSummaryMessages(messages);
		return messages;
	}

	/**
	 * True when a summary tag ran before all validation tags of the form were known.
	 */
	public boolean incompleteValidationSummary() {
		return i_summaryCount >= 0 && countValidations() > i_summaryCount;
	}

	private int countValidations() {
		int n = 0;
		for (Iterator it = i_inputs.iterator(); it.hasNext();)
			n += ((InputProxy) it.next()).countValidations();
		return n;
	}
}
