/*
 * Conditional tag that includes its body only when the enclosing view or document loop reports a
 * total count of zero.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class NoValuesTag extends DominoConditionalTag {

    private Loop i_loop = null;

    protected String getShortName() { return "<domino:novalues>"; }

    protected String getDebugDesc() { return getShortName(); } 

    public boolean includeBody() throws JspException {
        LoopSource ls = this.getLoopSource();
        if (ls != null) {
            if (ls instanceof ViewLoopSource) { i_loop = ((ViewLoopSource)ls).getViewLoop(); }
            else if (ls instanceof DocLoopSource) { i_loop = ((DocLoopSource)ls).getDocLoop(); }
            else { logException("err.invalid_docloop_context", "domino:novalues"); }
        }
        else { logException("err.invalid_docloop_context", "domino:novalues"); }


        // An unsupported or missing loop source is logged and leaves i_loop null, which excludes
        // the body, as a non-empty loop does.
        if (i_loop != null && i_loop.getTotalCount() == 0)  { return true; }
        else { return false; }
    }

    protected void onTagInit() {
        super.onTagInit();
        i_loop = null;
    }

}
