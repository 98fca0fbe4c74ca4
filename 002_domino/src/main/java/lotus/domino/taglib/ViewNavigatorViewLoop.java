/*
 * Feeds the ViewLoop base with entries from one ViewNavigator by implementing its navigation,
 * counting and positioning hooks. Each navigation hook catches NotesException, dumps it and
 * returns null, so a backend failure looks like reaching the end of the view. The navigator's
 * cursor is shared state: both counting in page-number mode and locating a start item move it.
 */
package lotus.domino.taglib;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewNavigator;

public class ViewNavigatorViewLoop extends ViewLoop {
	
	private ViewNavigator i_viewNavigator;
	/**
	 * -1 means the count has not been computed yet; any other value, including 0, is returned
	 * unchanged by later calls.
	 */
	private int i_cachedCount = -1;

	
	public ViewNavigatorViewLoop(ViewNavigator navigator, int count) {
		super(count);
		
		i_viewNavigator = navigator;
	}
	
	protected ViewEntry internalFirstViewEntry() {
		ViewEntry entry = null;
		
		try {
			entry = i_viewNavigator.getFirst();
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		
		return entry;
	}

	protected ViewEntry internalLastViewEntry() {
		ViewEntry entry = null;
		
		try {
			entry = i_viewNavigator.getLast();
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		
		return entry;
	}

	protected ViewEntry internalNextViewEntry() {
		ViewEntry entry = null;
		
		try {
			entry = i_viewNavigator.getNext();
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		
		return entry;
	}

	protected ViewEntry internalPrevViewEntry() {
		ViewEntry entry = null;
		
		try {
			entry = i_viewNavigator.getPrev();
		}
		catch (NotesException ne) {
			Dbg.dump(ne);
		}
		
		return entry;
	}

	protected int internalTotalCount() {
		
		if (i_cachedCount == -1) {
			
			if (getUsepagenumbers()) {
				int count = 0;
				try {
					ViewEntry entry = i_viewNavigator.getFirst();
					ViewEntry keepEntry = null;
					// The next entry is fetched before the current one is recycled, because
					// getNext moves on from the navigator's current position. A view with three
					// entries gives a count of 3.
					while (entry != null) {
						count++;
						keepEntry = i_viewNavigator.getNext();
						entry.recycle();
						entry = keepEntry;
					}
					
				}
				catch (NotesException ne) {
					Dbg.dump(ne);
				}
				
				i_cachedCount = count;
			}
			else {
				// Outside page-number mode, the parent view's entry count is used instead of
				// walking the entries; if that call fails, 0 is cached.
				View view = i_viewNavigator.getParentView();
				try {
					i_cachedCount = view.getEntryCount();
				} catch (NotesException e) {
					e.printStackTrace();
					i_cachedCount = 0;
				}
			}
		}
		return i_cachedCount;
	}

	protected ViewEntry internalStartViewItem(String id, String pos) {
		// Empty strings count as absent. The UNID is tried first and the dotted position only if
		// that yields nothing; id "" with pos "2.1" goes straight to getPos.
		boolean useId = (id != null && id.length() != 0);
		boolean usePos = (pos != null && pos.length() != 0);
		
		// If we don't have either, just return null
		if (!useId && !usePos) {
			return null;
		}
		
		ViewEntry entry = null;
		try {
			if (useId) {
				entry = internalGetThisViewItem (id);
			}
			if (entry == null && usePos) {
				entry = i_viewNavigator.getPos(pos, '.');
			}
		}
		catch (NotesException ne) {
			ne.printStackTrace();
		}
		
		return entry;
	}
	
	protected String internalGetViewUnid (ViewEntry entry) {
		try {
			return entry.getUniversalID();
		} catch (NotesException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected ViewEntry internalGetThisViewItem(String id) {
		
		View parent = i_viewNavigator.getParentView();
		
		try {
			Database db = parent.getParent();
			Document doc = db.getDocumentByUNID(id);
			// A temporary navigator opened at the document supplies its first entry. The main
			// navigator is moved there, so getCurrent returns that entry. Any failure, including
			// in the document lookup, gives null.
			ViewNavigator tempNav = parent.createViewNavFrom(doc);
			i_viewNavigator.gotoEntry(tempNav.getFirst());
			doc.recycle();
			tempNav.recycle();
			
			return i_viewNavigator.getCurrent();
		}
		catch (NotesException ne) {
			ne.printStackTrace();
		}
		return null;
	}

}
