/*
 * Document navigation control for deleting a document, which records whether the form goes to the
 * valid href or to the next document afterwards.
 */
package lotus.domino.taglib;

public class DeleteDocTag extends DocNavTag
{
	static String MYNAME = "delete";
	String i_afterdelete = NEXT;
	protected String getShortName()					{ return "<domino:deletedoc>"; }
	/**
	 * Values other than VALID and NEXT are ignored and keep the previous setting.
	 */
	public void setAfterdelete(String s)            { if( VALID.equals(s) || NEXT.equals(s) ) i_afterdelete = s; }
	protected String getDefaultLabelKey()
	{
		return DOCNAV + MYNAME;
	}
    String getOperation()               { return DocNavTag.DELE; }
	public void setValidhref( String href )
	{
		super.setValidhref( href );
		if( href != null && href.length() > 0 )
			setAfterdelete(VALID);
		else
			setAfterdelete(NEXT);
	}
	protected void adjustValidHref( String oper, String href )
	{
        println(getShortName() + "-inside adjustvalidhref with afterdelete of " + i_afterdelete );
		if( getOperation().equals( oper ) )
		{
			// With NEXT the form gets an empty href for the delete operation instead of the one
			// passed in.
			if( i_afterdelete.equals(VALID) )
				i_formTag.adjustValidHref( oper, href );
			else
				i_formTag.adjustValidHref( oper, "" );
		}
	}
	protected void onTagInit()
	{
		super.onTagInit();
		i_afterdelete = NEXT;
	}
}
