/*
 * Holds per-form state for a document being shown or edited: the database view (or, when no view
 * name resolves, a collection of all documents), the onSubmit method names, the pass number and
 * the data-validation bookkeeping. init opens the view or collection after the inherited setup and
 * resets the pass and the submit list; term recycles both before the inherited cleanup. The
 * navigation helpers return the previous or next document's UNID in view order when a view is
 * open, and otherwise in the all-documents collection. getItemMatch compares a string with a
 * document item's values according to the item's type.
 */
package lotus.domino.taglib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

public class FormData extends DocumentData implements DatabaseSource, UpdateableDocumentContext {

    View i_view = null;

    String i_name = null;

    String i_viewname = null;

    /**
     * Created by init and discarded by term, so addOnSubmitMethod and resetForSecondPass require
     * init to have run.
     */
    ArrayList i_onSubmitList = null;

    /**
     * Field names that have a data-validation tag registered; checked against
     * i_inputFailedValidationSet to find failures that no validator will report.
     */
    HashSet i_hasDataValidators = new HashSet();

    HashSet i_inputFailedValidationSet = new HashSet();

    /**
     * Set to 1 by init and to 2 by resetForSecondPass.
     */
    int i_pass = 1;

    /**
     * openView builds only one of i_vc and i_dc: i_vc when a view was opened, i_dc when no view
     * name resolves.
     */
    ViewEntryCollection i_vc = null;

    DocumentCollection i_dc = null;

    FormData() {
    }

    // Build a view entry collection from a view
    private ViewEntryCollection buildCollection(View aview) throws JspException {
        ViewEntryCollection entries = null;

        // bail if no view is available
        if (aview == null) {
            return null;
        }

        // Load all the entries in the view
        try {
            entries = aview.getAllEntries();
        } catch (NotesException e) {
            logException(e);
        }
        return entries;
    }

    // Build a document collection of all documents in the database
    private DocumentCollection buildCollection() throws JspException {
        DocumentCollection tmpdc = null;

        try {
            tmpdc = i_db.getAllDocuments();
        } catch (NotesException e) {
            logException(e);
        }
        return tmpdc;
    }

    // Try to open a view
    private void openView(DbData dbdata) throws JspException {
        try {
            i_db = dbdata.getDatabase();
            // The name comes from resolve using the VIEWNAME key and the tag's own value; a null
            // result selects the all-documents path.
            String aname = resolve(Names.VIEWNAME, i_viewname);

            // No view name, so build a doc collection
            if (aname == null) {
                Dbg.println("No view specified, using document collection");
                i_dc = buildCollection();
                // Returning here skips the view-not-found check below, which would otherwise fire
                // because no view was opened.
                return;
            }
            i_view = i_db.getView(aname);
        } catch (NotesException e) {
            logException(e);
        } catch (NullPointerException e) {
            logException(e);
        }

        // Also reached after a caught exception; i_view then stays null and the not-found error is
        // reported with the configured name.
        if (i_view == null) {
            logException("err.view_not_found", i_viewname);
        } else {
            i_vc = buildCollection(i_view);
        }
    }

    void init() throws JspException {
        // The inherited init runs first because openView reads i_dbData and the code below uses
        // i_document.
        super.init();
        openView(i_dbData);

        if (i_dc != null) {
            try {
                i_dc.getDocument(i_document);
            } catch (NotesException ne) {
                logException(ne);
            }
        }

        // Reset on every init so a reused instance starts in the first pass with an empty submit
        // list.
        i_pass = 1;
        i_onSubmitList = new ArrayList();
    }

    void term() throws NotesException {
        // Fields are cleared after recycling so a later term does not recycle the same objects
        // twice.
        if (i_view != null) {
            i_view.recycle();
            i_view = null;
        }

        if (i_dc != null) {
            i_dc.recycle();
            i_dc = null;
        }

        i_onSubmitList = null;

        // The inherited term runs last, after the view and collection taken from its database have
        // been released.
        super.term();
    }

