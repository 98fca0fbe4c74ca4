package lotus.domino.taglib;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

/**
This class provides a loop over view entries. The entry returned
by the previous step is recycled on each step.

<p>
The ViewLoop implementation must return the correct objects for the viewTag.
*/
public abstract class ViewLoop extends Loop {
	
/**
 * Holds only the entry from the latest step. Callers must not keep an entry past the next step,
 * because it is recycled then.
 */
private ViewEntry i_lastEntry = null;	// Cache entry and release every iteration.

/**
This constructor creates a view loop.

@param max int the maximum number of entries to return.
*/
public ViewLoop(int max) {
	super(max);
}

/**
This method releases the last entry cached.
*/
private void releaseLast() {
	// Recycle failures are dumped but do not stop the loop, and the reference is cleared either
	// way.
	if (i_lastEntry != null) {
		try {
			i_lastEntry.recycle();
		} catch (NotesException e) {
			Dbg.dump(e);
		}
		i_lastEntry = null;
	}
}

public ViewEntry getNextViewEntry() {
	return (ViewEntry)getNextItem();
}

protected Object internalFirstItem() {
	// The new entry is fetched before the previous one is recycled, so the previous entry is still
	// usable while the subclass computes this one.
	ViewEntry entry = internalFirstViewEntry();
	releaseLast();
	i_lastEntry = entry;
	return i_lastEntry;
}
	
protected Object internalLastItem() {
	ViewEntry entry = internalLastViewEntry();
	releaseLast();
	i_lastEntry = entry;
	return i_lastEntry;	
}

protected Object internalNextItem() {
	ViewEntry entry = internalNextViewEntry();
	releaseLast();
	i_lastEntry = entry;
	return i_lastEntry;
}

protected Object internalPrevItem() {
	ViewEntry entry = internalPrevViewEntry();
	releaseLast();	
	i_lastEntry = entry;
	return i_lastEntry;
}

protected String internalStartItem(String startUnid, String pos) {
	ViewEntry entry = internalStartViewItem(startUnid, pos);
	releaseLast();
	i_lastEntry = entry;
	// Returns null when no start entry is found, or when its unid could not be read.
	String unid = null;
	if (i_lastEntry != null) {
		try {
			unid = i_lastEntry.getUniversalID();
		} catch (NotesException e) {
			e.printStackTrace();
		}
	}
	return unid;
}

protected String internalGetUnid(Object entry) {
	String unid = null;
	if( entry != null ){
		unid = internalGetViewUnid((ViewEntry)entry);
	}
	return unid;
}
	
protected Object internalGetThisItem(String unid) {
	return internalGetThisViewItem(unid);
}

/**
This method returns the first ViewEntry of the loop.

@return ViewEntry the ViewEntry to use as the "first" entry.
*/
protected abstract ViewEntry internalFirstViewEntry();

/**
This method returns the last ViewEntry of the loop.

@return ViewEntry the ViewEntry to use as the "last" entry.
*/
protected abstract ViewEntry internalLastViewEntry();

/**
This method returns the next ViewEntry of the loop.

@return ViewEntry the ViewEntry to use as the "next" entry.
*/
protected abstract ViewEntry internalNextViewEntry();

/**
This method returns the previous ViewEntry of the loop.

@return ViewEntry the ViewEntry to use as the "previous" entry.
*/
protected abstract ViewEntry internalPrevViewEntry();
	
/**
This method returns the appropriate starting ViewEntry of the loop.

@return ViewEntry the ViewEntry to use as the "current" entry.
*/
protected abstract ViewEntry internalStartViewItem(String unid, String pos);

/**
This method returns the unid of the given ViewEntry.

@return String the unid for the ViewEntry.
*/
protected abstract String internalGetViewUnid(ViewEntry e);

/**
This method returns the ViewEntry for the given item.

@return ViewEntry the ViewEntry to use.
*/
protected abstract ViewEntry internalGetThisViewItem(String unid);
} // End ViewLoop class.
