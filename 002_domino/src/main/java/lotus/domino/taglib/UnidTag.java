/*
 * Outputs the UNID of the document in the surrounding document context, either printed into the
 * page or stored as a page attribute named by id. The start tag resolves the context and skips the
 * body; the end tag reads the UNID from that context.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class UnidTag extends DominoTag 
{
    DocumentContext i_docContext = null;
    String i_id = null;
    
    protected String getShortName()
    {
        return "<domino:unid>";
    }

    protected String getDebugDesc()
    {
        String strTag = getShortName();

        if (i_id != null) {
            strTag = strTag + "\tid=" + i_id;
        }

        return strTag;
    }

    public void setId( String e_value) throws DominoTagException
    {
	i_id = idValue(e_value, "id");
    }

    public int dominoStartTag() throws JspException 
    {
	i_docContext = getDocumentContext();
	
	if (i_docContext == null) 
	{
	    logException("err.invalid_document_context", "domino:unid");
	}
	
	return super.SKIP_BODY;
    } // end dominoStartTag

    public int dominoEndTag() throws JspException 
    {
        try
	{
            String unidStr = i_docContext.getUNID();
            // A null UNID produces no output and sets no attribute.
            if (unidStr != null) 
	    {
                if (i_id != null) 
		{
		    pageContext.setAttribute(i_id, unidStr);
		}
		else 
		{
		    getOut().print(unidStr);
		}
            }
	}
	catch(IOException ioex)
	{
	    logException(ioex); 
	}
	
	return super.EVAL_PAGE;
    }

    protected void onTagInit()
    {
        super.onTagInit();
        // Cleared so that a reused instance does not keep the previous context or id.
        i_docContext = null;
        i_id = null;
    }
}
