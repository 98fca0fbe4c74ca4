/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

/** Rich text as plain text; the files attached to it are kept by the document (Document.files). */
public class RichTextItem extends Item {
    final StringBuilder text = new StringBuilder();

    RichTextItem(Document doc, String name) {
        super(doc, name, 1);
    }

    Item copy(Document d) {
        RichTextItem r = new RichTextItem(d, name);
        r.text.append(text);
        return r;
    }

    Vector vals() {
        return new Vector(Collections.singletonList(text.toString()));
    }

    public void appendText(String a) throws NotesException {
        text.append(a);
    }

    /** Attaches the file at path c under the name d (or the file's own name). */
    public EmbeddedObject embedObject(int a, String b, String c, String d) throws NotesException {
        File f = new File(c);
        try {
            EmbeddedObject o = new EmbeddedObject(doc, name, d != null ? d : f.getName(), Files.readAllBytes(f.toPath()), new DateTime(new Date(), 0));
            doc.files.add(o);
            return o;
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot read the file " + c + ": " + e);
        }
    }

    public String getFormattedText(boolean a, int b, int c) throws NotesException {
        return text.toString();
    }

    public String getName() throws NotesException {
        return name;
    }
}
