/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** A file attached to a rich-text item. */
public class EmbeddedObject implements Base {
    public static final int EMBED_ATTACHMENT = 1454;

    final RichTextItem parent;
    final String name;
    final byte[] data;
    final DateTime time;

    EmbeddedObject(RichTextItem parent, String name, byte[] data, DateTime time) {
        this.parent = parent;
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

    public Object getParent() throws NotesException {
        return parent;
    }

    public int getType() throws NotesException {
        return EMBED_ATTACHMENT;
    }

    public void remove() throws NotesException {
        parent.files.remove(this);
    }
}
