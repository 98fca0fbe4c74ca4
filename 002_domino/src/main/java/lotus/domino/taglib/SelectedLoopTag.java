/*
 * Loops over the documents selected in a view, with the tag serving as its own DocLoopSource.
 * dominoStartTag first calls init, which takes database data from an enclosing view tag; without
 * one it uses an enclosing database source if no connection attribute is set, and otherwise opens
 * its own DbData. getDocLoop builds the loop over the selected set once and caches it. onTagTerm
 * ends that loop and terminates the DbData only when this tag opened it.
 */
package lotus.domino.taglib;

import java.util.HashSet;

import javax.servlet.jsp.JspException;

public class SelectedLoopTag extends DocLoopTag implements DocLoopSource {
	protected String getShortName() {
		return "<domino:selectedloop>";
	}


	static final String DEFAULT_NAME = "document" ;

	String i_viewName = null ;
	String i_dbName = null ;
	String i_dbServer = null ;
	String i_user = null ;
	String i_password = null ;
	String i_host = null ;
	ViewData i_viewData = null ;
	DbData i_dbData = null ;
	boolean i_termDB = false ;
	DocLoop i_cachedDocLoop = null ;


	public void setViewname(String s) {
		i_viewName = s ;
	}

	public void setDbname(String s) {
		i_dbName = s ;
	}

	public void setDbserver(String s) {
		i_dbServer = s ;
	}

	public void setUser(String s) {
		i_user = s ;
	}

	public void setPassword(String s) {
		i_password = s ;
	}

	public void setHost(String s) {
		i_host = s ;
	}


	private void init() throws JspException {
		ViewTag viewTag = getViewTag() ;
		if (viewTag != null) {
			i_viewData = (ViewData) viewTag.getData() ;
			i_dbData = i_viewData.getDbData() ;
		}
		else {
			DatabaseSource source = getDatabaseSource() ;
			// Setting any one of dbname, dbserver, host or user bypasses the enclosing source, and
			// the tag opens its own connection.
			if (source != null && i_dbName == null && i_dbServer == null && i_host == null && i_user == null) {
				i_dbData = source.getDbData() ;
				i_dbName = i_dbData.getName() ;
			}
			else {
				i_dbData = new DbData() ;
				i_dbData.setTag( this ) ;
				i_dbData.setName(i_dbName) ;
				i_dbData.setServer(i_dbServer) ;
				i_dbData.setUser(i_user) ;
				i_dbData.setPassword(i_password) ;
				i_dbData.setHost(i_host) ;
				// Records ownership so that onTagTerm terminates this DbData but leaves borrowed
				// view or source data alone.
				i_termDB = true ;
				i_dbData.init() ;
			}
		}
	}


	public int dominoStartTag() throws JspException {
		init() ;
		return( super.dominoStartTag() ) ;
	}

	public DbData getDbData() {
		return(i_dbData) ;
	}


	public DocLoop getDocLoop() throws JspException {
		// The loop is built only on the first call; later calls get the same object until
		// onTagTerm clears it.
		if (i_cachedDocLoop == null) {
			HashSet v ;
			if (i_viewData != null) {
				v = i_viewData.getSelectedSet() ;
			}
			else {
				v = new HashSet() ;
				// With no enclosing view tag, the selected set is filled from the page context
				// under the given view name.
				ViewData.initializeSelected(pageContext, i_viewName, v) ;
			}
			i_cachedDocLoop = LoopFactory.createDocLoop(v, i_dbData) ;
		}
		return( i_cachedDocLoop ) ;
	}

	protected DocLoopSource getDocLoopSource() {
		return( this ) ;
	}


	protected void onTagInit() {
		super.onTagInit() ;
		i_viewName = null ;
		i_dbName = null ;
		i_dbServer = null ;
		i_user = null ;
		i_password = null ;
		i_host = null ;
		i_viewData = null ;
		i_dbData = null ;
		i_termDB = false ;
		i_cachedDocLoop = null ;
		try {
			setId(DEFAULT_NAME) ;		// default name can only fail on invalid default.
		}
		catch (DominoTagException dte) {
			Dbg.dbgAssert( false ) ;		// default will not cause error
		}
	}

	protected void onTagTerm() {
		// The loop is ended before the database data it was built from.
		if (i_cachedDocLoop != null) {
			i_cachedDocLoop.term() ;
			i_cachedDocLoop = null ;
		}
		i_viewData = null ;
		if (i_termDB) {
			i_dbData.term() ;
			i_termDB = false ;
		}
		i_dbData = null ;
		super.onTagTerm() ;
	}


}
