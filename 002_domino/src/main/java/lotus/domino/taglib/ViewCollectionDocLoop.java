package lotus.domino.taglib;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;
import lotus.domino.ViewNavigator;

/**
 * Iteration over a {@link ViewEntryCollection}, but
 * only returning {@link Document document} entries.
 * <p>
 * Entries that are categories and totals are not returned.
 *
 *
 */
public class ViewCollectionDocLoop extends DocLoop {
    private ViewEntryCollection i_viewCollection = null; 

    /**
     * -1 means not yet computed; once computed, the count is never recomputed for this instance.
     */
    private int i_cachedCount = -1;


    public ViewCollectionDocLoop(ViewEntryCollection vec, int count) {
		super(count);
		i_viewCollection = vec;
    }

    //-------------------------------------------------------
    // Standard Loop Methods
    //-------------------------------------------------------
    /* (non-Javadoc)
     * @see lotus.domino.taglib.DocLoop#internalFirstDocument()
     */
    protected Document internalFirstDocument() {
		//from begin can resolve to getFirstEntry().
		Document doc = null;
		try {
			ViewEntry ve = i_viewCollection.getFirstEntry();

			// Skips category, total and invalid entries. Returns null when the collection holds no
			// document entry.
			while (ve != null) {
			    if (ve.isDocument() && ve.isValid()) {
			    	break;
			    }
			    
			    //next entry.
			    ve = i_viewCollection.getNextEntry();
				}
			//return document desired, if any.
			if (ve != null) {
				doc = ve.getDocument();
			}
		} catch (NotesException e) {
			Dbg.dump(e);
		}
		return doc;
    }
    
    /* (non-Javadoc)
     * @see lotus.domino.taglib.DocLoop#internalLastDocument()
     */
    protected Document internalLastDocument() {
		//from begin can resolve to getLastEntry().
		Document doc = null;
		try {
			ViewEntry ve = i_viewCollection.getLastEntry();
	
			// Same skip rule as the first-document search, walking backward from the end.
			while (ve != null) {
			    if (ve.isDocument() && ve.isValid()) {
						break;
			    } 
			    //next entry.
			    ve = i_viewCollection.getPrevEntry();
			}
			//return document desired, if any.
			if (ve != null) {
			    doc = ve.getDocument();
			}
	    } catch (NotesException e) {
			Dbg.dump(e);
	    }
		return doc;
    }
    
    /* (non-Javadoc)
     * @see lotus.domino.taglib.DocLoop#internalNextDocument()
     */
    protected Document internalNextDocument() {
		//resolve next to getNext.
		Document doc = null;
		try {
		    // Continues from the collection's current position, so it relies on a prior
		    // first/next/start call having placed it.
		    ViewEntry ve = i_viewCollection.getNextEntry();
	
		    while (ve != null) {
				if (ve.isDocument() && ve.isValid()) {
				    break;
				}
				
				//next entry.
				ve = i_viewCollection.getNextEntry();
		    }
			//return document desired, if any.
			if (ve != null) {
	    	doc = ve.getDocument();
			}
		} catch (NotesException e) {
		    Dbg.dump(e);
		}
		return doc;
    }
    
    /* (non-Javadoc)
     * @see lotus.domino.taglib.DocLoop#internalPrevDocument()
     */
    protected Document internalPrevDocument() {
		//resolve prev to getPrev.
		Document doc = null;
		
		try {
		    ViewEntry ve = i_viewCollection.getPrevEntry();
	
		    while (ve != null) {
				if (ve.isDocument() && ve.isValid()) {
		    		break;
				} 
	
			//previous entry.
				ve = i_viewCollection.getPrevEntry();
		    }
			//return document desired, if any.
			if (ve != null) {
				doc = ve.getDocument();
			}
		} catch (NotesException e) {
		    Dbg.dump(e);
		}
		return doc;
    }
    
	//-------------------------------------------------------
	// Performance methods - try to use API instead of looping...
	//-------------------------------------------------------