    public ViewEntryCollection getCollection() {
        return i_vc;
    }

    public DocumentCollection getDocCollection() {
        return i_dc;
    }

    public View getView() {
        return i_view;
    }

    public String getName() {
        return i_name;
    }

    public void setName(String name) {
        i_name = name;
    }

    public void setViewName(String name) {
        i_viewname = name;
    }

    DomStringBuffer getDebugDesc() {
        DomStringBuffer dsb = new DomStringBuffer();
        if (i_name != null) {
            dsb.append("\n\tname=");
            dsb.append(i_name);
        }
        return dsb;
    }

    public String getPrevious(Document doc) throws DominoTagException {
        String unid = null;
        Document pDoc = null;

        // Any NotesException during the lookup is swallowed, and the method then returns null, the
        // same result as when there is no previous document.
        try {
            ViewEntryCollection vec = getCollection();
            if (vec != null) {
                ViewEntry ve = vec.getEntry(doc);
                if (ve != null) {
                    ViewEntry prevEntry = vec.getPrevEntry(ve);
                    if ((prevEntry != null)) {
                        pDoc = prevEntry.getDocument();
                    }
                }
            } else {
                DocumentCollection dc = getDocCollection();
                if (dc != null) {
                    pDoc = dc.getPrevDocument(doc);
                }
            }

            if (pDoc != null) {
                unid = pDoc.getUniversalID();
            }

            // An empty string is the same as a null string
            if (unid != null && unid.length() == 0) {
                unid = null;
            }

        } catch (NotesException ne) {
        }
        return unid;
    }

    public String getPrevious() throws DominoTagException {
        return getPrevious(i_document);
    }

    public String getNext(Document doc) throws DominoTagException {
        String unid = null;
        Document nDoc = null;

        try {
            // Mirrors getPrevious but moves forward; once the getter confirms the collection
            // exists, it reads i_vc directly.
            if (getCollection() != null) {
                ViewEntry ve = i_vc.getEntry(doc);
                if (ve != null) {
                    ViewEntry nextEntry = i_vc.getNextEntry(ve);
                    if ((nextEntry != null)) {
                        nDoc = nextEntry.getDocument();
                    }
                }
            } else {
                DocumentCollection dc = getDocCollection();
                if (dc != null) {
                    nDoc = dc.getNextDocument(doc);
                }
            }
            if (nDoc != null) {
                unid = nDoc.getUniversalID();
            }

            // An empty string is the same as a null string
            if (unid != null && unid.length() == 0) {
                unid = null;
            }

        } catch (NotesException ne) {
        }
        return unid;
    }
    
    public String getDocumentPath(String path) {
        String fullPath;
        // Builds "/<db name>/<view name or 0>/<path>"; e.g. database "sales.nsf", no view name and
        // path "abc" give "/sales.nsf/0/abc".
        String base = "/" + i_dbData.getName();
        if (i_viewname != null) {
            fullPath = base + "/" + i_viewname;
        } else {
            fullPath = base + "/" + "0";
        }
        return fullPath  + "/" + path;
    }

    public String getNext() throws DominoTagException {
        return getNext(i_document);
    }

    public void addOnSubmitMethod(String method) {
        i_onSubmitList.add(method);
    }

    public ArrayList getOnSubmitMethods() {
        return i_onSubmitList;
    }

