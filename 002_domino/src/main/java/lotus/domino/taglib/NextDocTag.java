/*
 * Document-navigation tag with operation NEXT; after the base init it sets the target UNID to the
 * value of getNextUnid().
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

// Navigation tag that targets the next document.
//
public class NextDocTag extends DocNavTag {

    static String MYNAME = "next";
    private String i_nextUnid = null;

    protected String getShortName() { return "<domino:nextdoc>"; }
    protected String getDefaultLabelKey() { return DOCNAV + MYNAME; }

    String getOperation() { return NEXT; }

    protected void init() throws JspException {
        super.init();
        setTargetUnid(getNextUnid());
    }

    protected void onTagInit() {
        super.onTagInit();
        
        i_nextUnid = null;
    }
}
