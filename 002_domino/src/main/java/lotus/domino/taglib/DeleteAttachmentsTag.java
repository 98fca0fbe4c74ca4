/*
 * Renders a document navigation control that deletes attachments from the enclosing form, and only
 * when the form's attachment list holds at least one attachment. The generated javascript link
 * calls dominoSetAttachments in edit mode and dominoDeleteAttachments otherwise.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class DeleteAttachmentsTag extends DocNavTag
{
	static String MYNAME = "deleteattachment";
	protected String getShortName() { return "<domino:deleteattachment>"; }
	protected String getDefaultLabelKey()
	{
		return DOCNAV + MYNAME;
	}
    String getOperation()                           { return DocNavTag.DELATT; }
    public int dominoStartTag()  throws JspException
    {
	    AttachmentListTag alist = getFormTag().getAttachmentList();
        if( alist != null && alist.getAttCount() > 0 )
        {
		  return super.dominoStartTag();
        }
	    return SKIP_BODY;
    }
    public int dominoEndTag()  throws JspException
    {
        println(getShortName() + "inside dominoEndTag");
		FormTag f = getFormTag();
		if( f == null )  logException("err.invalid_context", getShortName(), "domino:form");
		AttachmentListTag alist = f.getAttachmentList();
		if( alist == null )  logException("err.delete_attachment");
		// The attachment list is flagged before the count check, so it learns of this tag even
		// when there is nothing to delete.
		alist.setDeleteAttachmentsTag(true);

		if( alist.getAttCount() > 0 )
		{
			return super.dominoEndTag();
		}

        // if there are no attachments, ignore this tag
        return EVAL_PAGE;
    }
    public String getJavascript( String operation )
    {
        DomStringBuffer script = new DomStringBuffer();
        script.append("javascript:");
        // Example: with namespace ns_ in read mode the result is
        // javascript:ns_dominoDeleteAttachments();.
        if( i_nameSpace != null ) script.append(i_nameSpace);
        // if in read mode, dont call dominoSetAttachments, but do call dominoDeleteAttachments
        if( getFormTag().isEditMode() ){
            script.append("dominoSetAttachments();");
        }else{
            script.append("dominoDeleteAttachments();");
        }

        return script.toString();
    }
    protected void onTagInit()
    {
        super.onTagInit();
    }
}
