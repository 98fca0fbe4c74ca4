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

    Item copy(Document to) {
        RichTextItem r = new RichTextItem(to, name);
        r.text.append(text);
        return r;
    }

    Vector vals() {
        return new Vector(Collections.singletonList(text.toString()));
    }

    public void appendText(String value) throws NotesException {
        text.append(value);
    }

    /** Attaches the file at path filePath under the name fileName (or the file's own name). */
    public EmbeddedObject embedObject(int objectType, String className, String filePath, String fileName) throws NotesException {
        File f = new File(filePath);
        try {
            EmbeddedObject o = new EmbeddedObject(doc, name, fileName != null ? fileName : f.getName(), Files.readAllBytes(f.toPath()), new DateTime(new Date(), 0));
            doc.files.add(o);
            return o;
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot read the file " + filePath + ": " + e);
        }
    }

    public String getFormattedText(boolean stripTabs, int lineLength, int maxLength) throws NotesException {
        return text.toString();
    }

    public String getName() throws NotesException {
        return name;
    }
}
