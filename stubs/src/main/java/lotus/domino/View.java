/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import org.w3c.dom.Element;

/** A view of the data file; its rows are computed from the stored documents on every call. */
public class View implements Base {
    /** Order of column values: numbers, date-times, else text without case. */
    static final Comparator<Object> ORDER = new Comparator<Object>() {
        public int compare(Object a, Object b) {
            if (a instanceof Number && b instanceof Number)
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            if (a instanceof DateTime && b instanceof DateTime)
                return ((DateTime) a).compare((DateTime) b);
            return Item.str(a).compareToIgnoreCase(Item.str(b));
        }
    };

    final Database db;
    final Element def;
    final List<ViewColumn> columns = new ArrayList<ViewColumn>();
    private String ft;
    private int ftMax;

    View(Database db, Element def) {
        this.db = db;
        this.def = def;
        for (Element c : DataFile.kids(def, "column"))
            columns.add(new ViewColumn(columns.size() + 1, c));
    }

    /** Every row in display order: categories, documents and, in a hierarchical view, their responses. */
    List<ViewEntry> rows() {
        List<Document> docs = new ArrayList<Document>(), tops = new ArrayList<Document>();
        for (Document d : db.file.docs)
            if (DataFile.selects(def, d))
                docs.add(d);
        Collections.sort(docs, new Comparator<Document>() {
            public int compare(Document a, Document b) {
                for (ViewColumn c : columns) {
                    int r = c.sorted ? ORDER.compare(first(a, c), first(b, c)) : 0;
                    if (r != 0)
                        return r;
                }
                return 0;
            }
        });
        for (Document d : docs)
            if (!isH() || d.parent.length() == 0)
                tops.add(d);
        List<ViewEntry> rows = new ArrayList<ViewEntry>();
        add(rows, tops, docs, 0, "", new Object[columns.size()]);
        // a column with totals adds a last row with the sum of its numbers over the view's documents
        Vector totals = new Vector();
        boolean any = false;
        for (ViewColumn c : columns) {
            double sum = 0;
            for (Document d : docs)
                for (Object v : d.item(c.item) == null ? new Vector() : d.item(c.item).vals())
                    sum += v instanceof Number ? ((Number) v).doubleValue() : 0;
            totals.add(c.totals ? (Object) sum : "");
            any |= c.totals;
        }
        if (any) {
            int top = 0;
            for (ViewEntry e : rows)
                top += e.indent == 0 ? 1 : 0;
            ViewEntry t = new ViewEntry(this, null, totals, 0, String.valueOf(top + 1), rows.size());
            t.total = true;
            rows.add(t);
        }
        return rows;
    }

    /** Adds the rows of these documents, grouped by the categorized columns from the column at index column on. */
    private void add(List<ViewEntry> rows, List<Document> docs, List<Document> all, int column, String pos, Object[] cats) {
        while (column < columns.size() && !columns.get(column).categorized)
            column++;
        int n = 0, indent = pos.length() - pos.replace(".", "").length();
        if (column < columns.size()) {
            Map<Object, List<Document>> groups = new TreeMap<Object, List<Document>>(ORDER);
            for (Document d : docs) {
                Vector v = d.item(columns.get(column).item) == null ? new Vector() : d.item(columns.get(column).item).vals();
                for (Object o : v.isEmpty() ? Collections.singletonList((Object) "") : v) {
                    if (!groups.containsKey(o))
                        groups.put(o, new ArrayList<Document>());
                    groups.get(o).add(d);
                }
            }
            for (Map.Entry<Object, List<Document>> g : groups.entrySet()) {
                Object[] cs = cats.clone();
                cs[column] = g.getKey();
                Vector values = new Vector();
                for (int k = 0; k <= column; k++)
                    values.add(k == column ? g.getKey() : "");
                String p = pos + (++n);
                rows.add(new ViewEntry(this, null, values, indent, p, rows.size()));
                add(rows, g.getValue(), all, column + 1, p + ".", cs);
            }
            return;
        }
        for (Document d : docs) {
            Vector values = new Vector();
            for (int k = 0; k < columns.size(); k++) {
                Item i = d.item(columns.get(k).item);
                Vector v = i == null ? new Vector() : i.vals();
                values.add(cats[k] != null ? cats[k] : v.isEmpty() ? "" : v.size() == 1 ? v.get(0) : new Vector(v));
            }
            String p = pos + (++n);
            rows.add(new ViewEntry(this, d, values, indent, p, rows.size()));
            if (isH()) {
                List<Document> rs = new ArrayList<Document>();
                for (Document r : all)
                    if (r.parent.equalsIgnoreCase(d.unid))
                        rs.add(r);
                add(rows, rs, all, columns.size(), p + ".", new Object[columns.size()]);
            }
        }
    }

    private static Object first(Document doc, ViewColumn column) {
        Item i = doc.item(column.item);
        return i == null || i.vals().isEmpty() ? "" : i.vals().get(0);
    }

    private boolean isH() {
        return "true".equals(def.getAttribute("responses"));
    }

