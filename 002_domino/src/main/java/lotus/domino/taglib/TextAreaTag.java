/*
 * Renders a document field as a multi-line text area when the form is in edit mode, or as
 * preformatted text when it is read-only. The setters copy HTML attribute values into the shared
 * property map, which textareaOpen turns into the opening tag.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class TextAreaTag extends InputBase
{
  /**
   * Builds a label such as "<domino:textarea-body:" when getName returns "body".
   */
  protected String getShortName()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<domino:textarea");
    sb.append('-');
    sb.append(getName());
    sb.append(':');
    return sb.toString();
  }

  protected int getProxyInputType()
  {
    return InputProxy.INPUT_TEXTAREA;
  }

  public void setCols(String e_value)
  {
    i_properties.put("cols", e_value);
  }

  public void setRows(String e_value)
  {
    i_properties.put("rows", e_value);
  }

  public void setWrap(String e_value)
  {
    i_properties.put("wrap", e_value);
  }

  public void setOnresize(String e_value)
  {
    i_properties.put("onresize", e_value);
  }

  public void setOnrowenter(String e_value)
  {
    i_properties.put("onrowenter", e_value);
  }

  public void setOnrowexit(String e_value)
  {
    i_properties.put("onrowexit", e_value);
  }

  public void setOnscroll(String e_value)
  {
    i_properties.put("onscroll", e_value);
  }

  public void setOnselect(String e_value)
  {
    i_properties.put("onselect", e_value);
  }

  public void setOnselectstart(String e_value)
  {
    i_properties.put("onselectstart", e_value);
  }

  protected void printInputTag(JspWriter e_out, String e_value) throws DominoTagException, IOException, JspException
  {
    // The form's mode decides the output. Read-only output ignores i_properties, so the size, wrap
    // and event attributes only take effect in edit mode.
    if ( !i_formTag.isEditMode() )
    {
      e_out.print("<pre>");
      e_out.print(HTML.escapeBody(e_value));
      e_out.print("</pre>");
    }
    else
    {
      e_out.print(HTML.textareaOpen(i_properties, i_nameSpace));
      // A null value gives an empty text area.
      if (e_value != null)
        e_out.print(HTML.escapeBody(e_value));
      e_out.print(HTML.textareaClose());
    }
  }

  protected void onTagInit()
  {
    super.onTagInit();
  }
}
