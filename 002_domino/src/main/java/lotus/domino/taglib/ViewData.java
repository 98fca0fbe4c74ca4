package lotus.domino.taglib;

import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntryCollection;
import lotus.domino.ViewNavigator;

/**
The ViewData object stores data for the DominoViewTag.

<p>
ViewData loads the view from the database and provides
the ViewLoop and DocLoop objects.
*/
public class ViewData extends Data 
	implements ViewLoopSource, DocLoopSource
{
	/**
	 * Request flag name used to allow EnableSelect on only one view per page. It is set by the
	 * first view that enables selection, and checked by any later one.
	 */
	private static final String VIEW_ENABLE_SELECT_FLAG
		= "flag.view.EnableSelect";
	
	View i_view = null;
	Database i_db = null;
	String i_name = null;
	String i_defaultName = null;
	DbData i_dbData = null;
	String i_dbName = null;
	String i_dbServer = null;
	String i_user = null;
	String i_password = null;
	String i_host = null;
	String i_key = null;
	String i_keySeparator = null;
	
	/*
		We save away both a string and an int for a key type
		because we don't want to do type verification until the
		tag is fully initialized.
	*/
	String i_keyTypeString = "string";
	/**
	 * Key type codes are 1 string, 2 number, 3 date and 4 date range, as getDebugDesc spells them.
	 * The default of 1 matches the "string" default of i_keyTypeString.
	 */
	int i_keyType = 1;
	
	boolean i_keyExact = false;
	String i_search = null;
	String i_category = null;
	int i_max = -1;
	boolean i_toponly = false;
	int i_depth = -1;
	boolean i_enableSelect = false;		// support for checkboxes
	ViewEntryCollection i_vc = null;
	
	private boolean i_termDB = false;
	private DocLoop i_cachedDocLoop = null;
	private ViewLoop i_cachedViewLoop = null;
	
	/*	Support for checkboxes to multiselect documents in a view.
		
		The i_selectedSet is a set of String document unids.
		It is initialized in init() from the request by looking
		for our cache variable or any selections on the form from
		our last visit.
		
		We initialize the set by our cache variable then add in
		anything that might appear in our selection variable from
		last time.
		
		isUnidSelected(String)
			-- Returns true if the unid is in the i_selectedSet,
			and removes it from the cached set.
			 
		getCacheVarName()
			-- Initialized from the view name. Since this appears
			in every page, we want to make it at least semi-readable.
			Derived from the view name by substituting _ for any
			character that is not valid in an identifier.
			
		getCacheVarValue()
			-- At the end of the page, our tag will call us
			to find out what the current selection set is so it
			can write a hidden variable for the data.
	*/
	private HashSet i_selectedSet = new HashSet();
	/**
	 * Copy of i_selectedSet that shrinks as rows are rendered. It supplies the hidden cache value
	 * written at the end of the page.
	 */
	private HashSet i_cachedSelectedSet = new HashSet();
	private String i_cachedCacheVarName = null;
	private String i_cachedSelectionVarName = null;

/** 
ViewData constructor.
*/
ViewData() {	
}

/**
 * A view held under a DominoObjectKey wins over any name. The name attribute is resolved first,
 * and the default name is used only when that resolves to null.
 */
private void openView(DbData dbDesc) throws JspException {
	String viewName = null;
	
	try {
		// Save away the database in a local variable for others to use.
		i_db = dbDesc.getDatabase();
		viewName = resolve(Names.VIEWNAME, i_name);
		if (viewName == null && i_defaultName != null) {
			viewName = i_defaultName;
		}
		i_view = (lotus.domino.View) getDOJ();		// if DominoObjectKey was specified, it's there.
		if (i_view == null && viewName != null) {	// if not, and we have a name, go find the view.
			i_view = i_db.getView(viewName);
		}
	} catch (NotesException e) {
		logException(e);
	}
	
	// Store the DOJ information.
	if (i_DOJKey != null) {
		// The view is stored under the DOJ key even when it is null. Other tags on the request
		// then see the same lookup result.
		getPageContext().getRequest().setAttribute(i_DOJKey, i_view);
	}
	
	if (i_view == null) {
		logException("err.view_not_found", viewName);
	}
}

/**
This method returns an appropriate key value, determined by 
the i_keyType field.

@return Object either a String, Double, DateTime or DateRange.
@exception DominoTagException if the key could not be determined.
*/
Object getKeyValue(String key) throws DominoTagException {
	Object keyValue = null;
	// Each code maps to a key class. 1 gives the raw String, 2 a Double, 3 a DateTime, and 4 a
	// date range. Any other code returns null.
	switch (i_keyType) {
	case 1:
		keyValue = key;
		break;
	case 2:
		keyValue = new Double(i_thisTag.doubleValue(key, "key"));
		break;
	case 3:
		keyValue = i_thisTag.dateValue(key, "key");
		break;
	case 4: {
			// Splits at the first dash only. "a-b" gives start "a" and end "b". A key with no dash
			// is reported as an invalid date attribute.
			int dash = key.indexOf('-');
			if (dash != -1) {
				String startStr = key.substring(0, dash);
				String endStr = key.substring(dash + 1);
				DateTime start = i_thisTag.dateValue(startStr, "key");
				DateTime end = i_thisTag.dateValue(endStr, "key");
				try {
					keyValue = i_dbData.getSession().createDateRange(start, end);
				} catch (NotesException e) {
					logException(e);
				}
			} else {
				logException("err.invalid_attribute_date", "key", i_thisTag.getShortName(), key);
			}
		}
		break;
	}
	return keyValue;
}

/**
Parse a multi-valued key value and return an Object containing the key,
appropriately built for NotesView.

@param 	keyValue 	The key value attribute.
@param 	keySeparator	The string separator.
@return 	A Vector of key Objects for passing to the view.
@exception DominoTagException if there is a type mismatch.
*/
Vector parseMultiValueKey(String keyValue, String keySeparator) throws DominoTagException {
	// Keys and types are split on the same separator. Keys "x;5" with types "string;number" give a
	// String then a Double. A single type such as "number" applies to every key.
	Vector keys = new Vector();

	StringTokenizer keyTokens = new StringTokenizer(keyValue, keySeparator, false);
	StringTokenizer typeTokens = new StringTokenizer(i_keyTypeString, keySeparator, false);
	
	boolean unsplit_type = false;
	
	// If there is a type, and if the number of type tokens is one
	// then the type is not to be parsed, the type attribute should be
	// written to denote "all the keys are of the specific type".
	if (typeTokens.countTokens()==1) {
		unsplit_type = true;
	}
	
	if ((unsplit_type==false) && (keyTokens.countTokens() != typeTokens.countTokens())) {
		logException("err.view_key_type_mismatch",
						keyValue, i_keyTypeString);
	}
	
	// The type for the first key is set before the loop. Each later type token is read only after
	// the previous key has been converted, so keys and types pair up by position.
	i_keyType = i_thisTag.typeValue(typeTokens.nextToken(), "keytype" );

	while (keyTokens.hasMoreTokens()) {
		String token = keyTokens.nextToken();
		keys.add(getKeyValue(token));
		if(unsplit_type==false) {
			if (typeTokens.hasMoreTokens()) {
				i_keyType = i_thisTag.typeValue(typeTokens.nextToken(), "keytype" );
			}
		}
	}	
	return keys;
}	
	
/**
	This static method sets the HashSet to contain a set of 
	all the selected checkbox uids.
	
	The set is filled from the cache variable of the view
	(a comma separated list of unids) and from the values of
	the selection variable in the request.
*/
static void initializeSelected(PageContext pageContext, String viewName, HashSet selected) {

	HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
	
	String myCacheName = getCacheVarName(viewName);
	String ns = ContainerAdapterAccess.encodeNS("", pageContext);
	
	// Put any selections from the appropriate scope into
	// the i_selectedSet.
	String cacheValue = DominoCmd.getRequestParameter(pageContext, ns, request, myCacheName);
	// The set is cleared before filling, so it holds only this request's values. It is the union
	// of the comma-separated cache value and every selection parameter value, and duplicates
	// collapse.
	selected.clear();
	if (cacheValue != null) {
		StringTokenizer st = new StringTokenizer(cacheValue, ",");
		while (st.hasMoreTokens()) {
			selected.add(st.nextToken());
		}			
	}
	// Get any current selection values from the request.
	String selectionName = getSelectionVarName(myCacheName);
	String[] selectionArray = DominoCmd.getRequestParameterValues(pageContext, ns, request, selectionName);
	if (selectionArray != null && selectionArray.length > 0) {
		for (int i = 0; i < selectionArray.length; i++) {
			selected.add(selectionArray[i]);
		}
	}
}

/**
This method is called to initialize the viewTag.
On initialization, a ViewLoopTag class tag should be able
to call getViewLoop or getDocLoop to return the appropriate
object.

<p>
Initialization is defined as having access to both a database
and view name.

@see ViewNavigator
@see ViewLoop
@see DocLoop
*/
void init() throws JspException {

	trace( "ViewData.init" );

	// EnableSelect only allowed on one view on a page.
	if (i_enableSelect) {
		if (i_thisTag.checkRequestFlag(VIEW_ENABLE_SELECT_FLAG)) {
			logException("err.multi_enable_select");
		} else {
			i_thisTag.setRequestFlag(VIEW_ENABLE_SELECT_FLAG);
		}
	}

	// Marked initialized before the database and view are opened.
	setInitialized(true);

	DatabaseSource dbSource = i_thisTag.getDatabaseSource();
	// The enclosing database is reused only when no database, server, host or user attribute is
	// given. Otherwise this object builds its own DbData and owns it.
	if (dbSource != null 
		&& i_dbName == null && i_dbServer == null && i_host == null && i_user == null) 
	{
		i_dbData = dbSource.getDbData(); 
		i_dbName = i_dbData.getName();
	} else {
		// construct a DB object using the parameters we have.
		i_dbData = new DbData();
		i_dbData.setTag(i_thisTag);
		i_dbData.setName(i_dbName);
		i_dbData.setServer(i_dbServer);
		i_dbData.setUser(i_user);
		i_dbData.setPassword(i_password);
		i_dbData.setHost(i_host);
		// Records ownership so that term() terminates only a DbData created here, never one
		// borrowed from a DatabaseSource.
		i_termDB = true;
		i_dbData.init();
	}

	// get the view, or the view's container object if there is a DominoObjectKey
	openView(i_dbData);
	
	// If EnableSelect is true, get the current selections.
	if (i_enableSelect && i_view != null) {
		try {
			String viewName = i_view.getName();
			i_selectedSet = new HashSet();
			initializeSelected(i_thisTag.getPageContext(), viewName, i_selectedSet);
			// Since we will be removing items as they appear in
			// the form, save away a clone.
			i_cachedSelectedSet = new HashSet(i_selectedSet);
		} catch (NotesException e) {
			logException(e);
		}
	}
}

/**
Terminate this data object.
*/
void term() throws NotesException {
	/* if i_view has a "doj" key it is contained by the DominoObjectTag (one to many relationship)
	*  and the DominoObjectTag will recycle it.
	*/
	if (i_view != null) {
		// Views contained by a DominoObjectTag are recycled by that tag, so they are only dropped
		// here, not recycled.
		if (i_DOJKey == null) {	/* only recycle views that are NOT DOJ contained by a DominoObjectTag. */
			i_view.recycle();
		}
		i_view = null;
	}	
	if (i_termDB) {
		i_dbData.term();
	}
	if (i_cachedDocLoop != null) {
		i_cachedDocLoop.term();
		i_cachedDocLoop = null;
	}
	if (i_cachedViewLoop != null) {
		i_cachedViewLoop.term();
		i_cachedViewLoop = null;
	}
	setInitialized(false);
}

/**
Get the current session.
*/
public Session getSession() {
	return i_dbData.getSessionData().getSession();
}

/**
Get the current database.
*/
public Database getDatabase() {
	return i_db;
}

/**
Get the current view.
*/
public View getView() {
	return i_view;
}	

/**
Get the name of the view for use inside this tag.
*/
public String getName() {	
	return i_name;
}

/**
Set the name attribute.
*/
public void setName(String name) {
	i_name = name;
}

public void setDefaultName(String defaultName) {
	i_defaultName = defaultName;
}

void setDbName(String name) {
	i_dbName = name;
}

void setDbServer(String server) {
	i_dbServer = server;
}

void setUser(String user) {
	i_user = user;
}

void setPassword(String password) {
	i_password = password;
}

void setHost(String host) {
	i_host = host;
}

void setKey(String key) {
	i_key = key;
}

void setKeySeparator(String keySeparator) {
	i_keySeparator = keySeparator;
}

void setKeyType(int type) {
	i_keyType = type;
}

void setKeyTypeString(String type) {
	i_keyTypeString = type;
}

void setKeyExact(boolean exact) {
	i_keyExact = exact;
}

void setFTSearch(String search) {
	i_search = search;
}

void setMax( int max ) {
	i_max = max;
}

int getMax() {
	return i_max;
}

void setTopOnly(boolean toponly) {
	i_toponly = toponly;
}

void setDepth( int depth ) {
	i_depth = depth;
}

void setCategory( String category ) {
	i_category = category;
}

/**
	EnableSelect is true if users might want to have an 
	indication of the selected rows in the view cached with the page.
	
	We use this to figure out which documents the user
	has checked.
*/
void setEnableSelect(boolean enableSelect) {
	i_enableSelect = enableSelect;
}
boolean isSelectEnabled() {
	return i_enableSelect;
}

/**
	This routine replaces characters that are not valid in a Java
	identifier in the view name with an underscore to form
	the variable name.
	
	Call static routines with a view name...
	*/
static String getCacheVarName(String viewName) {
	// Each character that is not a Java identifier part becomes '_', and the length is kept. "My
	// View/All" gives "My_View_All".
	DomStringBuffer cacheName = new DomStringBuffer(viewName);
	char c;
	for (int i = 0; i < cacheName.length(); i++) {
		c = cacheName.charAt(i);
		if (!Character.isJavaIdentifierPart(c)) {
			cacheName.setCharAt(i, '_');
		}
	}
	return cacheName.toString();
}
	
/**
	.. and methods that use our local objects.
*/
String getCacheVarName() throws DominoTagException {
	if (i_cachedCacheVarName == null) {
		try {
			i_cachedCacheVarName = getCacheVarName(i_view.getName());
		} catch (NotesException e) {
			logException(e);
		}
	}
	return i_cachedCacheVarName;
}

// We compose this string with as many unids as are in the 
// set. Each unid is 32 bytes long and they are separated with
// commas.
String getCacheVarValue() {
	// Returns "" for an empty set. The capacity allows 33 characters per unid, so 3 unids reserve
	// 99 for the 98 actually written. Order follows HashSet iteration and is not fixed.
	String result = "";
	if (i_selectedSet != null) {
		DomStringBuffer cache = new DomStringBuffer(i_cachedSelectedSet.size() * (32 + 1));
		boolean first = true;
		Iterator i = i_cachedSelectedSet.iterator();
		while (i.hasNext()) {
			if (first) {
				first = false;
			} else {
				cache.append(',');
			}
			cache.append((String)i.next());
		}
		result = cache.toString();
	}
	return result;
}

static String getSelectionVarName(String cacheVarName) {
	// "My_View_All" gives "My_View_All_select".
	return cacheVarName + "_select";
}

String getSelectionVarName() throws DominoTagException {
	if (i_cachedSelectionVarName == null) {
		i_cachedSelectionVarName = getSelectionVarName(getCacheVarName());
	}
	return i_cachedSelectionVarName;
}

HashSet getSelectedSet() {
	return i_selectedSet;
}

boolean isUnidSelected(String uid) {
	boolean result = false;
	if (i_selectedSet != null) { 
		result = i_selectedSet.contains(uid);
		
		// Remove the item from the cached set. Every time
		// we enter this routine we are about to try to add
		// the item back in. To prime our iteration through
		// the documents and their matches to our initial 
		// set, we need to do this.
		i_cachedSelectedSet.remove(uid);
	}
	return result;
}

/**
This method returns a ViewLoop object for this ViewTag.

@return ViewLoop a ViewLoop object.
@exception JspException if an error occurs.
*/
public ViewLoop getViewLoop() throws JspException {
	trace("ViewData.getViewLoop");
	
	if (i_view == null) {
		return null;
	}

	if (i_cachedViewLoop == null) {
		try {
			boolean isHier = i_view.isHierarchical() || i_view.isCategorized() || i_view.isConflict();
			// The navigator is used only with no key and no search on a hierarchical, categorized
			// or conflict view. Every other case iterates a flat entry collection.
			if (i_key == null && i_search == null && isHier) {	// hierarchical navigator				
				ViewNavigator navigator = null;
				if (i_category != null) {
					navigator = i_view.createViewNavFromCategory(i_category);
					// TopOnly takes precedence over depth, and a depth of -1 means no level limit.
					if (i_toponly) {
						navigator.setMaxLevel(0);
					} else if (i_depth != -1) {
						navigator.setMaxLevel(i_depth);
					} 
				} else if (i_toponly) {
					navigator = i_view.createViewNavMaxLevel(0);
				} else if (i_depth != -1) {
					navigator = i_view.createViewNavMaxLevel(i_depth);
				} else {
					navigator = i_view.createViewNav();
				}
				i_cachedViewLoop = LoopFactory.createViewLoop(navigator, i_max);
			} else {
				// view loop with an existing entry collection 
				// (either from key, search, or both)
				Object keyObject=null;
				Vector keyVector=null;
				if (i_key != null) {
					if(i_keySeparator!=null){
						keyVector = parseMultiValueKey(i_key, i_keySeparator);
					} else {
						// Without a separator the whole key is one value, typed from
						// i_keyTypeString at this point rather than when the attribute was set.
						i_keyType = i_thisTag.typeValue( i_keyTypeString, "keytype" );
						keyObject = getKeyValue(i_key);
					}
				}
				ViewEntryCollection vc;
				if (keyObject == null && keyVector==null) {					
					// no key, use search
					if (i_search != null) {
						// A max of -1 means no limit on search hits. The view's full-text search
						// narrows what getAllEntries returns next.
						if (i_max != -1) {
							i_view.FTSearch(i_search, i_max);
						} else {
							i_view.FTSearch(i_search);
						}
						vc = i_view.getAllEntries();
					} else {		// no key or search, simply get all the entries
						vc = i_view.getAllEntries();
					}
				} else {
					// get the entries matching the key
					if(keyVector!=null){
						vc = i_view.getAllEntriesByKey(keyVector, i_keyExact);
					}else {
						vc = i_view.getAllEntriesByKey(keyObject, i_keyExact);
					}
					// With both a key and a search, the search is applied only within the
					// key-matched entries.
					if (i_search != null) {
						if (i_max != -1) {
							vc.FTSearch(i_search, i_max);
						} else {
							vc.FTSearch(i_search);
						}
					}
				}
				// The loop is built once and cached. Later calls return the same ViewLoop until
				// term().
				i_cachedViewLoop = LoopFactory.createViewLoop(vc, i_max);
			}
		} catch (NotesException e) { // catch any NotesExceptions.
			logException(e);
		}
	}
	return i_cachedViewLoop;
}

/**
This method returns a DocLoop object for this ViewTag.

@return DocLoop a DocLoop object.
@exception JspException if an error occurs.
*/
public DocLoop getDocLoop() throws JspException {
	if (i_view == null) { 
		return null; 
	}
	if (i_cachedDocLoop == null) {
		try {
			if (i_key != null) {
				// Here the key is passed as the raw string. Key type and separator do not apply to
				// the document loop.
				i_cachedDocLoop = LoopFactory.createDocLoop(i_view.getAllDocumentsByKey(i_key), i_max);
			} else {
				if (i_search != null) {
					if (i_max != -1) {
						i_view.FTSearch(i_search, i_max);
					} else {
						i_view.FTSearch(i_search);
					}
				}	
				i_cachedDocLoop = LoopFactory.createDocLoop(i_view.getAllEntries(), i_max);
			}
		} catch (NotesException e) {
			logException(e);
		}
	}
	return i_cachedDocLoop;
}

public DbData getDbData() {
	return i_dbData;
}

// for debugging purposes only.
DomStringBuffer getDebugDesc() {
	DomStringBuffer s = new DomStringBuffer();
	if (i_name != null) {
		s.append("\n\tname="); s.append(i_name);
	}
	if (i_defaultName != null) {
		s.append("\n\tdefaultName="); s.append(i_defaultName);
	}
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
		// The password value is masked and never written.
		s.append("\n\tpassword="); s.append("********"); 
	}
	if (i_host != null) {
		s.append("\n\thost="); s.append(i_host); 
	}
	if (i_key != null) {
		s.append("\n\tkey="); s.append(i_key); 
	}
	if (i_keySeparator != null) {
		s.append("\n\tkeyseparator="); s.append(i_keySeparator);
	}
	if (i_keyType != 1) {
		s.append("\n\tkeytype=");
		switch (i_keyType) {
		case 2: s.append("number"); break;
		case 3: s.append("date"); break;
		case 4: s.append("daterange"); break;
		}
	}
	if (i_search != null) {
		s.append("\n\tsearch="); s.append(i_search); 
	}
	if (i_category != null) {
		s.append("\n\tcategory="); s.append(i_category);
	}
	if (i_max != -1) {
		s.append("\n\tmax="); s.append(i_max); 
	}
	if (i_toponly) {
		s.append("\n\ttoponly="); s.append(i_toponly); 
	}
	return s;
}
} // End ViewData class.
