package lotus.domino.taglib;

import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.ACL;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class DocAuthorTag extends DocAuthTagBase
{
	protected String getShortName() { return "<domino:docauthor>"; }

    /**
     * Access level 4 or above passes outright. At level 3, the user must also be among the
     * document's authors, compared upper-cased on abbreviated names.
     */
    protected boolean checkAccess( DbData dbData, Document doc ) throws JspException
	{
        // Pass if the user has at least Editor access
        boolean shouldInclude = dbData.checkAccess( ACL.LEVEL_EDITOR );

        // if not, see if the document is authored
        if( ! shouldInclude )
        {
            // is at least an author?
            shouldInclude = dbData.checkAccess( ACL.LEVEL_AUTHOR );
            if( shouldInclude )
            { // now check if user is an author of this document
                Session s = dbData.getSession();
                try
                {
                    // escape the user name so it stays a string literal inside the formula
                    String userName = s.getUserName().replace("\\", "\\\\").replace("\"", "\\\"");
                    Vector results = s.evaluate("@IsMember(@UpperCase(@Name([Abbreviate];\"" + userName + "\")); @UpperCase(@Author))", doc);
                    if( results.size() > 0 )
                    {
                        // @IsMember yields 1 for a match. An empty result or any Notes error
                        // denies access.
                        shouldInclude = ((Number)results.elementAt(0)).intValue() == 1;
                    }
                    else
                    {
                        shouldInclude = false;
                    }
                }
                catch( NotesException e )
                {
                    e.printStackTrace();
                    shouldInclude = false;
                }
            }
        }

        return shouldInclude;
	}
	protected void onTagInit()
	{
		super.onTagInit();
	}
}
