/*
 * Navigation tag for saving a document. Its label key is DOCNAV plus "save" and its operation is
 * SAVE.
 */
package lotus.domino.taglib;

public class SaveDocTag extends DocNavTag
{
	static String MYNAME = "save";

	protected String getShortName() { return "<domino:savedoc>"; }

	protected String getDefaultLabelKey() 
	{ 
		return DOCNAV + MYNAME;
	}
	
	String getOperation()
	{
		return SAVE;
	}
	
	protected void onTagInit()
	{
		super.onTagInit();
	}
}
