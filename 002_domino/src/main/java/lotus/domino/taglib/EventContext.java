package lotus.domino.taglib;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.NotesException;

/**
 * Gives a server event handler access to its event tag and to the enclosing form and view tags.
 */
public class EventContext {

    private ServerEventTag i_eventTag = null;

    public EventContext(ServerEventTag eventTag) {
        i_eventTag = eventTag;
    }

    /**
     * Returns the name of the ServerEvent handler that is running.
     */
    public String getName() {
        return i_eventTag.getEventName();
    }
    
    public String getFor() {
        return i_eventTag.getFor();
    }

    /**
     * Will cause the current save of a document to be stopped.
     */
    public void stopSave() {
        // Does nothing when the event tag has no FormTag ancestor.
        FormTag tag = (FormTag)DominoTag.findAncestorWithClass(i_eventTag, FormTag.class);
        if (tag != null) {
            tag.stopSave();
        }
    }
    
    /**
     * Returns a java.util.Vector representing the list of selected documents (if a View loop was being used) or null if there
     * are no selected items.  When non-null, the vector will contain Document objects.
     */
    public Vector getSelectedDocuments() {
        Vector docList = null;
        
        // Returns null when there is no ViewTag ancestor or the selection is empty, never an empty
        // vector.
        ViewTag tag = (ViewTag)DominoTag.findAncestorWithClass(i_eventTag, ViewTag.class);
        if (tag != null) {
            ViewData vdata = (ViewData)tag.getData();
            HashSet selSet = vdata.getSelectedSet();
            Database db = vdata.getDbData().getDatabase();
            if (selSet != null && selSet.size() > 0) {
                Iterator iter = selSet.iterator();
                docList = new Vector(selSet.size());
                String unid;
                while (iter.hasNext()) {
                    // A UNID whose lookup throws NotesException is dumped and left out, so the
                    // vector can be shorter than the selected set.
                    try {
                        unid = (String)iter.next();                        
                        docList.add(db.getDocumentByUNID(unid));
                    } catch (NotesException e) {
                        Dbg.dump(e);
                    }
                }
            }
        }
        
        return docList;
    }
    
    /**
     * Returns a java.util.Vector representing the list of selected documents (if a View loop was being used) or null if there
     * are no selected items.  When non-null, the vector will contain String unid objects.
     */
    public Vector getSelectedUNIDs() {
        Vector ulist = null;
        
        ViewTag tag = (ViewTag)DominoTag.findAncestorWithClass(i_eventTag, ViewTag.class);
        if (tag != null) {
            ViewData vdata = (ViewData)tag.getData();
            HashSet selSet = vdata.getSelectedSet();
            if (selSet != null && selSet.size() > 0) {
                Iterator iter = selSet.iterator();
                ulist = new Vector(selSet.size());
                while (iter.hasNext()) {
                    ulist.add(iter.next());
                }
            }
        }
        
        return ulist;
    }
    
}
