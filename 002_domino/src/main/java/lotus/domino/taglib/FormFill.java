package lotus.domino.taglib;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

/**
 * The dbselect fills of the pages of one HTTP session. A dbselect registers its data source and
 * its dbfill items while the page renders. Choosing an entry re-requests the page with the
 * request parameter "formfill" naming the select; each input then asks getInputData for the item
 * of the chosen document that fills it.
 */
public class FormFill {
	String i_ns;
	HashMap i_entries = new HashMap();	// select name -> { server, dbname, view, key, formula }
	HashMap i_items = new HashMap();	// select name + "\n" + input name -> DbFillItem

	/**
	 * The FormFill of the page's name space, created when missing.
	 */
	public static FormFill get(PageContext pc) throws DominoTagException {
		return get(pc, ContainerAdapterAccess.encodeNS("", pc), pc.getSession(), true);
	}

	/**
	 * The FormFill kept in the HTTP session; without create a missing one is an error.
	 */
	public static FormFill get(PageContext pc, String ns, HttpSession session, boolean create)
			throws DominoTagException {
		FormFill ff = (FormFill) DominoCmd.getSessionAttribute(pc, ns, session, Attributes.FORMFILLER);
		if (ff == null) {
			if (!create)
				throw new DominoTagException(Resource.mapKeyToExceptionId("err.missing_filler"),
					Resource.getString(null, "err.missing_filler"));
			ff = new FormFill();
			ff.i_ns = ns;
			DominoCmd.setSessionAttribute(pc, ns, session, Attributes.FORMFILLER, ff);
		}
		return ff;
	}

	public synchronized void add(DbFillItem item) {
		i_items.put(item.i_parent + "\n" + item.i_target, item);
	}

	public synchronized void createDbEntry(String selectName, String server, String dbname,
			String view, String key, String formula) {
		i_entries.put(selectName, new String[] { server, dbname, view, key, formula });
	}

	/**
	 * The item that fills inputName when fillValue is chosen in the select fillSelect, or null.
	 */
	public Item getInputData(String fillSelect, String fillValue, String inputName, InputBase tag)
			throws NotesException {
		if (fillSelect == null || fillValue == null || fillValue.length() == 0)
			return null;
		if (i_ns != null && fillSelect.startsWith(i_ns))
			fillSelect = fillSelect.substring(i_ns.length());
		DbFillItem fi;
		String[] e;
		synchronized (this) {
			fi = (DbFillItem) i_items.get(fillSelect + "\n" + inputName);
			e = (String[]) i_entries.get(fillSelect);
		}
		if (fi == null || e == null)
			return null;
		Document doc = findDocument(e, fillValue, tag.getFormTag().getFormData().getSessionData());
		return doc == null ? null : doc.getFirstItem(fi.i_itemName);
	}

	/**
	 * The document an option value stands for. Options carry the universal ID unless a value
	 * item or a formula gave them, so those are matched against the column values or the formula
	 * results of the documents the select listed.
	 */
	private Document findDocument(String[] e, String value, SessionData sd) throws NotesException {
		Session s = sd.getSession();
		String server = (e[0] == null ? s.getServerName() : e[0]);
		Database db = sd.getDb(e[1], server);
		if (db == null)
			return null;
		sd.addDbToCleanUp(db, e[1], server);
		try {
			Document doc = db.getDocumentByUNID(value);
			if (doc != null)
				return doc;
		} catch (NotesException ne) {
		}
		if (e[2] == null) {
			if (e[4] == null)
				return null;
			DocumentCollection dc = db.getAllDocuments();
			for (Document doc = dc.getFirstDocument(); doc != null; doc = dc.getNextDocument())
				if (contains(s.evaluate(e[4], doc), value))
					return doc;
			return null;
		}
		ViewEntryCollection vec = (e[3] != null ? db.getView(e[2]).getAllEntriesByKey(e[3])
			: db.getView(e[2]).getAllEntries());
		for (ViewEntry ve = vec.getFirstEntry(); ve != null; ve = vec.getNextEntry()) {
			if (ve.isDocument() && contains(e[4] != null ? s.evaluate(e[4], ve.getDocument())
					: ve.getColumnValues(), value))
				return ve.getDocument();
		}
		return null;
	}

	private static boolean contains(Vector values, String value) {
		for (int i = 0; values != null && i < values.size(); i++)
			if (value.equals(String.valueOf(values.elementAt(i))))
				return true;
		return false;
	}
}