    /**
     * Text items, and any type not listed, match case-insensitively. Numbers and date-times are
     * first parsed from theValue with the given locale (and time zone) and then compared exactly.
     * A value that does not parse never matches.
     */
    public boolean getItemMatch(String itemName, String theValue, Locale locale, TimeZone timeZone) throws JspException, NotesException {
        Session session = getSession();
        DateTime dt = null;
        boolean match = false;

        if (i_document == null) {
            logException("err.no_document");
        }

        // Only the first item with this name is checked; a missing item gives false.
        Item item = i_document.getFirstItem(itemName);
        if (item != null) {
            int dataType = item.getType();

            Dbg.trace("$$$ getItemMatch() itemname =" + itemName + " datatype=" + dataType);

            Vector vec = item.getValues();

            if (vec != null) {
                switch (dataType) {
                    // std ds
                    case lotus.domino.Item.TEXT:
                    default:
                        for (int valix = 0; valix < vec.size(); ++valix) {
                            String val = vec.elementAt(valix).toString();
                            Dbg.trace("$$$ val is " + val + "\ttheValue is " + theValue);
                            // Example: stored values "Red" and "Blue" with theValue "blue" match
                            // on the second element.
                            if (val.compareToIgnoreCase(theValue) == 0) {
                                match = true;
                                Dbg.trace("$$$ MATCH");
                                break;
                            }
                        }
                        break;

                    case lotus.domino.Item.NUMBERS:
                        // Matching uses exact double equality, so a stored 1.5 matches a parsed
                        // 1.5 but not 1.5000001.
                        Number n = Util.numberValue(theValue, locale);

                        if (n != null) {
                            for (int valix = 0; valix < vec.size(); ++valix) {
                                Double d = (Double) vec.elementAt(valix);
                                Dbg.trace("$$$ val is " + d + "\tdblValue is " + n);

                                if (d.doubleValue() == n.doubleValue()) {
                                    Dbg.trace("$$$ MATCH");
                                    match = true;
                                    break;
                                }
                            }
                        }
                        break;

                    case lotus.domino.Item.DATETIMES:
                        dt = Util.datetimeValue(session, theValue, locale, timeZone);

                        if (dt != null) {
                            for (int valix = 0; valix < vec.size(); ++valix) {
                                Object o = vec.elementAt(valix);
                                Dbg.trace("$$$ val is " + o + "\tdt is " + dt);
                                // Counts as equal only when the time difference to the parsed
                                // value is zero.
                                if (((DateTime) o).timeDifferenceDouble(dt) == 0) {
                                    match = true;
                                    Dbg.trace("$$$ MATCH");
                                    break;
                                }
                            }
                        }
                        break;

                    // I don't think we can get to this!
                    case 1:
                        Dbg.dbgAssert(false);
                        break;
                }
            }
        }

        return match;
    }

    // Reset for command like "CancelEdit" to provide handle
    // for onSubmit methods
    public void resetForSecondPass() {
        // Drops the names gathered in the first pass so the second pass can register its own.
        i_onSubmitList.clear();
        i_pass = 2;
    }

    public int getPass() {
        return i_pass;
    }

    /**
     * Reads from i_db, which openView sets, so init must run first.
     */
    public Document getProfileDocument(String profileName, String profileKey) throws NotesException {
        return i_db.getProfileDocument(profileName, profileKey);
    }

    // Get values for named item on main doc of form
    public Vector getItemValues(String itemName) throws JspException, NotesException {
        if (i_document == null) {
            logException("err.no_document");
        }

        // Returns all values of the named item as a Vector.
        return i_document.getItemValue(itemName);
    }

    public void addDataValidationTagFor(String field) {
        i_hasDataValidators.add(field);
    }

    public void setInputFailedDataValidation(String field) {
        i_inputFailedValidationSet.add(field);
    }

    public boolean didInputFailValidation(String field) {
        return i_inputFailedValidationSet.contains(field);
    }

    public boolean pendingInputValidationFailure(String field) {
        // Example: with failed fields {"age"} and no validators this gives true for "age"; once
        // "age" is registered as having a validator it gives false.
        return i_inputFailedValidationSet.contains(field) && !i_hasDataValidators.contains(field);
    }

    /**
     * True if at least one failed field has no registered validator; false when no field has
     * failed.
     */
    public boolean pendingInputValidationFailures() {
        Iterator iter = i_inputFailedValidationSet.iterator();
        while (iter.hasNext()) {
            String field = (String) iter.next();
            if (!i_hasDataValidators.contains(field)) {
                return true;
            }
        }
        return false;
    }
}
