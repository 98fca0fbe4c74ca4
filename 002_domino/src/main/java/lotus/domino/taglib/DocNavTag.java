/*
 * Supplies the shared behaviour of navigation actions inside a Domino form tag, with subclasses
 * naming one short operation code through getOperation. init locates the enclosing form tag and
 * then calls the adjustValidHref hook, so the form reference is set before the hook or the
 * enabled-state checks use it. getHref turns the operation into a navSubmit script, optionally
 * preceded by setting the target unid. getEnabledState decides availability from the form's edit
 * mode, its form data and the create or delete rights. Static predicates map each code to its
 * operation.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

//===========================================================================
// Superclass for the document navigation tags, e.g. DocNavImgTag
//===========================================================================
public abstract class DocNavTag extends ActionBase
{
	// Operation identifiers
	public static String SAVE = "S", PREV = "P", NEXT = "N", 
		DELE = "D", NEW = "W", RESPOND = "R", CLOSE = "SC", 
		EDIT = "E", VALID = "validhref", DELATT = "DA";

	public static String DOCNAV = "docnav.";

	// Tag atrribute values
	boolean i_asResponse = false;
	String i_validHref = null;
	/**
	 * Set by subclasses from the form's next or previous id; when non-null, the generated script
	 * first writes it into the form's unid field, and its presence alone enables next and
	 * previous.
	 */
	String i_targetUnid = null;

	/**
	 * Taken from the enclosing form during init; getFormData, getEnabledState and subclass
	 * overrides of adjustValidHref dereference it.
	 */
	FormTag i_formTag = null;

/*-----------------------------------------------
  Creating javascript and label	
 -------------------------------------------------*/

	abstract String getOperation();
	protected String getHref() { return getJavascript(getOperation()); }


/*-----------------------------------------------
  Debug
 -------------------------------------------------*/

	protected void appendDebugDesc(DomStringBuffer b)
	{
		if (i_asResponse) { b.append("\n\tasResponse="); b.append(i_asResponse);}
	}


/*-----------------------------------------------
  init
 -------------------------------------------------*/

	protected void init() throws JspException
	{
		i_formTag = getFormTag();
		if (i_formTag == null)
			logException("err.invalid_context", getShortName(), "domino:form");

		// Hook for subclasses to pass the valid href to the form; the base version does nothing.
		adjustValidHref( getOperation(), i_validHref );
	}

	protected void adjustValidHref( String operation, String validhref )
	{
	}

/*-----------------------------------------------
  Tag state
 -------------------------------------------------*/

	protected boolean isEnabled(){ return getEnabledState(getOperation()); }

/*-----------------------------------------------
  Tag Attributes
 -------------------------------------------------*/

	public void setAsresponse(String asResponse) throws DominoTagException
	{
		// A null value leaves the flag unchanged; any other text is parsed by boolValue.
		if (asResponse != null) { i_asResponse = boolValue(asResponse, "asresponse"); }
	}

	public void setAsresponse(boolean asResponse) { i_asResponse = asResponse; }
	public void setValidhref( String href ) { i_validHref = href; }
	public void setTargetUnid( String unid) { i_targetUnid = unid; }

/*-----------------------------------------------
  getJavascript
 -------------------------------------------------*/

	public String getJavascript(String operation)
	{
		// Example with namespace ns, target unid ABC and operation N:
		// javascript:nsDominoForm.nsunid.value='ABC';javascript:nsnavSubmit( 'N' ) ; without a
		// target unid only the navSubmit part is produced.
		DomStringBuffer b = new DomStringBuffer();
		if (i_targetUnid != null)
		{
			b.append("javascript:");
			if (i_nameSpace != null) b.append(i_nameSpace);
			b.append("DominoForm.");  
			if (i_nameSpace != null) b.append(i_nameSpace);
			b.append( "unid.value='" + i_targetUnid + "';");
		}
		b.append("javascript:");	
		if (i_nameSpace != null) b.append(i_nameSpace);
		b.append("navSubmit( '" + operation + "' ) ;");
		return b.toString();
	}

