/*
 * Renders an action link for the current document. Its default label is the respond or edit key,
 * chosen by the asresponse flag. init takes the document context from enclosing tags, and getHref
 * builds the URI from the href attribute, the document's UNID, its database name and server, and
 * the page's preserved parameters.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class FormLinkTag extends ActionBase {

    String i_href = null;

    boolean i_asResponse = false;

    DocumentContext i_docContext = null;

    protected String getShortName() {
        return "<domino:formlink>";
    }

    protected boolean needsSelfSubmitLogic() {
        return false;
    }

    protected void appendDebugDesc(DomStringBuffer dsb) {
        if (i_href != null) {
            dsb.append("\n\thref=");
            dsb.append(i_href);
        }

        dsb.append("\n\tasresponse=");
        dsb.append(i_asResponse);
    }

    public void setHref(String value) {
        i_href = value;
    }

    public void setAsresponse(String value) throws DominoTagException {
        if (value != null) {
            i_asResponse = boolValue(value, "asresponse");
        }
    }

    public void setAsresponse(boolean value) {
        i_asResponse = value;
    }

    protected String getDefaultLabelKey() {
        // Example: asresponse="true" selects "action.respond"; the default false selects
        // "action.edit".
        return i_asResponse ? "action.respond" : "action.edit";
    }

    protected void init() throws JspException {
        i_docContext = getDocumentContext();
        if (i_docContext == null) {
            logException("err.invalid_document_context", "domino:formlink");
        }
    }

    protected String getHref() {
        String ret = null;

        // Without database data no href is built and null is returned.
        DbData dbRef = i_docContext.getDbData();

        if (dbRef != null) {
            ret = createHref(dbRef);
        }
        return ret;
    }

    private String createHref(DbData dbRef) {
        // Parameters form a chain: each new Param takes the chain built so far as its last
        // argument.
        Param params = null;

        String unid = i_docContext.getUNID();

        // "unid"
        if (i_asResponse) {
            // A response link passes the document's UNID as responseto instead of unid.
            params = new Param("responseto", unid, params);
        } else {
            params = new Param("unid", unid, params);
        }

        // add in dbname and dbserver for link to other dbs
        if (dbRef != null) {

            // dbname is skipped when the page already preserves a value under that name.
            if (!DominoCmd.hasPreserveValue(pageContext, "dbname")) {
                params = new Param("dbname", dbRef.getName(), params);
            }

            if (!DominoCmd.hasPreserveValue(pageContext, "dbserver")) {
                // dbserver is added only for a non-null server that the page does not already
                // preserve.
                String server = dbRef.getServer();
                if (server != null) {
                    params = new Param("dbserver", server, params);
                }
            }
        }

        params = DominoCmd.addPreserveListToParams(params, pageContext);

        // The href attribute is the base of the URI, with the parameter chain applied.
        return ContainerAdapterAccess.createURI(i_href, pageContext, params);
    }

    protected void onTagInit() {
        super.onTagInit();

        i_href = null;
        i_asResponse = false;
        i_docContext = null;
    }

    protected void onTagTerm() {
        i_docContext = null;
        super.onTagTerm();
    }
}
