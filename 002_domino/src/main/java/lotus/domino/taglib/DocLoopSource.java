package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * Supplies the documents that an enclosed docloop tag walks through.
 */
public interface DocLoopSource extends LoopSource
{
    public DocLoop getDocLoop() throws JspException;
}
