/*
 * Collects a target/value pair for an enclosing option tag. The start tag locates that option tag
 * and buffers the body. The end tag passes the pair to the option tag's addFill, and an explicit
 * value attribute takes precedence over the body text.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class FillTag extends DominoBodyTag implements BodyTag {

    String i_target = null;

    String i_value = null;

    OptionTag i_ot = null;

    protected String getShortName() {
        return "<domino:fill>";
    }

    protected String getDebugDesc() {
        DomStringBuffer dsb = new DomStringBuffer();
        dsb.append(getShortName());

        dsb.append("\n\t");
        dsb.append("target=");
        dsb.append(i_target);

        dsb.append("\n\t");
        dsb.append("value=");
        dsb.append(i_value);
        dsb.append("\n");

        return dsb.toString();
    }

    public void setTarget(String value) {
        i_target = value;
    }

    public void setValue(String value) {
        i_value = value;
    }

    public int dominoStartTag() throws JspException {
        i_ot = getOptionTag();
        if (i_ot == null) {
            logException("err.invalid_context", "domino:fill", "domino:option");
        }
        // Buffered so that the body text is available as the value in dominoEndTag.
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    public int dominoEndTag() throws JspException {
        // The body text is used only when no value attribute was set.
        if (i_value == null) {
            i_value = i_bodyText;
        }

        // With a name space the target is prefixed, e.g. "x_" and "city" give "x_city".
        if (i_nameSpace != null) {
            i_ot.addFill(i_nameSpace + i_target, i_value);
        } else {
            i_ot.addFill(i_target, i_value);
        }

        return BodyTag.EVAL_PAGE;
    }

    protected void onTagInit() {
        super.onTagInit();
        i_target = null;
        i_value = null;
        i_ot = null;
    }
}
