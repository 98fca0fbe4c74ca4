/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A document handle. The stored documents of a DataFile (with db null) are never handed out: callers
 * get copies, and save() stores a copy back.
 */
public class Document implements Base {
    final Database db;
    final String unid;
    String noteId, parent = "", profile;
    final List<Item> items = new ArrayList<Item>();
    /** The attached files: they belong to the document and outlive the rich-text item they were attached to. */
    final List<EmbeddedObject> files = new ArrayList<EmbeddedObject>();
    private boolean saveOnSend, removed;

    Document(Database db, String unid, String noteId) {
        this.db = db;
        this.unid = unid;
        this.noteId = noteId;
    }

    Document copy(Database to) {
        Document d = copyContent(new Document(to, unid, noteId));
        d.parent = parent;
        d.profile = profile;
        return d;
    }

    /** Copies the items and attached files into d. */
    private Document copyContent(Document d) {
        for (Item i : items)
            d.items.add(i.copy(d));
        for (EmbeddedObject o : files)
            d.files.add(new EmbeddedObject(d, o.item, o.name, o.data, o.time));
        return d;
    }

    Item item(String name) {
        for (Item i : items)
            if (i.name.equalsIgnoreCase(name))
                return i;
        return null;
    }

    String text(String name) {
        Item i = item(name);
        return i == null ? "" : i.first();
    }

    /** Puts the item in place of the items with its name. */
    Item put(Item i) {
        removeItems(i.name);
        i.doc = this;
        items.add(i);
        return i;
    }

    private void removeItems(String name) {
        for (Iterator<Item> it = items.iterator(); it.hasNext();)
            if (it.next().name.equalsIgnoreCase(name))
                it.remove();
    }

    /** The names in the Authors items. */
    Vector authors() {
        Vector r = new Vector();
        for (Item i : items)
            if (i.authors)
                r.addAll(i.values);
        return r;
    }

    /** True when an Authors item names the user (by abbreviated or common name) or one of the entry's roles. */
    boolean authoredBy(String user, ACLEntry entry) {
        for (Object n : authors()) {
            String name = Name.abbreviate(n.toString());
            if (name.equalsIgnoreCase(Name.abbreviate(user)) || name.equalsIgnoreCase(Name.common(user)))
                return true;
            for (Object role : entry.roles)
                if (role.toString().equalsIgnoreCase(name))
                    return true;
        }
        return false;
    }

    public Item appendItemValue(String name) throws NotesException {
        Item i = new Item(this, name, Item.TEXT);
        items.add(i);
        return i;
    }

    public Item appendItemValue(String name, Object value) throws NotesException {
        Item i = appendItemValue(name);
        i.set(value);
        return i;
    }

    public void closeMIMEEntities(boolean saveChanges) throws NotesException {
        // Changes to MIME entities take effect at once in the stand-in.
    }

    public void closeMIMEEntities(boolean saveChanges, String itemName) throws NotesException {
    }

    /** True when the document's form exists in the database (the stand-in's forms hold no formulas). */
    public boolean computeWithForm(boolean doDataTypes, boolean raiseError) throws NotesException {
        return db.file.forms.contains(text("Form").toLowerCase());
    }

    public MIMEEntity createMIMEEntity(String name) throws NotesException {
        Item i = put(new Item(this, name, Item.MIME));
        return i.mime = new MIMEEntity(i, null);
    }

    public RichTextItem createRichTextItem(String name) throws NotesException {
        RichTextItem r = new RichTextItem(this, name);
        items.add(r);
        return r;
    }

    public EmbeddedObject getAttachment(String fileName) throws NotesException {
        for (EmbeddedObject o : files)
            if (o.name.equals(fileName))
                return o;
        return null;
    }

    public Vector getAuthors() throws NotesException {
        return authors();
    }

    public Item getFirstItem(String name) throws NotesException {
        return item(name);
    }

    public Vector getItemValue(String name) throws NotesException {
        Item i = item(name);
        return i == null ? new Vector() : new Vector(i.vals());
    }

