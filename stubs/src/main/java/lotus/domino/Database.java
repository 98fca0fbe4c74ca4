/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/** A session's handle on a database of the stand-in (see DataFile); the server name is only recorded. */
public class Database implements Base {
    final Session session;
    final DataFile file;
    final String server;
    boolean open = true;

    Database(Session session, DataFile file, String server) {
        this.session = session;
        this.file = file;
        this.server = server;
    }

    /**
     * The documents matching the query (see DataFile.ftMatch; option 512, stems, lets every word match as a prefix),
     * at most max (all when max <= 0). Sort 8 puts the most occurrences of the query words first (ties in database
     * order); documents have no dates here, so 32 (date descending) gives database order reversed, others database order.
     */
    public DocumentCollection FTSearch(String query, int max, int sort, int options) throws NotesException {
        List<Document> hits = new ArrayList<Document>();
        List<Integer> scores = new ArrayList<Integer>();
        for (Document d : file.docs) {
            int s = DataFile.ftMatch(d, query, (options & 512) != 0), at = sort == 32 ? 0 : hits.size();
            while (sort == 8 && at > 0 && scores.get(at - 1) < s)
                at--;
            if (s >= 0) {
                hits.add(at, d);
                scores.add(at, s);
            }
        }
        return new DocumentCollection(this, max > 0 && hits.size() > max ? hits.subList(0, max) : hits);
    }

    public Document createDocument() throws NotesException {
        return new Document(this, DataFile.newUnid(), "0");
    }

    public ACL getACL() throws NotesException {
        return file.acl;
    }

    public Agent getAgent(String name) throws NotesException {
        Element e = file.agents.get(String.valueOf(name).toLowerCase());
        return e == null ? null : new Agent(this, e);
    }

    public DocumentCollection getAllDocuments() throws NotesException {
        return new DocumentCollection(this, file.docs);
    }

    public int getCurrentAccessLevel() throws NotesException {
        return file.acl.level(session.user);
    }

    public Document getDocumentByUNID(String unid) throws NotesException {
        Document d = file.find(String.valueOf(unid));
        if (d == null)
            throw new NotesException(4091, "Invalid universal id " + unid);
        return d.copy(this);
    }

    public Form getForm(String name) throws NotesException {
        return file.forms.contains(String.valueOf(name).toLowerCase()) ? new Form() : null;
    }

    public Document getProfileDocument(String name, String user) throws NotesException {
        String key = DataFile.profileKey(name, user);
        Document d = file.profiles.get(key);
        if (d == null) {
            d = new Document(null, DataFile.newUnid(), file.nextNote());
            d.profile = key;
            file.profiles.put(key, d);
        }
        return d.copy(this);
    }

    public double getSize() throws NotesException {
        return file.size;
    }

    public String getTitle() throws NotesException {
        return file.title;
    }

    public View getView(String name) throws NotesException {
        Element e = file.views.get(String.valueOf(name).toLowerCase());
        return e == null ? null : new View(this, e);
    }

    public boolean isOpen() throws NotesException {
        return open;
    }

    public boolean open() throws NotesException {
        return open = true;
    }

    public void recycle() throws NotesException {
        open = false;
    }
}
