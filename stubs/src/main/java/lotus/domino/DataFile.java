/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One database of the stand-in's document server. It is read from a plain XML file on first use and
 * then kept in memory for the life of the JVM: saves, removals, new documents, attachments and mail
 * change only memory. The file is found by the database path (e.g. "main/tAuto.nsf") under the
 * folder that the system property "domino.data" names. "mail.box" is created empty when it has no file.
 *
 * <pre>
 * &lt;database title="Requests"&gt;
 *   &lt;acl&gt;                 without an acl element every user is Manager
 *     &lt;entry name="-Default-" level="2" roles="[Admin],[Staff]" create="true" delete="false"/&gt;
 *   &lt;/acl&gt;                level: 0 no access, 1 depositor, 2 reader, 3 author, 4 editor, 5 designer,
 *                         6 manager; create defaults to level &gt;= 3, delete to level &gt;= 4; roles optional
 *   &lt;form name="Request"/&gt;
 *   &lt;view name="By Category" forms="Request,Reply" responses="true" conflicts="false"&gt;
 *     &lt;column title="Category" item="Category" categorized="true"/&gt;
 *     &lt;column title="Subject" item="Subject" sorted="true"/&gt;
 *     &lt;column title="Amount" item="Amount" totals="true"/&gt;
 *   &lt;/view&gt;               the documents whose Form is listed (all when forms is absent), sorted by the
 *                         sorted and categorized columns in order (ascending); categorized columns make
 *                         category rows; with responses="true" responses sit under their parents (and
 *                         responses whose parent is not in the view are left out); a column with
 *                         totals="true" adds a last total row with the sum of its numbers
 *   &lt;agent name="Approve" forms="Request"&gt; items &lt;/agent&gt;
 *                         running it replaces these items on the target document, or, without a
 *                         target, on every document of the listed forms (all documents without forms)
 *   &lt;profile name="Settings" user=""&gt; items &lt;/profile&gt;
 *   &lt;document unid="32 hex digits" form="Request" parent="unid of the parent"&gt; items &lt;/document&gt;
 * &lt;/database&gt;           unid (generated when absent), form (sets the Form item) and parent are optional
 *
 * items:
 *   &lt;item name="Subject" value="one value"/&gt;                    text
 *   &lt;item name="Tags"&gt;&lt;v&gt;first&lt;/v&gt;&lt;v&gt;second&lt;/v&gt;&lt;/item&gt;        several values
 *   &lt;item name="Amount" type="number" value="12.5"/&gt;   type: text (default), number, datetime, names,
 *                         readers, authors; date-times as "2013-05-17 09:30:00", "05/17/2013 09:30",
 *                         a date or a time alone (see DateTime.parse)
 *   &lt;richtext name="Body"&gt;&lt;text&gt;plain text&lt;/text&gt;&lt;file name="a.txt"&gt;content&lt;/file&gt;&lt;/richtext&gt;
 *   &lt;mime name="Body"&gt; entity &lt;/mime&gt;   an entity is headers &lt;header name="Content-Type" value=".."/&gt;,
 *                         then &lt;content&gt;..&lt;/content&gt; or child entities &lt;part&gt; entity &lt;/part&gt;
 *   file and content hold text, or base64 with encoding="base64"
 * </pre>
 */
final class DataFile {
    private static final Map<String, DataFile> OPEN = new HashMap<String, DataFile>();

    String title = "";
    double size;
    final ACL acl = new ACL();
    final Set<String> forms = new HashSet<String>();
    final Map<String, Element> views = new HashMap<String, Element>(), agents = new HashMap<String, Element>();
    final Map<String, Document> profiles = new HashMap<String, Document>();
    final List<Document> docs = new CopyOnWriteArrayList<Document>();
    private int lastNote = 0x8F2;

    /** The database at this path, read on first use; null when it has no file. */
    static synchronized DataFile open(String path) throws NotesException {
        String p = path.replace('\\', '/').replaceAll("^/+", "");
        DataFile f = OPEN.get(p.toLowerCase());
        if (f == null) {
            File file = new File(System.getProperty("domino.data", "stubs/data"), p);
            if (file.isFile())
                f = read(file);
            else if (p.equalsIgnoreCase("mail.box"))
                f = new DataFile();
            else
                return null;
            OPEN.put(p.toLowerCase(), f);
        }
        return f;
    }

