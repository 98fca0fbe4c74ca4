package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.View;

/**
 * Supplies the view entries that an enclosed viewloop tag walks through.
 */
public interface ViewLoopSource extends LoopSource
{
    public ViewLoop getViewLoop() throws JspException;
    public View getView();
}