    public Vector getItemValueDateTimeArray(String name) throws NotesException {
        Vector r = new Vector();
        for (Object v : getItemValue(name))
            if (v instanceof DateTime)
                r.add(v);
        return r;
    }

    public double getItemValueDouble(String name) throws NotesException {
        Vector v = getItemValue(name);
        return !v.isEmpty() && v.get(0) instanceof Number ? ((Number) v.get(0)).doubleValue() : 0;
    }

    public int getItemValueInteger(String name) throws NotesException {
        return (int) getItemValueDouble(name);
    }

    public String getItemValueString(String name) throws NotesException {
        return text(name);
    }

    public Vector getItems() throws NotesException {
        return new Vector(items);
    }

    public MIMEEntity getMIMEEntity(String name) throws NotesException {
        Item i = item(name);
        return i == null ? null : i.mime;
    }

    public String getNoteID() throws NotesException {
        return noteId;
    }

    public String getParentDocumentUNID() throws NotesException {
        return parent;
    }

    public DocumentCollection getResponses() throws NotesException {
        List<Document> r = new ArrayList<Document>();
        for (Document d : db.file.docs)
            if (d.parent.equalsIgnoreCase(unid))
                r.add(d);
        return new DocumentCollection(db, r);
    }

    public String getUniversalID() throws NotesException {
        return unid;
    }

    public boolean hasItem(String name) throws NotesException {
        return item(name) != null;
    }

    public void makeResponse(Document doc) throws NotesException {
        parent = doc.unid;
    }

    public boolean remove(boolean force) throws NotesException {
        allow(true);
        removed = true;
        return db.file.docs.remove(db.file.find(unid));
    }

    public void removeItem(String name) throws NotesException {
        removeItems(name);
    }

    public Item replaceItemValue(String name, Object value) throws NotesException {
        removeItems(name);
        return appendItemValue(name, value);
    }

    public boolean save() throws NotesException {
        allow(false);
        return !removed && db.file.save(this);
    }

    /**
     * The ACL decides: saving needs Editor, or Author on a new document or one whose stored Authors items
     * name the user (a Depositor may add new documents only); deleting needs the delete right.
     */
    private void allow(boolean delete) throws NotesException {
        ACL acl = db.file.acl;
        ACLEntry e = acl.find(db.session.user);
        int level = acl.level(db.session.user);
        Document stored = db.file.find(unid);
        if (!acl.entries.isEmpty() && !(delete ? e != null && e.delete
                : level > ACL.LEVEL_AUTHOR || level == ACL.LEVEL_AUTHOR && (stored == null || stored.authoredBy(db.session.user, e))
                        || level == ACL.LEVEL_DEPOSITOR && stored == null))
            throw new NotesException(4000, "You are not authorized to perform that operation");
    }

    public boolean save(boolean force) throws NotesException {
        return save();
    }

    /** Delivers a copy into the stand-in's mail.box, with the given recipients and the CopyTo and BlindCopyTo names in Recipients. */
    public void send(Vector recipients) throws NotesException {
        DataFile box = DataFile.open("mail.box");
        Document m = copyContent(new Document(null, DataFile.newUnid(), box.nextNote()));
        Vector names = new Vector(recipients);
        for (String copies : new String[] {"CopyTo", "BlindCopyTo"})
            for (Object v : getItemValue(copies))
                names.addAll(Arrays.asList(v.toString().split("\\s*[;,]\\s*")));
        Item to = m.put(new Item(m, "Recipients", Item.TEXT));
        to.set(names);
        to.names = true;
        m.put(new Item(m, "PostedDate", Item.DATETIMES)).set(new DateTime(new Date(), 0));
        box.docs.add(m);
        if (saveOnSend)
            save();
    }

    public void setEncryptOnSend(boolean encrypt) throws NotesException {
    }

    public void setSaveMessageOnSend(boolean saveMessage) throws NotesException {
        saveOnSend = saveMessage;
    }

    public void setSignOnSend(boolean sign) throws NotesException {
    }
}
