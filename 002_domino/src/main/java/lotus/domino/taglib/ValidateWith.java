package lotus.domino.taglib;

import java.io.IOException;
import java.math.BigDecimal;

import javax.servlet.jsp.JspWriter;

/****************************************************************************
 * validate control contents vs 'value' or contents of the 'otherfield'
 * as specified by the 'operation' attribute.
 *
 * 
 * #Class Properties:
 * = casesensitive	= pay attention to case when doing string comparisons.  Defaults false.
 * = operation	= comparison operator. Defaults to EQ.  Values may be one of EQ, NE, LT, GT, LE, GE
 * = type = if we are to compare numbers or string.  Defaults to STRING, may be NUMBER or STRING.
 * = otherfield = field to compare control value to.  Mutually exclusive with attribute 'value'.
 * = value = value to compare control value to. Mutually exclusive with attribute 'otherfield'.
 * 
 *
 ****************************************************************************/
public class ValidateWith extends ValidateBase {

    //constants for the 'operation' attributes
    final static String STRING    = "STRING";
    final static String NUMBER    = "NUMBER";
    final static int    INVALID 	 = -1;
    final static int    EQ    	 = 0;
    /**
     * Codes run 0 to 5 in order and index both operationCodes and operators, so the three must
     * stay aligned: LE is 4, giving "LE" and "<=".
     */
    final static int    NE     	 = EQ  + 1;
    final static int    LT 		 = NE  + 1;
    final static int    GT 		 = LT  + 1;
    final static int    LE 		 = GT  + 1;
    final static int    GE 		 = LE  + 1;

    //the textual representation of the 'operation' values.
    static String operationCodes[] = {"EQ", "NE","LT", "GT", "LE", "GE"};
    
    //the text for the 'operation' value in the javascript.
    static String[] operators = {"==","!=","<",">","<=",">="};

    String i_value         = null;		//value to compare to
    String i_otherfield    = null;  	//field to compare to
    int i_operation        = EQ;  		//comparison operator
    String i_type          = STRING;


    /**
     * Derived from type by setType; i_type keeps the text as given, in any case.
     */
    boolean i_compareStrings = true;	//should we compare strings?  Opposite of numeric test.
    boolean i_caseSensitive  = false; 	//pay attention to case?

    /*
     * @see lotus.domino.taglib.DominoBodyTag#getShortName()
     */
    protected String getShortName() {
	return "<domino:validatewith>";
    }

    /**
     * @param value
     */
    public void setValue(String value) {
	i_value = value;
    }

    /**
     * @param string
     */
    public void setOtherfield(String string) {
	i_otherfield = string;
    }

    /**
     * @param aType
     */
    public void setType(String aType) throws DominoTagException {
	if (aType != null) {
	    i_type = aType;
	    // Matched case-insensitively, so "number" selects numeric compare. An unrecognized type is
	    // logged and leaves i_compareStrings unchanged.
	    if (i_type.toUpperCase( ).equals(NUMBER)) {
		i_compareStrings = false;
	    } else if (i_type.toUpperCase( ).equals(STRING)) {
		i_compareStrings = true;
	    } else {
		this.logException(
		    "err.invalid_attribute_value",
		    "type",
		    this.getShortName(),
		    NUMBER + ", "+ STRING,
		    i_type);
	    }
	}
    }

    /**
     * @param name is the text representation of the comparison operation,
     * which must be one of EQ, NE, LT, GT, LE, GE (or the lowercase
     * equivalent).
     */
    public void setOperation(String name) throws DominoTagException {
    	if (name != null) {
    		//valid?
    	    i_operation = INVALID;
    	    for (int i = 0; i < operationCodes.length; i++) {
    	    	if (name.compareToIgnoreCase( operationCodes[i] ) == 0) {
    	    	    i_operation = i;
    	    	    break;
    	    	}
    	    }
    	    
    	    //ugh. someone mucked up and specified the wrong operation.
    	    if (i_operation == INVALID) {
    	    	// Builds "EQ, NE, LT, GT, LE, GE" for the error message.
    	    	String strs = "";
    	    	boolean first = true;
    	    	for (int i = 0; i < operationCodes.length; i++) {
    	    		if (first) {
    	    			first = false;
    	    		} else {
    	    			strs += ", ";
    	    		}
    	    		strs += operationCodes[i];
    	    	}
    			this.logException(
    		    	"err.invalid_attribute_value",
    		    	"operation",
    		   	 	this.getShortName(),
    		    	strs,
    		    	name);
    		}
    	}
    }

    /**
     * @param value
     */
    public void setCasesensitive(String value) throws DominoTagException {
		if (value != null) {
	    	i_caseSensitive = boolValue(value, "casesensitive" );
		}
    }
    /**
     * @param b
     */
    public void setCasesensitive(boolean b) {
		i_caseSensitive = b;
    }

