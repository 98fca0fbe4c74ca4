package lotus.domino.taglib;

import java.util.LinkedHashSet;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * Data of a domino:ftsearch: the documents of a database whose item text holds every word of the
 * query, case ignored, as a view's full-text search does ("and" is skipped; a word ending in *,
 * or any word with the stems option, also matches the words it begins). They come
 * in order of score (how often the query words occur), or in the database's order for
 * dateascending and the reverse for datedescending, at most max of them (0 or less for all).
 * <p>
 * The database is the enclosing source's unless the tag names one. The API has no full-text search
 * on a database, so the search reads the text of the items of all its documents.
 */
public class FTSearchData extends Data {

	String i_dbName = null;
	String i_dbServer = null;
	String i_user = null;
	String i_password = null;
	String i_host = null;
	String i_query = null;
	int i_max = -1;
	int i_sort = 8;
	int i_options = 0;

	private DbData i_dbData = null;
	private boolean i_termDB = false;
	private DocumentCollection i_collection = null;
	private LinkedHashSet i_hits = new LinkedHashSet();
	private DocLoop i_loop = null;

	public DomStringBuffer getDebugDesc() {
		DomStringBuffer s = new DomStringBuffer();
		if (i_dbName != null) {
			s.append("\n\tdbname="); s.append(i_dbName);
		}
		if (i_dbServer != null) {
			s.append("\n\tdbserver="); s.append(i_dbServer);
		}
		if (i_user != null) {
			s.append("\n\tuser="); s.append(i_user);
		}
		if (i_password != null) {
			s.append("\n\tpassword=********");
		}
		if (i_host != null) {
			s.append("\n\thost="); s.append(i_host);
		}
		s.append("\n\tquery="); s.append(i_query);
		s.append("\n\tmax="); s.append(i_max);
		s.append("\n\tsort="); s.append(i_sort);
		s.append("\n\toptions="); s.append(i_options);
		return s;
	}

	public void setDbName(String name) {
		i_dbName = name;
	}

	public void setDbServer(String server) {
		i_dbServer = server;
	}

	public void setUser(String user) {
		i_user = user;
	}

	public void setPassword(String password) {
		i_password = password;
	}

	public void setHost(String host) {
		i_host = host;
	}

	public void setQuery(String query) {
		i_query = query;
	}

	public void setMax(int max) {
		i_max = max;
	}

	public void setSort(int sort) {
		i_sort = sort;
	}

	public void setOptions(int options) {
		i_options = options;
	}

	public void init() throws JspException {
		setInitialized(true);
		DatabaseSource source = i_thisTag.getDatabaseSource();
		// As in ViewData, the enclosing database serves unless the tag names its own.
		if (source != null && i_dbName == null && i_dbServer == null && i_host == null && i_user == null) {
			i_dbData = source.getDbData();
		} else {
			i_dbData = new DbData();
			i_dbData.setTag(i_thisTag);
			i_dbData.setName(i_dbName);
			i_dbData.setServer(i_dbServer);
			i_dbData.setUser(i_user);
			i_dbData.setPassword(i_password);
			i_dbData.setHost(i_host);
			i_termDB = true;
			i_dbData.init();
		}
		if (i_dbData.getDatabase() == null)
			return;
		try {
			i_collection = i_dbData.getDatabase().getAllDocuments();
			search();
		} catch (NotesException e) {
			logException(e);
		}
	}

	/**
	 * The words of a text, lower case: runs of letters, digits and the extra characters.
	 */
	private static Vector words(String text, String extra) {
		Vector v = new Vector();
		int start = -1;
		for (int i = 0; i <= text.length(); i++) {
			boolean in = i < text.length()
				&& (Character.isLetterOrDigit(text.charAt(i)) || extra.indexOf(text.charAt(i)) != -1);
			if (in && start < 0)
				start = i;
			else if (!in && start >= 0) {
				v.add(text.substring(start, i).toLowerCase());
				start = -1;
			}
		}
		return v;
	}

	private void search() throws NotesException {
		Vector query = words((i_query == null) ? "" : i_query, "*");
		while (query.remove("and"));
		boolean stems = (i_options & 512) != 0;
		Vector unids = new Vector();
		Vector scores = new Vector();
		for (Document doc = i_collection.getFirstDocument(); doc != null; doc = i_collection.getNextDocument()) {
			StringBuffer text = new StringBuffer();
			Vector items = doc.getItems();
			for (int i = 0; items != null && i < items.size(); i++)
				text.append(((Item)items.elementAt(i)).getText()).append(' ');
			Vector found = words(text.toString(), "");
			int score = 0;
			int matched = 0;
			for (int q = 0; q < query.size(); q++) {
				String w = (String)query.elementAt(q);
				boolean prefix = stems || w.endsWith("*");
				if (w.endsWith("*"))
					w = w.substring(0, w.length() - 1);
				int n = 0;
				for (int i = 0; i < found.size(); i++) {
					String t = (String)found.elementAt(i);
					if (t.equals(w) || (prefix && t.startsWith(w)))
						n++;
				}
				score += n;
				if (n > 0)
					matched++;
			}
			if (matched == query.size()) {
				// Score order keeps equal scores in the database's order; date descending reverses it.
				int at = (i_sort == 32) ? 0 : unids.size();
				while (i_sort == 8 && at > 0 && ((Integer)scores.elementAt(at - 1)).intValue() < score)
					at--;
				unids.insertElementAt(doc.getUniversalID(), at);
				scores.insertElementAt(new Integer(score), at);
			}
		}
		for (int i = 0; i < unids.size() && (i_max <= 0 || i < i_max); i++)
			i_hits.add(unids.elementAt(i));
	}

	/**
	 * The collection that was searched; null when the database could not be read.
	 */
	public DocumentCollection getDocumentCollection() {
		return i_collection;
	}

	public String getAccess() throws JspException {
		return i_dbData.getAccess();
	}

	/**
	 * The hits, in order.
	 */
	public DocLoop getDocLoop() {
		if (i_loop == null && i_dbData != null)
			i_loop = LoopFactory.createDocLoop(i_hits, i_dbData);
		return i_loop;
	}

	public DbData getDbData() {
		return i_dbData;
	}

	public void term() throws NotesException {
		if (i_loop != null)
			i_loop.term();
		i_loop = null;
		if (i_collection != null)
			i_collection.recycle();
		i_collection = null;
		if (i_termDB)
			i_dbData.term();
		setInitialized(false);
	}
}
