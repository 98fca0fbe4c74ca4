package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;

/**
 * Data of a domino:ftsearch: the hits of the database's full-text search for the query, with the
 * tag's max (0 or less for all), sort and options. The database is the enclosing source's unless
 * the tag names one.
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
			i_collection = i_dbData.getDatabase().FTSearch(i_query, i_max, i_sort, i_options);
		} catch (NotesException e) {
			logException(e);
		}
	}

	/**
	 * The hits; null when the database could not be read.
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
		if (i_loop == null)
			i_loop = LoopFactory.createDocLoop(i_collection, -1);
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