    /* (non-Javadoc)
     * @see lotus.domino.taglib.DocLoop#internalTotalCount()
     */
    protected int internalTotalCount() {
		if (i_cachedCount == -1) {
		    //NOTE: view.getEntryCount could include cat and total entries if: 
		    //	 1) it is not an unread view
		    //	 2) it is a doc or collection loop
		    //	 3) usepagenumbers is false
		    int cnt = 0;
	
		    try {
				// Paging walks the collection and counts only document entries. Otherwise it uses
				// the view's entry count, which can include categories and totals.
				if (getUsepagenumbers()) {
		        	//resolve by iterating, slow
		    		ViewEntry ve = i_viewCollection.getFirstEntry();
		    		ViewEntry nextEntry = null;
		    		while (ve != null) {
						if (ve.isDocument() && ve.isValid()) {
								    	  cnt++;
						}
						// The next entry is fetched before the current one is recycled.
						nextEntry = i_viewCollection.getNextEntry();
						ve.recycle();
						ve = nextEntry;
		    		}
				} else {
				    cnt = i_viewCollection.getParent().getEntryCount();
				}
		    }
		    catch (NotesException e) {
		    	Dbg.dump(e);
		    }
		    // After a Notes error, the partial count (or 0) is cached as well and returned on
		    // later calls.
		    i_cachedCount = cnt;
		}//if not cached

		return i_cachedCount;
    }

    /* (non-Javadoc)
     * @see lotus.domino.taglib.DocLoop#internalStartDocItem(java.lang.String, java.lang.String)
     */
    protected Document internalStartDocItem(String startDocItemUnid, String startDocItemPos ) {
		//attempt to get using unid, else try to use position.
		boolean useUnid = (
			startDocItemUnid != null &&
			startDocItemUnid.length() != 0 );
		boolean usePos =  (
			startDocItemPos  != null &&
			startDocItemPos.length()  != 0 );
	    
	    // With both identifiers blank, null is returned without touching the collection.
	    if (!useUnid && !usePos) {
	    	return null;
	    }
		Document startDoc = null;
		
	    try {
			//attempt to get the desired entry according to unid.
			if (useUnid) {
			    // The UNID is tried first; the position is used only when the UNID gives no
			    // document.
			    startDoc = internalGetThisDocItem(startDocItemUnid);
			}
			
			//could not resolve by unid, try positional.
			if (startDoc == null && usePos) {
			    View v = i_viewCollection.getParent();
			    ViewNavigator vn = v.createViewNav();
			    try {
				    // Position is a dot-separated path, e.g. "2.1" for the first child of the second
				    // top-level entry.
				    ViewEntry ve = vn.getPos(startDocItemPos, '.');
		
				    //move the collection to the entry after it; the loop moves back one to it
				    ViewEntry nextEntry = i_viewCollection.getNextEntry(ve);
				    
				    //extract the document
				    if (nextEntry != null) {
				    	startDoc = nextEntry.getDocument();
				    }
			    } finally {
				    //release stuff
				    vn.recycle();
			    }
			}
	    } 
	    catch (NotesException e ) {
	    	e.printStackTrace();
	    }
	    
		return startDoc;
		}//internalStartDocItem

    /* (non-Javadoc)
     * @see lotus.domino.taglib.DocLoop#internalGetDocUnid(lotus.domino.Document)
     */
    protected String internalGetDocUnid(Document doc) {
		try {
		    // On a Notes error the trace is printed and null is returned.
		    return	doc.getUniversalID();
		}
		catch (NotesException e) {
	    	e.printStackTrace();
		}
		return null;
    }

    /* (non-Javadoc)
     * @see lotus.domino.taglib.DocLoop#internalGetThisDocItem(java.lang.String)
     */
    protected Document internalGetThisDocItem(String thisDocItemUnid) {
		try {
		    View v = i_viewCollection.getParent();
		    // Looks up the document by UNID in the view's database, then moves the collection to
		    // its entry.
		    Document start = v.getParent( ).getDocumentByUNID(thisDocItemUnid);
		    try {
			    ViewEntry ve = i_viewCollection.getEntry(start);
			    return (ve == null) ? null : ve.getDocument( );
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
