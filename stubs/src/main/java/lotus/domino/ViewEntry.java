/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.Vector;

/** A row of a view: a category or total (note null) or a document; idx is its place among all the view's rows. */
public class ViewEntry implements Base {
    final View view;
    final Document note;
    final Vector values;
    final int indent, idx;
    final String pos;
    boolean total;

    ViewEntry(View view, Document note, Vector values, int indent, String pos, int idx) {
        this.view = view;
        this.note = note;
        this.values = values;
        this.indent = indent;
        this.pos = pos;
        this.idx = idx;
    }

    String uid() {
        return note == null ? "" : note.unid;
    }

    public Vector getColumnValues() throws NotesException {
        return new Vector(values);
    }

    public Document getDocument() throws NotesException {
        return note == null ? null : note.copy(view.db);
    }

    public int getIndentLevel() throws NotesException {
        return indent;
    }

    public String getNoteID() throws NotesException {
        return note == null ? "" : note.noteId;
    }

    public String getPosition(char separator) throws NotesException {
        return pos.replace('.', separator);
    }

    public String getUniversalID() throws NotesException {
        return uid();
    }

    public boolean isCategory() throws NotesException {
        return note == null && !total;
    }

    public boolean isConflict() throws NotesException {
        return note != null && note.item("$Conflict") != null;
    }

    public boolean isDocument() throws NotesException {
        return note != null;
    }

    public boolean isTotal() throws NotesException {
        return total;
    }

    public boolean isValid() throws NotesException {
        return true;
    }
}
