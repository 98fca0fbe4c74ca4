/*
 * A document navigation tag whose operation is EDIT and whose default label key is DOCNAV followed
 * by "edit".
 */
package lotus.domino.taglib;

public class EditDocTag extends DocNavTag
{

    protected String getShortName()
    {
        return "<domino:editdoc>";
    }

    public EditDocTag()
    {
    }

    protected String getDefaultLabelKey()
    {
        return DOCNAV + MYNAME;
    }

    String getOperation()
    {
        return EDIT;
    }

    protected void onTagInit()
    {
        super.onTagInit();
    }

    static String MYNAME = "edit";

}