    /**
     * @see lotus.domino.taglib.ValidateBase#serverValidate(java.lang.String)
     * @throws DominoTagException
     * @param text2compare is the text that we need to compare to the value
     */
    public boolean serverValidate(String text2compare)  throws DominoTagException {
    	// otherfield takes precedence when both otherfield and value are set. A null on either
    	// side gives false for every operation, including NE.
    	boolean result = false;
    	String  comparator = null;
    	
    	//decide who we are comparing the value to
		if (i_otherfield != null) {
	    	// An absent request parameter yields a null comparator, so the result is false.
	    	comparator = this.getRequestParameter(i_otherfield);
		} else {
	    	comparator = i_value;
		}
		
		//compare
		if (i_compareStrings) {
	
	    	//compare strings
	    	result = compare(text2compare, comparator);
	
		} else {
	    
		    //numeric comparison
		    if( text2compare == null ||
			    comparator == null || 
			    text2compare.length( ) == 0 ||
			    comparator.length( ) == 0) {
				
				//one of the operators is empty, just return false.
				result = false;
		    } else {
		    	BigDecimal textDec = null;
		    	BigDecimal comparatorDec = null;
		
		    	//convert the field value to a BigDecimal to do the compare.
		    	try {
		    	    // An unparseable control value is dropped silently and yields false; only an
		    	    // unparseable comparator is logged.
		    	    textDec = new BigDecimal( text2compare );
		    	} catch (NumberFormatException ignore) { }
		    	
		    	try {
		    	    comparatorDec = new BigDecimal( comparator );
		    	} catch (NumberFormatException e) {
		    	    //comparator is invalid?
		    	    this.logException( 
		    	    	"err.invalid_attribute_number",
		    			"value",
		    			this.getShortName(),
		    			comparator);
		    	}

		    	//'Tis conceivable that one value or the other cannot be
		    	//converted to a number.  When one is, then just return false,
		    	//cannot compare a number to a string.
		    	if (textDec == null || comparatorDec == null) {
		    	    result = false;
		    	} else {
		    	    // BigDecimal.compareTo ignores scale, so "1.0" EQ "1.00" is true.
		    	    result = compare(textDec, comparatorDec);
		    	}
		    }
		}//numeric compare block
    	
    	return result;
        }

    /**
     * @param text2compare is the control text that we need to compare
     * @param comparator is the contents of the 'value' or field in the form
     */
    private boolean compare(String text2compare, String comparator)
    	throws DominoTagException {
		boolean result = false;
		
		if (text2compare == null || comparator == null) {
			result = false;
		} else {
			//do case processing if needed.
			if (!i_caseSensitive) {
				// Both sides are uppercased for a case-insensitive compare, so "abc" EQ "ABC" is
				// true. compareTo is lexicographic, so "10" LT "9" is true in string mode.
				comparator    = comparator.toUpperCase( );
				text2compare = text2compare.toUpperCase( );
			}
	
			int stringResult = text2compare.compareTo(comparator);
	
			switch (i_operation) {
			    case EQ:
		    		result = (stringResult == 0);
		    		break;
		    	case NE:
		    	    result = (stringResult != 0);
		    	    break;
		    	case LT:
		    	    result = (stringResult < 0);
		    	    break;
		    	case GT:
		    	    result = (stringResult > 0);
		    	    break;
		    	case LE:
			    	result = (stringResult <= 0);
			    	break;
				case GE:
	    			result = (stringResult >= 0);
		    		break;
				default:
		   			//THIS IS A PROGRAM LOGIC ERROR
		    		//someone made a change, but did not update the code.
		    		//Some other validation should have caught this.
				    logException(new IllegalStateException());
			}
		}
	
		return result;
    }

    /**
     * Compares two {@link BigDecimal}. If operation, using
     * values of text2CompareDec and comparatorDec, comes out
     * true, then we return true.
     * 
     * @param text2CompareDec is the value in the control
     * @param comparatorDec is the comparison value.
     */
    private boolean compare(BigDecimal text2CompareDec, BigDecimal comparatorDec)
    	throws DominoTagException {
		boolean result = false;
		int compVal = text2CompareDec.compareTo(comparatorDec);
		
		switch (i_operation) {
		    case EQ:
		    	result = (compVal == 0);
		    	break;
		    case NE:
		    	result = (compVal != 0);
		    	break;
		    case LT:
		    	result = (compVal < 0);
		    	break;
		    case GT:
		    	result = (compVal > 0);
		    	break;
		    case LE:
		    	result = (compVal <= 0);
		    	break;
		    case GE:
		    	result = (compVal >= 0);
		    	break;
		    default:
		    	//THIS IS A PROGRAM LOGIC ERROR
		    	//someone made a change, but did not update the code.
		    	//Some other validation should have caught this.
		    	logException(new IllegalStateException());
		}
		
		return result;
    	}

