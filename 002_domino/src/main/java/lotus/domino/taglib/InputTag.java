/*
 * Renders a text-style Domino input field: in edit mode it writes an HTML input element built from
 * the tag's properties, otherwise it writes the escaped default value as plain text. The base
 * class supplies the properties, form tag and validation flags that printInputTag reads.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class InputTag extends InputBase {

    protected String getShortName() {
        return "<domino:input->" + i_properties.getProperty("name", "unknown") + ":";
    }

    /**
     * Accepts every type except FILE, IMAGE, CHECKBOX and RADIO, compared case-insensitively; a
     * null type throws NullPointerException.
     */
    protected boolean isValidInputType(String type) {
        if (!type.equalsIgnoreCase("FILE") && !type.equalsIgnoreCase("IMAGE") && !type.equalsIgnoreCase("CHECKBOX") && !type.equalsIgnoreCase("RADIO"))
            return true;
        else
            return false;
    }

    protected void printInputTag(JspWriter out, String defValue) throws DominoTagException, IOException, JspException {
        // The copy uses i_properties only as defaults, so the value and handlers put below affect
        // this rendering alone.
        Properties props = new Properties(i_properties);
        if (defValue != null)
            props.put("value", defValue);
        // Handlers are added only when no blur handler was given, validation is set to run on
        // blur, and the enclosing form enables client validation.
        if (!i_bHasBlur && i_clientvalidate == CV_BLUR && i_formTag.isClientValidate())
        {
            props.put("onchange", i_name + "_validate( this );");
            if (i_setFocus)
                props.put("onblur", "dominoBlur( this, domino_" + i_name + "Valid );");
        }
        if (!i_formTag.isEditMode())
            out.print(defValue != null ? escapeText(defValue) : "");
        else
            out.print(HTML.inputOpen(props, false, i_nameSpace));
    }

    protected void onTagInit() {
        super.onTagInit();
    }

    /**
     * Replaces the five HTML-special characters with entities, e.g. a<b&c becomes a&lt;b&amp;c.
     */
    private static String escapeText(String text) {
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
