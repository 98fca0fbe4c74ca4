/*
 * Decides whether an else-if branch renders by reading the page attribute that records whether an
 * earlier branch already matched, and inverts a single condition when the not flag is set.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class ElseIfTag extends IfTag {
    protected String getShortName() {
        return "<util:elseif>";
    }

    protected String getDebugDesc() {
        return getShortName();
    }

    public int dominoStartTag() throws JspException {
        Boolean b = (Boolean) pageContext.getAttribute(Attributes.TRUTH);
        if (b == null) {
            logException("err.invalid_elseif_context");
        }

        // An earlier branch already matched, so this branch is skipped.
        if (b.booleanValue()) {
            return BodyTag.SKIP_BODY;
        }

        if (i_conditionCount == 1) {
            boolean ifcond = i_condition;
            // Example: a false condition with the not flag set gives true, so the body is
            // buffered.
            if (i_not) {
                ifcond = !ifcond;
            }

            if (ifcond) {
                return BodyTag.EVAL_BODY_BUFFERED;
            }

            pageContext.setAttribute(Attributes.TRUTH, ifcond ? Boolean.TRUE : Boolean.FALSE);

            return BodyTag.SKIP_BODY;
        }

        return BodyTag.EVAL_BODY_BUFFERED;
    }

    protected void onTagInit() {
        super.onTagInit();
    }
}
