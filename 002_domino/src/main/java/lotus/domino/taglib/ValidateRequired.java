package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/****************************************************************************
 * validate control contents are non-null and not all whitespace.
 *
 *
 * #Class Properties:
 * = nonspace = consider input with only whitespace to be invalid. Defaults false.
 *
 ****************************************************************************/
public class ValidateRequired extends ValidateBase {

    boolean i_nonSpace = false;	//will require at least one non-space character or not.

    public void setNonspace(String s) throws DominoTagException {
	if (s != null) {
	    i_nonSpace = boolValue(s, "nonspace");
	}
    }

    public void setNonspace(boolean b) {
	i_nonSpace = b;
    }

    /**
     * @see lotus.domino.taglib.DominoBodyTag#getShortName()
     */
    protected String getShortName() {
	return "<domino:validaterequired>";
    }

    /**
     * Null or empty is invalid. With nonspace, a blank-only value such as "   " also fails, while
     * "  a " passes because it is non-empty after trimming.
     */
    public boolean serverValidate(String proposedValue) throws DominoTagException {
	boolean bValid = true;
	// Trimming happens only when nonspace is set, so by default a value of only spaces counts as
	// present.
	if (i_nonSpace && proposedValue != null) {
	    proposedValue = proposedValue.trim();
	}
	if (proposedValue == null || proposedValue.length() == 0) {
	    bValid = false;
	}
	return bValid;
    }

    /**
     * @see lotus.domino.taglib.ValidateBase#createProxy()
     */
    protected ValidationTagProxy createProxy(String namespace) {
	// The proxy receives the flag's current value, so later changes on this tag do not reach it.
	return new ValidateRequiredProxy(i_nonSpace, namespace);
    }
    
    private static class ValidateRequiredProxy extends ValidationTagProxy {
	boolean i_nonSpace = false;
	
	public ValidateRequiredProxy(boolean nonSpace, String namespace) {
	    super();
	    this.setNamespace(namespace);
	    i_nonSpace = nonSpace;
	}
	
	/**
	 * bValid should true value on enter, if forced invalid, write
	 * 'bValid = false;' and a semi-colon is already there.
	 * 'control' refers to the DOM element for the control, not
	 * the input type object (could be an array of buttons).
	 */
	public void writeClientValidationCheck(JspWriter out, InputProxy helper) throws IOException {
	    switch(helper.getInputType()) {
	
	    	case InputProxy.INPUT_RADIO:	//radio buttons
	    		writeRadioValidationCheck(out);
	    		break;
	
	    	case InputProxy.INPUT_RICHTEXT:	//rich text
	    		writeRichTextValidationCheck(out);
	    		break;
	
	    	default:
	    		writeTextValidationCheck(out);
	     }
	}

	public void writeRadioValidationCheck(JspWriter out) throws IOException {
	    // A radio group starts invalid and becomes valid once any button in control is checked. A
	    // group with no buttons stays invalid.
	    out.println("\tbValid = false ;");
	    out.println("\tvar x = 0 ;");
	    out.println("\tfor( x = 0; x < control.length ; x++ ){");
	    out.println("\t\tif( control[x].checked == true ) ");
	    out.println("\t\t\tbValid = true ; ");
	    out.println("\t}");
	}

	public void writeTextValidationCheck(JspWriter out) throws IOException {
	    // Writes "bValid = ! ( control.value.length == 0 );", with the nonspace clause placed
	    // inside the parentheses when set.
	    out.print("\tbValid = ! ( control.value.length == 0 ");
	    if (i_nonSpace) {
	        out.print(" || dominoCheckEmptyNoSpace(control.value)");
	    }
	    out.println(");");
	}

	public void writeRichTextValidationCheck(JspWriter out) throws IOException {
	    //get richtext contents
	    out.println("\tcontents = ???;");
	    out.print("\tbValid = ! ( contents.length == 0 || contents == \"<P>&nbsp;</P>\"");
	    if (i_nonSpace) {
	        out.print(" || dominoCheckEmptyNoSpaceRt(contents)");
	    }
	    out.println(");");
	}

	/**
	 * Add base client functions.  Will have a statement such as
	  
		function dominoCheckEmptyNoSpaceRt(value) {
			... do test ...
			return false;
		}

	 */
	public void writeBaseClientFunctions(JspWriter out) throws IOException {
	    out.println("function dominoCheckEmptyNoSpaceRt(value) {");
	    out.println("\treturn false;");
	    out.println("}");
	}
    }

    /**
     * @see lotus.domino.taglib.ValidateBase#onTagInit()
     */
    protected void onTagInit() {
	super.onTagInit();
	// Restores the default so a nonspace setting from a prior use does not carry over.
	i_nonSpace = false;
    }

}