    private static DataFile read(File file) throws NotesException {
        DataFile f = new DataFile();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            f.size = file.length();
            f.title = root.getAttribute("title");
            for (Element e : kids(root, null)) {
                String tag = e.getTagName(), name = e.getAttribute("name");
                if (tag.equals("acl")) {
                    for (Element a : kids(e, "entry")) {
                        int level = Integer.parseInt(a.getAttribute("level"));
                        Vector roles = new Vector();
                        for (String r : a.getAttribute("roles").split(","))
                            if (r.trim().length() > 0) roles.add(r.trim());
                        f.acl.entries.put(a.getAttribute("name").toLowerCase(), new ACLEntry(level, roles,
                                a.hasAttribute("create") ? "true".equals(a.getAttribute("create")) : level >= 3,
                                a.hasAttribute("delete") ? "true".equals(a.getAttribute("delete")) : level >= 4));
                    }
                } else if (tag.equals("form")) {
                    f.forms.add(name.toLowerCase());
                } else if (tag.equals("view")) {
                    f.views.put(name.toLowerCase(), e);
                } else if (tag.equals("agent")) {
                    f.agents.put(name.toLowerCase(), e);
                } else if (tag.equals("profile")) {
                    Document d = new Document(null, newUnid(), f.nextNote());
                    d.profile = profileKey(name, e.getAttribute("user"));
                    items(d, e);
                    f.profiles.put(d.profile, d);
                } else if (tag.equals("document")) {
                    Document d = new Document(null, e.hasAttribute("unid") ? e.getAttribute("unid") : newUnid(), f.nextNote());
                    d.parent = e.getAttribute("parent");
                    if (e.hasAttribute("form"))
                        d.appendItemValue("Form", e.getAttribute("form"));
                    items(d, e);
                    f.docs.add(d);
                }
            }
        } catch (Exception x) {
            throw new NotesException(4005, "Cannot read the database file " + file + ": " + x);
        }
        return f;
    }

    /** Reads the items under parent (item, richtext, mime); adds them to doc when doc is given. */
    static List<Item> items(Document doc, Element parent) throws NotesException {
        List<Item> r = new ArrayList<Item>();
        for (Element x : kids(parent, null)) {
            String tag = x.getTagName(), name = x.getAttribute("name"), type = x.getAttribute("type");
            Item i;
            if (tag.equals("richtext")) {
                RichTextItem rt = new RichTextItem(doc, name);
                for (Element t : kids(x, "text"))
                    rt.text.append(t.getTextContent());
                for (Element t : kids(x, "file"))
                    doc.files.add(new EmbeddedObject(doc, name, t.getAttribute("name"), bytes(t), new DateTime(new Date(), 0)));
                i = rt;
            } else if (tag.equals("mime")) {
                i = new Item(doc, name, Item.MIME);
                i.mime = mime(i, null, x);
            } else if (tag.equals("item")) {
                i = new Item(doc, name, Item.TEXT);
                Vector v = new Vector();
                if (x.hasAttribute("value"))
                    v.add(x.getAttribute("value"));
                for (Element t : kids(x, "v"))
                    v.add(t.getTextContent());
                for (int k = 0; k < v.size(); k++) {
                    String s = ((String) v.get(k)).trim();
                    if (type.equals("number"))
                        v.set(k, Double.valueOf(s));
                    else if (type.equals("datetime"))
                        v.set(k, DateTime.parse(s));
                }
                i.set(v);
                i.names = type.equals("names");
                i.readers = type.equals("readers");
                i.authors = type.equals("authors");
            } else {
                continue;
            }
            r.add(i);
            if (doc != null)
                doc.items.add(i);
        }
        return r;
    }

    private static MIMEEntity mime(Item i, MIMEEntity parent, Element x) {
        MIMEEntity m = new MIMEEntity(i, parent);
        for (Element h : kids(x, "header"))
            m.headers.add(new String[] {h.getAttribute("name"), h.getAttribute("value")});
        for (Element c : kids(x, "content"))
            m.content = bytes(c);
        for (Element p : kids(x, "part"))
            m.parts.add(mime(i, m, p));
        return m;
    }

    private static byte[] bytes(Element element) {
        String s = element.getTextContent();
        return "base64".equals(element.getAttribute("encoding")) ? Base64.getMimeDecoder().decode(s.trim()) : s.getBytes(StandardCharsets.UTF_8);
    }

    static List<Element> kids(Element parent, String tag) {
        List<Element> r = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName())))
                r.add((Element) n);
        return r;
    }

    static String newUnid() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    static String profileKey(String name, String user) {
        return (name + "\n" + (user == null ? "" : user)).toLowerCase();
    }

    synchronized String nextNote() {
        lastNote += 4;
        return Integer.toHexString(lastNote).toUpperCase();
    }

    Document find(String unid) {
        for (Document d : docs)
            if (d.unid.equalsIgnoreCase(unid))
                return d;
        return null;
    }

    /** Stores a copy of the document: it replaces the stored one with the same UNID, or is added. */
    synchronized boolean save(Document doc) {
        Document c = doc.copy(null);
        if (doc.profile != null) {
            profiles.put(doc.profile, c);
            return true;
        }
        if (doc.noteId.equals("0"))
            c.noteId = doc.noteId = nextNote();
        Document old = find(doc.unid);
        if (old == null)
            docs.add(c);
        else
            docs.set(docs.indexOf(old), c);
        return true;
    }

    /** Whether the document's Form is one of the comma-separated forms of a view or agent (all when none). */
    static boolean selects(Element def, Document doc) {
        String forms = def.getAttribute("forms");
        for (String f : forms.split(","))
            if (f.trim().equalsIgnoreCase(doc.text("Form")))
                return true;
        return forms.length() == 0;
    }

    /**
     * Full-text match: every word of the query (a trailing * matches a prefix, with stems every word does) is a word
     * of some item, case ignored. Gives how often the query words occur, or -1 when the document does not match.
     */
    static int ftMatch(Document doc, String query, boolean stems) {
        List<String> words = new ArrayList<String>();
        for (Item i : doc.items)
            words.addAll(Arrays.asList(i.text().toLowerCase().split("[^\\p{L}\\p{N}]+")));
        int score = 0;
        for (String w : query.toLowerCase().split("[^\\p{L}\\p{N}*]+")) {
            if (w.length() == 0 || w.equals("and"))
                continue;
            boolean prefix = stems || w.endsWith("*");
            w = w.replace("*", "");
            int hits = 0;
            for (String x : words)
                if (x.equals(w) || prefix && x.startsWith(w))
                    hits++;
            if (hits == 0)
                return -1;
            score += hits;
        }
        return score;
    }
}
