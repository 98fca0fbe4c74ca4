package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Writes its body once per indent level of the current entry of the enclosing view loop.
 */
public class IndentTag extends DominoBodyTag implements BodyTag
{
    ViewLoopData i_loopData = null;
    private int i_counter = 0;
    private int i_limit = 0;

    protected String getShortName() {
        return "<domino:indent>";
    }

    protected String getDebugDesc() {
        DomStringBuffer desc = new DomStringBuffer();
        desc.append( getShortName() );
        return desc.toString();
    }

    /**
     * Get the data from the parent ViewLoopTag
     * @return int  EVAL_BODY_BUFFERED if the entry is indented, SKIP_BODY otherwise
     */
    public int dominoStartTag() throws JspException
    {
      //get a handle to the View Loop Tag
      ViewLoopTag lt = getViewLoopTag();
      // Must be nested inside domino:viewloop, whose current entry data supplies the indent.
      if ( lt == null) logException( "err.invalid_context", "domino:indent", "domino:viewloop");
       i_loopData = (ViewLoopData)lt.getData();

      i_limit = i_loopData.getIndent();
      i_counter = 0;

      // Example: an indent of 2 writes the body twice; an indent of 0 skips it entirely.
      return (i_counter < i_limit) ? EVAL_BODY_BUFFERED : SKIP_BODY;
    }


    /**
     * Write out the body once per indent level, then repeat or exit
     * @return int  EVAL_BODY_AGAIN to indicate another iteration, SKIP_BODY for ending
     */
    public int dominoAfterBody() throws JspException
    {

        try{
          JspWriter out = getOut();
          bodyContent.writeOut(out );
          bodyContent.clearBody();

        } catch ( IOException ex) {
            logException(ex);
        }

        // Counts completed passes; once it reaches the indent, SKIP_BODY ends the repetition.
        i_counter++;
        return (i_counter < i_limit) ? EVAL_BODY_AGAIN : SKIP_BODY;
    }

    protected void onTagInit() {
        super.onTagInit();
        i_loopData = null;
        i_counter = 0;
        i_limit = 0;
    }
}
