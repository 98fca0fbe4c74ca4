/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import org.w3c.dom.Element;

/** An agent of the data file: it replaces the items that its definition lists on its target documents. */
public class Agent implements Base {
    final Database db;
    final Element def;

    Agent(Database db, Element def) {
        this.db = db;
        this.def = def;
    }

    public void runOnServer() throws NotesException {
        for (Document d : db.file.docs)
            if (DataFile.selects(def, d))
                apply(d);
    }

    public void runOnServer(String noteId) throws NotesException {
        for (Document d : db.file.docs)
            if (d.noteId.equalsIgnoreCase(noteId)) {
                apply(d);
                return;
            }
        throw new NotesException(4091, "No document with note ID " + noteId);
    }

    private void apply(Document doc) throws NotesException {
        for (Item i : DataFile.items(null, def))
            doc.put(i);
    }
}
