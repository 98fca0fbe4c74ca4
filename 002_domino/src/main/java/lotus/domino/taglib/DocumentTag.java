/*
 * Opens one document through a DocumentData object and makes it available to the tag body.
 * onTagInit creates a fresh DocumentData, and the attribute setters forward their values into it,
 * so they depend on onTagInit having run first. dominoStartTag initializes the data. It then
 * either skips the body and marks the request as having no document, or stores the document under
 * the id attribute and includes the body. The document is released in dominoEndTag or, if it is
 * still initialized, in onTagTerm.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.NotesException;

public class DocumentTag extends DominoTag
    implements DocumentContextSource, DatabaseSource
{

    /**
     * The debug text is the tag name, then an "id=" line only when an id is set, then the
     * DocumentData's own description.
     */
    protected String getDebugDesc()
    {
        DomStringBuffer str = new DomStringBuffer();
        str.append(getShortName());
        if(i_id != null)
        {
            str.append("\n\tid=");
            str.append(i_id);
        }
        str.append(i_data.getDebugDesc().toString());
        return str.toString();
    }

    protected String getShortName()
    {
        return "<domino:document>";
    }

    public DocumentTag()
    {
        i_id = null;
        i_data = null;
    }

    /**
     * idValue checks the value under the attribute name "id"; any DominoTagException it throws
     * propagates to the container.
     */
    public void setId(String id)
        throws DominoTagException
    {
        i_id = idValue(id, "id");
    }

    public void setDbname(String dbname)
    {
        i_data.setDbName(dbname);
    }

    public void setDbserver(String dbserver)
    {
        i_data.setDbServer(dbserver);
    }

    public void setUser(String user)
    {
        i_data.setUser(user);
    }

    public void setPassword(String password)
    {
        i_data.setPassword(password);
    }

    public void setHost(String host)
    {
        i_data.setHost(host);
    }

    public void setUnid(String unid)
    {
        i_data.setUnid(unid);
    }

    public void setResponseto(String responseto)
    {
        i_data.setResponseTo(responseto);
    }

    public void setSchema(String schema)
    {
        i_data.setSchema(schema);
    }

    public int dominoStartTag()
        throws JspException
    {
        boolean noDoc = false;
        try
        {
            // A failure here is caught. Only a NotesException with id 4091 sets noDoc; any other
            // DominoTagException is dropped, and the null-document check below decides.
            i_data.init();
        }
        catch(DominoTagException e)
        {
            NotesException ne = e.getNotesException();
            if(ne != null && ne.id == 4091)
                noDoc = true;
        }
        if(i_data.getDocument() == null || noDoc)
        {
            // Request scope, so later tags in the same request can see that no document was found.
            getPageContext().setAttribute(Attributes.NODOCUMENT, "true", PageContext.REQUEST_SCOPE);
            // The body is not evaluated without a document.
            return SKIP_BODY;
        }
        // With an id, the document is stored in page scope under that name so that tags in the
        // body can reach it.
        if(i_id != null)
            pageContext.setAttribute(i_id, i_data.getDocument());
        return EVAL_BODY_INCLUDE;
    }

    public int dominoEndTag()
        throws JspException
    {
        try
        {
            // i_data is cleared only when term succeeds, so onTagTerm then sees null and does not
            // term again. If term throws, i_data stays set, and onTagTerm calls term again when
            // isInitialized still reports true.
            i_data.term();
            i_data = null;
        }
        catch(NotesException e)
        {
            logException(e);
        }
        return EVAL_PAGE;
    }

    /**
     * getData returns the object installed in onTagInit; the cast requires that object to be a
     * DocumentContext.
     */
    public DocumentContext getDocumentContext()
    {
        return (DocumentContext)getData();
    }

    public DbData getDbData()
    {
        return getDocumentContext().getDbData();
    }

    /**
     * Resets id and installs a new DocumentData, keeping i_data and getData pointing at the same
     * object for this use of the tag.
     */
    protected void onTagInit()
    {
        super.onTagInit();
        i_id = null;
        setData(new DocumentData());
        i_data = (DocumentData)getData();
    }

    /**
     * Terms the data only if it was initialized and was not already released in dominoEndTag;
     * errors are only dumped, and the parent clean-up still runs.
     */
    protected void onTagTerm()
    {
        if(i_data != null && i_data.isInitialized())
            try
            {
                i_data.term();
                i_data = null;
            }
            catch(NotesException e)
            {
                Dbg.dump(e);
            }
        super.onTagTerm();
    }

    public String getDojkey()
    {
        return i_data.getDojkey();
    }

    public void setDojkey(String dojkey)
    {
        i_data.setDojkey(dojkey);
    }

    String i_id;
    DocumentData i_data;
}
