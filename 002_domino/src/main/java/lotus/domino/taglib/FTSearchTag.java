/*
 * Runs a full-text search and exposes the resulting document collection to nested loop and
 * document tags through the DocLoopSource methods. Attribute setters fill a search-data object
 * that is created fresh at each tag init. The start tag initializes that object and fetches the
 * collection, and the end tag terminates it. Sort names and comma-separated option names are
 * turned into integer flags through two static lookup tables.
 */
package lotus.domino.taglib;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;

/**
 * Shallow tag which prepares a document collection of a full text search to be 
 * traversed via a DocumentTag, LoopTag along with other control tags.
 */

public class FTSearchTag extends DominoTag implements DocLoopSource {

    String i_id;

    FTSearchData i_data;

    /**
     * Shared by all instances; filled once in the static block and afterwards only read through
     * lookup.
     */
    private static IdLookupTable s_sortTable = new IdLookupTable();

    private static IdLookupTable s_optionsTable = new IdLookupTable();

    static {
        s_sortTable.add("score", 8);
        s_sortTable.add("datedescending", 32);
        s_sortTable.add("dateascending", 64);

        s_optionsTable.add("database", 8192);
        s_optionsTable.add("filesystem", 4096);
        s_optionsTable.add("fuzzy", 16384);
        s_optionsTable.add("stems", 512);
    }

    protected String getShortName() {
        return "<domino:ftsearch>";
    }

    protected String getDebugDesc() {
        DomStringBuffer dsb = new DomStringBuffer();
        dsb.append(getShortName());
        if (i_id != null) {
            dsb.append("\n\tid=");
            dsb.append(i_id);
        }

        // data desc is multi-line
        dsb.append(i_data.getDebugDesc().toString());

        return dsb.toString();
    }

    public void setId(String id) throws DominoTagException {
        i_id = idValue(id, "id");
    }

    public void setDbname(String value) {
        i_data.setDbName(value);
    }

    public void setDbserver(String value) {
        i_data.setDbServer(value);
    }

    public void setUser(String value) {
        i_data.setUser(value);
    }

    public void setPassword(String value) {
        i_data.setPassword(value);
    }

    public void setHost(String value) {
        i_data.setHost(value);
    }

    public void setQuery(String value) {
        i_data.setQuery(value);
    }

    public void setMax(String value) throws DominoTagException {
        if (value != null) {
            setMax(intValue(value, "max"));
        }
    }

    public void setMax(int count) throws DominoTagException {
        i_data.setMax(count);
        validateLimit("max", count, 0);
    }

    public void setSort(String value) throws DominoTagException {
        if (value == null)
            return;

        int sort = s_sortTable.lookup(value, "sort", this);
        i_data.setSort(sort);
    }

    public void setOptions(String value) throws DominoTagException {
        if (value == null)
            return;

        int flags = 0;
        // Each comma-separated name is looked up and OR-ed in, so "fuzzy,stems" yields 16384 | 512
        // = 16896 and a repeated name changes nothing. Tokens are not trimmed, so any surrounding
        // spaces stay part of the name.
        StringTokenizer st = new StringTokenizer(value, ",");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            flags |= s_optionsTable.lookup(token, "options", this);
        }
        i_data.setOptions(flags);
    }

    public DocLoop getDocLoop() {
        return i_data.getDocLoop();
    }

    public DbData getDbData() {
        return i_data.getDbData();
    }

    public int dominoStartTag() throws JspException {
        // init must come before getDocumentCollection, because the collection is read from the
        // initialized data.
        i_data.init();

        DocumentCollection dc = i_data.getDocumentCollection();
        if (dc == null) {
            logException("err.cant_read_data", i_data.getAccess());
        }

        // With an id, the collection is also published as a page attribute under that name.
        if (i_id != null) {
            pageContext.setAttribute(i_id, dc);
        }

        // The body is included directly rather than buffered, so nested tags run while this tag's
        // data is still live.
        return Tag.EVAL_BODY_INCLUDE;
    }

    public int dominoEndTag() throws JspException {
        try {
            i_data.term();
            // Clearing the field after term keeps onTagTerm from terminating the same data a
            // second time.
            i_data = null;
        } catch (NotesException e) {
            logException(e);
        }

        return Tag.EVAL_PAGE;
    }

    protected void onTagInit() {
        super.onTagInit();

        i_id = null;

        // A new data object on each init keeps attribute values from an earlier use of this tag
        // instance from carrying over; i_data keeps a typed reference to it.
        setData(new FTSearchData());
        i_data = (FTSearchData) getData();
    }

    protected void onTagTerm() {
        // Covers the case where the end tag did not run; a term failure here is dumped rather than
        // rethrown.
        if (i_data != null && i_data.isInitialized()) {
            try {
                i_data.term();
            } catch (NotesException e) {
                Dbg.dump(e);
            }
        }

        i_data = null;
        super.onTagTerm();
    }
}
