/*
 * Collects the validation tags attached to one named input and writes the JavaScript that
 * validates it on the client. Tags are added in a first pass and numbered from 1 in order of
 * arrival. A second pass reads them back in the same order through getNextTagProxy, once
 * resetForSecondPass has run. The same list supplies the messages of failed tags and the per-tag
 * helper functions.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class InputProxy {
	public static final int INPUT_UNKNOWN = 0 ;
	public static final int INPUT_TEXT = 1 ;
	public static final int INPUT_RADIO = 2 ;
	public static final int INPUT_CHECKBOX = 3 ;
	public static final int INPUT_RICHTEXT = 4 ;
	public static final int INPUT_TEXTAREA = 5 ;
	
	  ArrayList i_tagList = new ArrayList();
	  /**
	   * Starts at 1, so the first tag added gets counter 1.
	   */
	  int       i_pass1Counter = 1 ;
	  int       i_pass2Counter = 0 ;
	  String    i_inputName = null ;
	  int       i_inputType = INPUT_UNKNOWN ;
	  boolean   i_clientValidate = false ;
	  int       i_datatype = -1 ;
		  
	  public InputProxy (  String inputName) {
		  i_inputName = inputName ;
	  }
	
	String getInputName() {
		return i_inputName ;
	}
	
	int getInputType() {
		return i_inputType ;
	}

	void setInputType(int type) {
		i_inputType = type ;
	}
	
	int getDataType() {
		return i_datatype ;
	}

	void setDataType(int type) {
		i_datatype = type ;
	}
	
	void addTag ( ValidationTagProxy tag ) {
		i_tagList.add(tag);
		
		// assign our pass1 counter, this order corresponds to tag encountered
		tag.setCounter(i_pass1Counter++);
	}
	
	boolean isClientValidate() {
		return i_clientValidate ;
	}
	
	void setClientValidate ( boolean clientValidate ) {
		i_clientValidate = clientValidate ;
	}
	
	void resetForSecondPass() {
		i_pass2Counter = 0 ;
	}
	
	int countValidations() {
		return i_tagList.size();
	};
	
	/**
	 * Returns tags in insertion order; calling it more times than countValidations throws
	 * IndexOutOfBoundsException from ArrayList.
	 */
	ValidationTagProxy getNextTagProxy() {
		return (ValidationTagProxy) i_tagList.get(i_pass2Counter++);
	}
	
	/**
	 * Only tags that are invalid and have a non-null message contribute, in the order they were
	 * added.
	 */
	void addSummaryMessages(Vector messages) {
		Iterator iter = i_tagList.iterator();
		while ( iter.hasNext() ) {
			ValidationTagProxy prox = (ValidationTagProxy) iter.next() ;
			if ( !prox.isValid() ) {
				String message = prox.getMessage();
				
				if ( message != null ) {
					messages.add(message);
				}
			}
		}
	}
	
	/**
	 * Emits the submit-time call and the reset of the global flag; for example, input 'age' with a
	 * null docName gives age_validate( DominoForm.age ) ; and then domino_ageValid = true ;.
	 */
	void writeClientValidateOnSubmit ( JspWriter os, String docName ) throws IOException {
		DomStringBuffer sb = new DomStringBuffer() ;
		sb.append("\t");
		sb.append(i_inputName) ;
		sb.append("_validate( ");
		if ( docName != null ) {
			sb.append(docName);
		}
		sb.append("DominoForm.") ;
		sb.append(i_inputName) ;
		sb.append(" ) ;");
		os.println(sb.substring(0,sb.length()));
		sb.setLength(0);
		
		os.println("\tdomino_" + i_inputName + "Valid = true ;" ) ;
	}
	
	/**
	 * Emits a global flag, then a function that runs each tag's call and returns bRet, then each
	 * tag's helper function; for example, input 'age' produces var domino_ageValid and function
	 * age_validate( control ).
	 */
	public void writeClientValidationFunctions(JspWriter os) throws IOException {
		os.println("// global var for validation of this specific input tag");
		
		DomStringBuffer sb = new DomStringBuffer() ;
		sb.append("var domino_") ;
		sb.append(i_inputName) ;
		sb.append("Valid = true ;");
		os.println(sb.toString());
		sb.setLength(0);
		
		sb.append("function ");
		sb.append(i_inputName);
		sb.append("_validate( control ) {");
		os.println(sb.toString());
		sb.setLength(0);
		os.println("\tvar bRet = true ;") ;
	  	 
		
		//
		//  Write the function calls
		//
	  	  
        Iterator iter = i_tagList.iterator();
        while ( iter.hasNext() ) {
	  		ValidationTagProxy prox = (ValidationTagProxy) iter.next();
	  		prox.writeValidationFunctionCall(os);
        }

	  	os.println("\treturn( bRet ) ;");
	  	os.println("}");
	   	 
		
		//
		//  write out the helper routines
		//
	  	  
	   	iter = i_tagList.iterator();
	   	while ( iter.hasNext() ) {
	  	  	ValidationTagProxy prox = (ValidationTagProxy) iter.next();
	  	  	prox.writeClientValidationFunction( os, this ) ;
	   	}
	   
	}
}