/*-----------------------------------------------
  getFormData
 -------------------------------------------------*/

	public FormData getFormData()
	{
    	return i_formTag.getFormData();
	}

/*-----------------------------------------------
  getEnabledState / getNextUnid / getPrevUnid
 -------------------------------------------------*/

	public boolean getEnabledState(String operation)
	{
		// Operations matching no branch below, including null, stay enabled.
		boolean b = true;
		// Save and close both count as saving and are enabled only in edit mode; edit is enabled
		// only outside edit mode.
		if (isSaving(operation))
		{
			b = i_formTag.isEditMode() ;
		}
		else if (isEdit(operation))
		{
			b = !i_formTag.isEditMode();
		}
		else if (isDelete(operation) || wantsRespond(operation) || isDeleteAttachment(operation))
		{
			// Without form data these three operations are disabled. Otherwise delete and respond
			// need an existing document, and delete-attachment needs edit mode plus delete rights.
			FormData fd = getFormData();
			if( fd != null )
			{
				if(isDeleteAttachment(operation))
					b = (i_formTag.isEditMode() && canDeleteDocuments());
				else // isDelete || wantsRespond
					b = !fd.isNewDocument(); 
			}
			else
			{
				b = false;
			}
			// Delete additionally needs delete rights, whatever the form data allowed.
			if (isDelete(operation) && !canDeleteDocuments())
				b = false;
		}
		else if (wantsNew(operation))
		{
			b = true;
			if (!canCreateDocuments()) b = false;
		}
		else if (isNext(operation) || isPrev(operation))
		{
			// Next and previous depend only on whether a target unid was set.
			b = i_targetUnid != null;  
		}
		return b;	
	}

	public String getNextUnid() throws  DominoTagException
	{
		FormData fd = getFormData();
		// Null form data yields a null id, which keeps next or previous disabled once it is set as
		// the target.
		return fd == null ? null : fd.getNext();
	}

	public String getPrevUnid() throws  DominoTagException
	{
		FormData fd = getFormData();
		return fd == null ? null : fd.getPrevious();
	}

/*-----------------------------------------------
  Operation queries
 -------------------------------------------------*/
	
	public static boolean isValidOperation(String op)
	{
		// Close is accepted through isSaving, which matches both SC and S.
		return isSaving(op) || isDelete(op) || wantsNew(op) 
			|| isNext(op) || isPrev(op) || isEdit(op) || isDeleteAttachment(op) || wantsRespond(op) ;
	}
	
	public static String validOperations()
	{
		return CLOSE + ", " + SAVE + ", " + DELE + ", " + NEW + ", " + NEXT + ", " + PREV + ", " + EDIT + ", " + DELATT + ", " + RESPOND;
	}

	/**
	 * Each predicate returns false for null and otherwise needs an exact, case-sensitive match
	 * with its code.
	 */
	public static boolean isSaving(String operation) { return operation==null ? false : (CLOSE.compareTo(operation) == 0 || SAVE.compareTo(operation) == 0); }
	public static boolean isClosing(String operation) { return operation==null ? false : CLOSE.compareTo(operation) == 0; }
	public static boolean isDelete(String operation) { return operation==null ? false : (DELE.compareTo(operation) == 0); }
	public static boolean isNext(String operation) { return operation==null ? false : (NEXT.compareTo(operation) == 0); }
	public static boolean isPrev(String operation) { return operation==null ? false : (PREV.compareTo(operation) == 0); }
	public static boolean isEdit(String operation) { return operation==null ? false : (EDIT.compareTo(operation) == 0); }
	public static boolean isDeleteAttachment(String operation) { return operation==null ? false : (DELATT.compareTo(operation) == 0);}
	public static boolean wantsNew(String operation) { return operation==null ? false : (NEW.compareTo(operation) == 0); }
	public static boolean wantsRespond(String operation) { return operation==null ? false : (RESPOND.compareTo(operation) == 0); }

//================================================
// lifecycle
//================================================
  	protected void onTagInit()
	{
		super.onTagInit();
		i_asResponse = false;
		i_validHref = null;
		i_targetUnid = null;
		i_formTag = null;
	}

}
