/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** A file of a document, attached to the rich-text item that is named item. */
public class EmbeddedObject implements Base {
    public static final int EMBED_ATTACHMENT = 1454;

    final Document doc;
    final String item, name;
    final byte[] data;
    final DateTime time;

    EmbeddedObject(Document doc, String item, String name, byte[] data, DateTime time) {
        this.doc = doc;
        this.item = item;
        this.name = name;
        this.data = data;
        this.time = time;
    }

    public int getFileSize() throws NotesException {
        return data.length;
    }

    public InputStream getInputStream() throws NotesException {
        return new ByteArrayInputStream(data);
    }

    /** The rich-text item that the file was attached to, while the document still has it; else null. */
    public Object getParent() throws NotesException {
        Item i = doc.item(item);
        return i instanceof RichTextItem ? i : null;
    }

    public int getType() throws NotesException {
        return EMBED_ATTACHMENT;
    }

    public void remove() throws NotesException {
        doc.files.remove(this);
    }
}
