package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;

/**
 * Base class for tags that include their body depending on the user's access to the current document.
 */
public abstract class DocAuthTagBase extends DominoConditionalTag
{
    protected abstract boolean checkAccess( DbData dbData, Document doc ) throws JspException;

    /**
     * Subclasses decide from the current document context's database data and document. With no
     * context, err.invalid_document_context is logged.
     */
    public boolean includeBody() throws JspException
	{
        DocumentContext  docCtx = getDocumentContext();
        if( docCtx == null )
        {
            logException("err.invalid_document_context", getShortName());
        }
        return checkAccess( docCtx.getDbData(), docCtx.getDocument() );
	}

	protected void onTagInit()
	{
		super.onTagInit();
	}

}
