/*
 * Conditional tag that includes its body only when the request-scope attribute named by
 * Attributes.NODOCUMENT holds the string "true". A missing attribute or any other value skips the
 * body.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class NoDocumentTag extends DominoTag {

    String noDocumentText = null;

    protected String getDebugDesc() {
        DomStringBuffer desc = new DomStringBuffer();
        desc.append(getShortName());
        return desc.toString();
    } 

    protected String getShortName() { return "<domino:nodocument>"; }

    public void setText(String text) { noDocumentText = text; }

    public int dominoStartTag() throws JspException {
        String noDocument = (String)getPageContext().getAttribute(Attributes.NODOCUMENT, PageContext.REQUEST_SCOPE);

        // The comparison is case-sensitive, so "TRUE" skips the body.
        if ((noDocument != null) && noDocument.equals("true")) { return Tag.EVAL_BODY_INCLUDE; }
        else {
            return Tag.SKIP_BODY;
        }
    }

    public int dominoEndTag() throws JspException {
        return Tag.EVAL_PAGE;
    }

    protected void onTagInit() {
        super.onTagInit();
        noDocumentText = null;
    }

}
