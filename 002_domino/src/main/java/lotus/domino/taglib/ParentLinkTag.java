/*
 * Renders an action link to the parent of the document in the enclosing document context. init
 * reads the parent UNID from the context's document and maps an empty UNID to null, so isEnabled
 * reports whether a parent exists. getHref builds the link only when the context carries DbData;
 * otherwise it returns null.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.NotesException;

public class ParentLinkTag extends ActionBase {
	private String i_href = null;
	private DocumentContext i_docContext = null;
	private String i_parentUnid = null;
	
	protected String getShortName() {
		return "<domino:parentlink>";
	}

    protected boolean needsSelfSubmitLogic() {
        return false;
    }
	
	protected void appendDebugDesc(DomStringBuffer desc) {

		if (i_href != null) {
			desc.append("\n\thref=");
			desc.append(i_href);
		}
	} 

	public void setHref(String href) {
		i_href = href;
	}
	
	/**
	 * Builds a chain of Param objects, each new one taking the previous as its third argument, and
	 * passes the head to createURI. With a server this chain is dbserver → dbname → unid; without
	 * a server it is dbname → unid; without DbData it is unid alone.
	 */
	private String createHref(DbData dbData,String unid) {

		DomStringBuffer hrefBuff = new DomStringBuffer(i_href);
		Param unidParam = new Param("unid",unid,null);
		Param dbNameParam = null, dbServerParam = null, finalParam = null;

		if (dbData != null) {

			dbNameParam = new Param("dbname",dbData.getName(),unidParam);
			String server = dbData.getServer();
			if (server != null) {
				dbServerParam = new Param("dbserver",server,dbNameParam);	
				finalParam = dbServerParam;	
			} else {
				finalParam = dbNameParam;
			}
		} else {
			finalParam = unidParam;
		}
		return ContainerAdapterAccess.createURI(hrefBuff.toString(),pageContext,finalParam);
	}

	protected String getDefaultLabelKey() {
		return "action.parent";
	}

	protected boolean isEnabled() {

		return (i_parentUnid != null);
	}

		protected void init() throws JspException {
			// Must run before getHref, which reads i_docContext and i_parentUnid set here.
			i_docContext = getDocumentContext();
			if (i_docContext == null) {
				logException("err.invalid_document_context", getShortName());
			}
			Document doc = i_docContext.getDocument();
			try {
				i_parentUnid = doc.getParentDocumentUNID();
				// An empty unid means the document has no parent
				if (i_parentUnid != null && i_parentUnid.length() == 0) {
					i_parentUnid = null;
				}
			} catch (NotesException ne) {
				logException(ne);
			}
	}

	protected String getHref() {

		String href = null;
		DbData dbData = i_docContext.getDbData();

		// only base parent href on the context if in the context
		if (dbData != null) {
			href = createHref(dbData,i_parentUnid);
		}
		return href;
	}
	
	
	protected void onTagInit() {
		super.onTagInit();
		i_href = null;
		i_docContext = null;
		i_parentUnid = null;
	}

}