    /** The document rows whose leading sorted columns match the keys. */
    private ViewEntryCollection byKey(List keys, boolean exact) {
        List<ViewColumn> sorted = new ArrayList<ViewColumn>();
        for (ViewColumn c : columns)
            if (c.sorted)
                sorted.add(c);
        List<ViewEntry> r = new ArrayList<ViewEntry>();
        rows: for (ViewEntry e : rows()) {
            for (int k = 0; k < keys.size(); k++)
                if (e.note == null || k >= sorted.size() || !match(e.values.get(sorted.get(k).pos - 1), keys.get(k), exact))
                    continue rows;
            r.add(e);
        }
        return new ViewEntryCollection(this, r);
    }

    /** A key: String (exact, or prefix without case), Number, DateTime or DateRange; any value of a list matches. */
    private static boolean match(Object v, Object key, boolean exact) {
        if (v instanceof Vector) {
            for (Object o : (Vector) v)
                if (match(o, key, exact))
                    return true;
            return false;
        }
        if (key instanceof DateRange)
            return v instanceof DateTime && ((DateTime) v).compare(((DateRange) key).start) >= 0 && ((DateTime) v).compare(((DateRange) key).end) <= 0;
        if (key instanceof String && !exact)
            return Item.str(v).toLowerCase().startsWith(((String) key).toLowerCase());
        return ORDER.compare(v, key) == 0;
    }

    public int FTSearch(String query) throws NotesException {
        return FTSearch(query, 0);
    }

    /** Narrows what the next getAllEntries() returns to the documents that match (at most maxDocs when maxDocs > 0). */
    public int FTSearch(String query, int maxDocs) throws NotesException {
        // The query and limit stay set, and every later getAllEntries call applies them again.
        // getEntryCount, the key lookups and the navigators here still see every row, whereas the
        // real View.FTSearch filters the view itself.
        ft = query;
        ftMax = maxDocs;
        return getAllEntries().getCount();
    }

    public ViewNavigator createViewNav() throws NotesException {
        return new ViewNavigator(this, rows(), 0);
    }

    /** A navigator over the rows from the document's row on. */
    public ViewNavigator createViewNavFrom(Document doc) throws NotesException {
        List<ViewEntry> r = rows();
        int i = 0;
        while (i < r.size() && !r.get(i).uid().equals(doc.unid))
            i++;
        return new ViewNavigator(this, r.subList(i, r.size()), 0);
    }

    /** A navigator over the rows under the top-level category named category. */
    public ViewNavigator createViewNavFromCategory(String category) throws NotesException {
        List<ViewEntry> in = new ArrayList<ViewEntry>();
        String pos = null;
        for (ViewEntry e : rows()) {
            if (pos != null && e.pos.startsWith(pos))
                in.add(e);
            else if (pos == null && e.note == null && e.indent == 0 && Item.str(e.values.lastElement()).equalsIgnoreCase(category))
                pos = e.pos + ".";
        }
        return new ViewNavigator(this, in, 1);
    }

    public ViewNavigator createViewNavMaxLevel(int level) throws NotesException {
        ViewNavigator n = createViewNav();
        n.setMaxLevel(level);
        return n;
    }

    public DocumentCollection getAllDocumentsByKey(String key) throws NotesException {
        List<Document> r = new ArrayList<Document>();
        for (ViewEntry e : byKey(Collections.singletonList(key), false).list)
            if (!r.contains(e.note))
                r.add(e.note);
        return new DocumentCollection(db, r);
    }

    public ViewEntryCollection getAllEntries() throws NotesException {
        List<ViewEntry> r = new ArrayList<ViewEntry>();
        for (ViewEntry e : rows())
            if (e.note != null)
                r.add(e);
        ViewEntryCollection c = new ViewEntryCollection(this, r);
        if (ft != null)
            c.FTSearch(ft, ftMax);
        return c;
    }

    public ViewEntryCollection getAllEntriesByKey(Object key, boolean exact) throws NotesException {
        return byKey(key instanceof List ? (List) key : Collections.singletonList(key), exact);
    }

    public ViewEntryCollection getAllEntriesByKey(String key) throws NotesException {
        return byKey(Collections.singletonList(key), false);
    }

    public ViewEntryCollection getAllEntriesByKey(Vector keys, boolean exact) throws NotesException {
        return byKey(keys, exact);
    }

    public ViewColumn getColumn(int position) throws NotesException {
        return position >= 1 && position <= columns.size() ? columns.get(position - 1) : null;
    }

    public Vector getColumnNames() throws NotesException {
        Vector r = new Vector();
        for (ViewColumn c : columns)
            r.add(c.title);
        return r;
    }

    public Vector getColumns() throws NotesException {
        return new Vector(columns);
    }

    /** The number of document rows. */
    public int getEntryCount() throws NotesException {
        int n = 0;
        for (ViewEntry e : rows())
            if (e.note != null)
                n++;
        return n;
    }

    public String getName() throws NotesException {
        return def.getAttribute("name");
    }

    public Database getParent() throws NotesException {
        return db;
    }

    public boolean isCategorized() throws NotesException {
        for (ViewColumn c : columns)
            if (c.categorized)
                return true;
        return false;
    }

    public boolean isConflict() throws NotesException {
        return "true".equals(def.getAttribute("conflicts"));
    }

    public boolean isHierarchical() throws NotesException {
        return isH();
    }
}
