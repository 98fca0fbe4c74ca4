/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/** A named item: values are Strings, Doubles or DateTimes; a MIME body keeps its entity tree in "mime". */
public class Item implements Base {
    public static final int DATETIMES = 1024;

    public static final int NUMBERS = 768;

    public static final int TEXT = 1280;

    /** Type of a MIME body item. */
    static final int MIME = 25;

    Document doc;
    final String name;
    int type;
    Vector values = new Vector();
    boolean names, readers, authors;
    MIMEEntity mime;

    Item(Document doc, String name, int type) {
        this.doc = doc;
        this.name = name;
        this.type = type;
    }

    Item copy(Document to) {
        Item i = new Item(to, name, type);
        i.values = new Vector(values);
        i.names = names;
        i.readers = readers;
        i.authors = authors;
        i.mime = mime == null ? null : mime.copy(i, null);
        return i;
    }

    /** Sets the value(s) from a Vector or one String, Number or DateTime; the type follows the first value. */
    void set(Object v) {
        Vector n = new Vector();
        for (Object o : v instanceof List ? (List) v : v == null ? Collections.emptyList() : Collections.singletonList(v))
            n.add(o instanceof Number ? (Object) Double.valueOf(((Number) o).doubleValue()) : o instanceof DateTime ? o : String.valueOf(o));
        values = n;
        if (!n.isEmpty())
            type = n.get(0) instanceof Double ? NUMBERS : n.get(0) instanceof DateTime ? DATETIMES : TEXT;
    }

    /** A value as text; whole numbers without a fraction. */
    static String str(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite())
            return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    /** The values; the text for rich text and MIME. */
    Vector vals() {
        if (mime == null)
            return values;
        String t = mime.text();
        return new Vector(Collections.singletonList(t == null ? "" : t));
    }

    String first() {
        return vals().isEmpty() ? "" : str(vals().get(0));
    }

    String text() {
        StringBuilder b = new StringBuilder();
        for (Object v : vals())
            b.append(b.length() > 0 ? ";" : "").append(str(v));
        return b.toString();
    }

    public String getText() throws NotesException {
        return text();
    }

    public int getType() throws NotesException {
        return authors ? 1076 : readers ? 1075 : names ? 1074 : type;
    }

    public String getValueString() throws NotesException {
        return first();
    }

    public Vector getValues() throws NotesException {
        return new Vector(vals());
    }

    public void setAuthors(boolean isAuthors) throws NotesException {
        authors = isAuthors;
    }

    public void setDateTimeValue(DateTime dateTime) throws NotesException {
        set(dateTime);
    }

    public void setNames(boolean isNames) throws NotesException {
        names = isNames;
    }

    public void setReaders(boolean isReaders) throws NotesException {
        readers = isReaders;
    }

    public void setValueDouble(double value) throws NotesException {
        set(value);
    }

    public void setValueString(String value) throws NotesException {
        set(value);
    }

    public void setValues(Vector newValues) throws NotesException {
        set(newValues);
    }
}
