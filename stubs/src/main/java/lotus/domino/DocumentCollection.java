/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;

/** Stored documents in order; each one is handed out as a fresh copy. */
public class DocumentCollection implements Base {
    final Database db;
    final List<Document> list;
    private int cur = -1;

    DocumentCollection(Database db, List<Document> list) {
        this.db = db;
        this.list = new ArrayList<Document>(list);
    }

    private Document at(int i) {
        cur = Math.max(-1, Math.min(i, list.size()));
        return i >= 0 && i < list.size() ? list.get(i).copy(db) : null;
    }

    private int find(Document doc) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).unid.equals(doc.unid))
                return i;
        return -2;
    }

    public int getCount() throws NotesException {
        return list.size();
    }

    public Document getDocument(Document doc) throws NotesException {
        return at(find(doc));
    }

    public Document getFirstDocument() throws NotesException {
        return at(0);
    }

    public Document getLastDocument() throws NotesException {
        return at(list.size() - 1);
    }

    public Document getNextDocument() throws NotesException {
        return at(cur + 1);
    }

    public Document getNextDocument(Document doc) throws NotesException {
        int i = find(doc);
        return at(i < 0 ? -2 : i + 1);
    }

    public Database getParent() throws NotesException {
        return db;
    }

    public Document getPrevDocument() throws NotesException {
        return at(cur - 1);
    }

    public Document getPrevDocument(Document doc) throws NotesException {
        return at(find(doc) - 1);
    }
}