    /**
     * Create the proxy for the validation tag.
     */
    protected ValidationTagProxy createProxy(String namespace) {
		// The proxy gets the current settings; later changes on this tag do not reach it.
		return new ValidateWithProxy(i_value, i_otherfield, i_operation, i_compareStrings, i_caseSensitive, namespace);
    }
    
    /**
     * ValidateWithProxy class does the work necessary to support it's
     * parent class, ValidateWith
     */
    private static class ValidateWithProxy extends ValidationTagProxy {
		String i_value         = null;		//value to compare to
		String i_otherfield    = null;  	//field to compare to
		int i_operation        = EQ;  		//comparison operator
	
		boolean i_compareStrings = true;	//should we compare strings?  Opposite of numeric test.
		boolean i_caseSensitive  = false; 	//pay attention to case?
	
		public ValidateWithProxy(String value, String otherField, int operation, boolean compareStrings, boolean caseSensitive, String namespace) {
			super();
            this.setNamespace(namespace);
			i_value = value;
			i_otherfield = otherField;
			i_operation = operation;
			i_compareStrings = compareStrings;
			i_caseSensitive = caseSensitive;
		}
	
		/**
		 * bValid should true value on enter, if forced invalid, write
		 * 'bValid = false;' and a semi-colon is already there.
		 * 'control' refers to the DOM element for the control, not
		 * the input type object (could be an array of buttons).
		 */
		public void writeClientValidationCheck(
			JspWriter out,
			InputProxy helper,
			String formPrefix)
			throws IOException {
		    
		    DomStringBuffer buff = new DomStringBuffer();
		    
		    //set up the value to compare against.
		    if (i_otherfield != null) {
	    		// Reads the other field as "<formPrefix>DominoForm.<field>.value"; a null prefix
	    		// is omitted.
	    		buff.append("\tvar theValue = ");
	    		if( formPrefix != null )	buff.append(formPrefix);
	    		buff.append("DominoForm.");
	    		buff.append(i_otherfield);
	    		buff.append(".value ;");
	    		out.println( buff.substring(0,buff.length()));
	    		buff.setLength(0);
			} else {
	    		// value is written between double quotes, so theValue is always a JavaScript
	    		// string here.
	    		buff.append("\tvar theValue = \"");
	    		buff.append(i_value);
	    		buff.append("\" ;");
	    		out.println( buff.substring(0,buff.length()));
	    		buff.setLength(0);
			}
			
		    out.println("\tvar base = " + "control.value ;");
	
			//is it a string or number comparison?
			if (i_compareStrings) {
		    	
				// The operator text comes from operators, so LE writes "bValid = base <= theValue
				// ;".
				out.println("\t// note that string comparison operations are not exact...");
				// Without case sensitivity both sides are uppercased, as on the server.
				if (!i_caseSensitive)
					out.println("\tbase = base.toUpperCase() ; theValue = theValue.toUpperCase() ;");
				buff.append("\tbValid = base ");
		    	buff.append(operators[i_operation]);
		    	buff.append(" theValue ;");
		    	out.println( buff.substring(0,buff.length()));
		    	buff.setLength(0);
			} else {
			    //check that value is valid
		    	out.println("\tif( isNaN( theValue ) || " +
		    			"isNaN( base ) || " +
		    			"dominoCheckEmptyNoSpace(theValue) || "+
		    			"dominoCheckEmptyNoSpace(base)) ");
		    	out.println("\t\tbValid = false ;");
		    	out.println("\telse {");
			
		    	//make number objects
		    	out.println("\t\tvar nbase = new Number(base);");
		    	out.println("\t\tvar nValue = new Number(theValue);");
			
		    	//use valueOf so we don't compare pointers.
		    	out.println("\t\t// use valueOf() so we don't compare the objects, but the values they represent");
		    	// Number objects compare by identity with == in JavaScript; valueOf() unwraps them
		    	// so that 1 == 1 is true.
		    	buff.append("\t\tbValid = nbase.valueOf() ");
		    	buff.append(operators[i_operation]);
		    	buff.append(" nValue.valueOf() ;");
		    	out.println( buff.substring(0,buff.length()));
		    	buff.setLength(0);
		    	out.println("\t}");
			}
		}
    }

    /**
     * @see lotus.domino.taglib.ValidateBase#onTagInit()
     */
    protected void onTagInit() {
		super.onTagInit();
		// Restores the declared defaults so settings from a prior use do not carry over.
		i_value         = null;		
		i_otherfield    = null;  	
		i_operation     = EQ;  		
		i_type          = STRING;
		i_compareStrings = true;
		i_caseSensitive  = false;
    }
    }
