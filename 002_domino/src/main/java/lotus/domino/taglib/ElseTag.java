/*
 * Renders its body only when the truth value stored in the page context by the preceding
 * conditional tags is false.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class ElseTag extends DominoConditionalTag {
    protected String getShortName() {
        return "<util:else>";
    }

    protected String getDebugDesc() {
        return getShortName();
    }

    public boolean includeBody() throws JspException {
        Boolean b = (Boolean) pageContext.getAttribute(Attributes.TRUTH);
        if (b == null) {
            logException("err.invalid_else_context");
        }
        return !b.booleanValue();
    }

    protected void onTagInit() {
        super.onTagInit();
    }
}
