package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

//----------------------------------------------------------------------------

/**
 * <p>
 * Base class for domino role tags. The body is included only if the
 * database grants access for the role returned by <I>getRoleToCheck</I>.
 * </p>
 */
public abstract class RoleTagBase extends DominoConditionalTag{
	protected abstract int getRoleToCheck();
    protected boolean checkAccess(DbData dbdata, int roleToCheck) throws JspException{
    	return dbdata.checkAccess(roleToCheck);
    }

    protected boolean includeBody() throws JspException{
    	DatabaseSource source = getDatabaseSource();
    	if( source == null )
    		logException( "err.invalid_docloop_context", getShortName() );

    	DbData dbdata = source.getDbData();
    	return checkAccess( dbdata,  getRoleToCheck() );
	 }//end includeBody


	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#onTagInit()
	 */
	protected void onTagInit() {
		super.onTagInit ();
	}
}//end class RoleTagBase
