package lotus.domino.taglib;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;
import lotus.domino.ViewNavigator;

/**
 * Iteration over a {@link ViewEntryCollection}.
 * <p>
 *
 */
public class ViewCollectionViewLoop extends ViewLoop  {
    //-------------------------------------------------------
    // properties
    //-------------------------------------------------------
    private ViewEntryCollection i_viewCollection = null; 

    public ViewCollectionViewLoop(ViewEntryCollection vec, int count) {
		super(count);
		i_viewCollection = vec;
    }

    //-------------------------------------------------------
    // Standard Loop Methods
    //-------------------------------------------------------
    /* (non-Javadoc)
     * @see lotus.domino.taglib.ViewLoop#internalFirstViewEntry()
     */
    protected ViewEntry internalFirstViewEntry() {
		//from begin can resolve to getFirstEntry().
		ViewEntry ve = null;
		try {
			// Unlike the document loop, every entry is returned, including categories and totals.
			ve = i_viewCollection.getFirstEntry();
		} catch (NotesException e) {
			Dbg.dump(e);
		}
		return ve;
    }
    
    /* (non-Javadoc)
     * @see lotus.domino.taglib.ViewLoop#internalLastViewEntry()
     */
    protected ViewEntry internalLastViewEntry() {
		//from begin can resolve to getLastEntry().
		ViewEntry ve = null;
		try {
			ve = i_viewCollection.getLastEntry();
		} catch (NotesException e) {
			Dbg.dump(e);
		}
		return ve;
    }
    
    /* (non-Javadoc)
     * @see lotus.domino.taglib.ViewLoop#internalNextViewEntry()
     */
    protected ViewEntry internalNextViewEntry() {
		//resolve next to getNext.
		ViewEntry ve = null;
		try {
			// Advances the collection's own cursor, so it relies on an earlier first/next/start
			// call having positioned it.
			ve = i_viewCollection.getNextEntry();
		} catch (NotesException e) {
		    Dbg.dump(e);
		}
		return ve;
    }
    
    /* (non-Javadoc)
     * @see lotus.domino.taglib.ViewLoop#internalPrevViewEntry()
     */
    protected ViewEntry internalPrevViewEntry() {
		//resolve prev to getPrev.
		ViewEntry ve = null;
		try {
			ve = i_viewCollection.getPrevEntry();
		} catch (NotesException e) {
		    Dbg.dump(e);
		}
		return ve;
    }
    
	//-------------------------------------------------------
	// Performance methods - try to use API instead of looping...
	//-------------------------------------------------------

    /* (non-Javadoc)
     * @see lotus.domino.taglib.ViewLoop#internalTotalCount()
     */
    protected int internalTotalCount() {
		//use the collection count when paging, else the view's entry count
		int cnt = 0;
		try {
			// Paging uses the collection's count; otherwise the parent view's entry count is used.
			// Nothing is cached, so each call queries again, and a Notes error gives 0.
			if (getUsepagenumbers()) {
				cnt = i_viewCollection.getCount();
			} else {
				cnt = i_viewCollection.getParent().getEntryCount();
			}
		}
		catch (NotesException e) {
			Dbg.dump(e);
		}
		return cnt;
		}//internalTotalCount
		
    /* (non-Javadoc)
     * @see lotus.domino.taglib.ViewLoop#internalStartViewItem(java.lang.String, java.lang.String)
     */
    protected ViewEntry internalStartViewItem(String startVeUnid, String startVePos ) {
		//attempt to get using unid, else try to use position.
		boolean useUnid = (
			startVeUnid != null &&
			startVeUnid.length() != 0 );
		boolean usePos =  (
			startVePos  != null &&
			startVePos.length()  != 0 );
	    
	    // With both identifiers blank, null is returned without touching the collection.
	    if (!useUnid && !usePos) {
	    	return null;
	    }
		ViewEntry startVE = null;
		
	    try {
			//attempt to get the desired entry according to unid.
			if (useUnid) {
			    // The UNID is tried first; the position is used only when the UNID resolves to
			    // nothing.
			    startVE = internalGetThisViewItem(startVeUnid);
			}
			
			//could not resolve by unid, try positional.
			if (startVE == null && usePos) {
			    View v = i_viewCollection.getParent();
			    ViewNavigator vn = v.createViewNav();
			    try {
				    // Position is a dot-separated path, e.g. "2.1" for the first child of the second
				    // top-level entry.
				    ViewEntry ve = vn.getPos(startVePos, '.');
		
				    //move the collection to the entry after it; the loop moves back one to it
				    startVE = i_viewCollection.getNextEntry(ve);
			    } finally {
				    //release stuff
				    vn.recycle();
			    }
			}
	    } 
	    catch (NotesException e ) {
	    	e.printStackTrace();
	    }
	    
		return startVE;
		}//internalStartViewItem

    /* (non-Javadoc)
     * @see lotus.domino.taglib.ViewLoop#internalGetViewUnid(lotus.domino.ViewEntry)
     */
    protected String internalGetViewUnid(ViewEntry ve) {
		try {
		    return	ve.getUniversalID();
		}
		catch (NotesException e) {
	    	e.printStackTrace();
		}
		return null;
    }

    /* (non-Javadoc)
     * @see lotus.domino.taglib.ViewLoop#internalGetThisViewItem(java.lang.String)
     */
    protected ViewEntry internalGetThisViewItem(String startViewItemUnid) {
		try {
		    View v = i_viewCollection.getParent();
		    // Looks up the document by UNID in the view's database, then moves the collection to
		    // its entry.
		    Document start = v.getParent( ).getDocumentByUNID(startViewItemUnid);
		    try {
			    // The document is recycled, but the entry is returned unrecycled for the caller
			    // to use.
			    return i_viewCollection.getEntry(start);
		    } finally {
			    //cleanup..
			    start.recycle();
		    }
		} 
		catch (NotesException e) {
		   	e.printStackTrace();
		}
		
		return null;
    }
}
