/*
 * Renders one option inside an enclosing domino:select tag. Attributes collect in i_properties and
 * the body is buffered. At the end tag, the option value is the value attribute, or the body text
 * when it is absent, and it is checked against the select tag's selection. In edit mode an HTML
 * option element is written with that state. Otherwise nothing is printed, and a selected option
 * only registers its display text with the select tag.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

public class OptionTag extends DominoBodyTag implements BodyTag {
    /**
     * HTML attributes for the option element. Created in onTagInit and dropped in onTagTerm, so
     * the setters work only between those calls.
     */
    Properties i_properties = null;
    String i_display = null;

    protected String getShortName() { return "<domino:option>"; }

    protected String getDebugDesc() {
        DomStringBuffer desc = new DomStringBuffer();
        desc.append(getShortName());
        Enumeration propNames = i_properties.propertyNames();
        while (propNames.hasMoreElements()) {
            String propName = (String)propNames.nextElement();
            desc.append("\n\t"); desc.append(propName); desc.append("="); desc.append(i_properties.getProperty(propName, ""));
        }
        desc.append("\n\t"); desc.append("display="); desc.append(i_display); desc.append("\n");
        return desc.toString();
    } 

    public void setClass(String cssClass) { i_properties.put("class", cssClass); }

    public void setDir(String dir) { i_properties.put("dir", dir); }

    public void setDisabled(String disabled) { i_properties.put("disabled", disabled); }

    public void setId(String id) throws DominoTagException { i_properties.put("id", nameValue(id, "name")); }

    public void setLabel(String label) { i_properties.put("label", label); }

    public void setLang(String lang) { i_properties.put("lang", lang); }

    public void setLanguage(String language) { i_properties.put("language", language); }

    public void setSelected(String selected) { i_properties.put("selected", selected); }

    public void setStyle(String style) { i_properties.put("style", style); }

    public void setTitle(String title) { i_properties.put("title", title); }

    public void setValue(String value) { i_properties.put("value", value); }

    public void setDisplay(String display) { i_display = display; }

    public int dominoStartTag() throws JspException {
        // A missing enclosing select tag is logged, but the body is still buffered.
        if (getSelectTag() == null) { logException("err.invalid_context", "domino:option", "domino:select"); }
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    public int dominoEndTag() throws JspException {
        try {
            JspWriter out = getOut();

            // With no body, the display attribute stands in as the body text.
            if (i_bodyText == null) { i_bodyText = i_display; }

            SelectTag selectTag = getSelectTag();
            String value = i_properties.getProperty("value");
            // For example, <domino:option>Red</domino:option> has value "Red"; adding value="r"
            // makes the value "r", and "Red" becomes only the shown text.
            if (value == null) { value = i_bodyText; }
            boolean isSelected = (selectTag.isSelectedItem(value));
            println("** option "+value+" select is "+isSelected);
            if (!getFormTag().isEditMode()) {
                // display only needed if option is being selected
                //
                String d = i_display;
                if (d == null) { d = i_bodyText; }
                String dispval = null;
                // Display text falls back from the display attribute to the body text, then to the
                // value; an unselected option registers nothing.
                if (isSelected) { dispval = (d != null) ? d : value; }
                if (dispval != null) {
                    selectTag.addSelectedEntry(selectTag.getName(),dispval);
                }
            }
            else {

                out.print(HTML.optionOpen(i_properties,isSelected, i_nameSpace));

                // In edit mode the display attribute takes priority over the body as the shown
                // text.
                if (i_display != null) {
                    println(getShortName()+" display is not null!  Displaying "+i_display);
                    out.print(i_display);
                }
                else {
                    // A blank body, such as only whitespace, is replaced by the value so the
                    // option still shows text.
                    if ((i_bodyText == null) || (i_bodyText.trim().length() == 0)) { i_bodyText = value; }
                    out.print(i_bodyText);
                    println(getShortName()+" display is null!  Length of body is "+i_bodyText.length()+"\nDisplaying "+i_bodyText);
                }
                out.print(HTML.optionClose());
            }
        }
        catch (IOException ex) { logException(ex); }
        // Base end-tag handling runs even after a write failure, since that failure is only
        // logged.
        return super.dominoEndTag();
    }

    void addFill(String fillBody, String fillTo) {
        // Fill data is keyed by this option's value attribute, which is null when no value
        // attribute was set.
        getSelectTag().addFill(i_properties.getProperty("value"), fillBody,fillTo);
    }

    protected void onTagInit() {
        super.onTagInit();
        i_properties = new Properties();
        i_display = null;
    }

    protected void onTagTerm() {
        i_properties = null;
        super.onTagTerm();	
    }

}
