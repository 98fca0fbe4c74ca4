/*
 * Navigation tag for a save-and-close action. Its label key is DOCNAV plus "saveclose" and its
 * operation is CLOSE.
 */
package lotus.domino.taglib;

public class SaveCloseDocTag extends DocNavTag
{
	static String MYNAME = "saveclose";

	protected String getShortName() { return "<domino:saveclosedoc>"; }

	protected String getDefaultLabelKey() 
	{ 
		return DOCNAV + MYNAME;
	}
	
	String getOperation()
	{
		return CLOSE;
	}
	
	protected void adjustValidHref(String operation, String validHref)
	{
		println(getShortName()+"-inside adjustvalidhref with validhref of "+validHref);
		
		// Only a non-null href for this tag's own operation is passed on to the enclosing form
		// tag.
		if (getOperation().equals(operation) && validHref != null)
			i_formTag.adjustValidHref(operation, validHref);
	}
	
	protected void onTagInit()
	{
		super.onTagInit();
	}
}
