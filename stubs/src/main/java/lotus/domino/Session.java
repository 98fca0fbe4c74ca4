/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A session with the stand-in: the host is only recorded, the user name decides access through the ACLs. */
public class Session implements Base {
    private static final String STR = "\"((?:[^\"\\\\]|\\\\.)*)\"";
    private static final Pattern ROLE = Pattern.compile("@IsMember\\(" + STR + "\\s*;\\s*@UserRoles\\)");
    private static final Pattern AUTHOR = Pattern.compile("@IsMember\\(@UpperCase\\(@Name\\(\\[Abbreviate\\];\\s*" + STR
            + "\\)\\)\\s*;\\s*@UpperCase\\(@Author\\)\\)");

    final String host, user;
    private boolean valid = true;

    Session(String host, String user) {
        this.host = host == null ? "" : host;
        this.user = user == null || user.trim().length() == 0 ? "Anonymous" : user;
    }

    public Object createDateRange(DateTime start, DateTime end) throws NotesException {
        return new DateRange(start, end);
    }

    public DateTime createDateTime(Date date) throws NotesException {
        return new DateTime(date, 0);
    }

    public DateTime createDateTime(String text) throws NotesException {
        return DateTime.parse(text);
    }

    public Stream createStream() throws NotesException {
        return new Stream();
    }

    /**
     * Understands the formulas the project sends: @Attachments, @AttachmentNames, @AttachmentLengths,
     * @AttachmentTimes, @IsMember("[role]"; @UserRoles), the @Author membership test, a quoted string
     * and a bare item name. Anything else is refused.
     */
    public Vector evaluate(String formula, Document doc) throws NotesException {
        String f = String.valueOf(formula).trim();
        Vector r = new Vector();
        Matcher m;
        if (f.equals("@Attachments")) {
            r.add(Double.valueOf(doc.files.size()));
        } else if (f.matches("@Attachment(Names|Lengths|Times)")) {
            for (EmbeddedObject o : doc.files)
                r.add(f.endsWith("Names") ? o.name : f.endsWith("Lengths") ? (Object) Double.valueOf(o.data.length) : o.time.toString());
        } else if ((m = ROLE.matcher(f)).matches()) {
            ACLEntry e = doc.db.file.acl.find(user);
            boolean in = false;
            for (Object role : e == null ? new Vector() : e.roles)
                in |= role.toString().equalsIgnoreCase(unquote(m.group(1)));
            r.add(Double.valueOf(in ? 1 : 0));
        } else if ((m = AUTHOR.matcher(f)).matches()) {
            boolean in = false;
            for (Object n : doc.authors())
                in |= Name.abbreviate(n.toString()).equalsIgnoreCase(Name.abbreviate(unquote(m.group(1))));
            r.add(Double.valueOf(in ? 1 : 0));
        } else if ((m = Pattern.compile(STR).matcher(f)).matches()) {
            r.add(unquote(m.group(1)));
        } else if (f.matches("[A-Za-z_$][\\w$]*")) {
            r = doc.getItemValue(f);
        } else {
            // Every other formula fails here with error 4000, whereas the real evaluate runs the
            // full @formula language.
            throw new NotesException(4000, "The stand-in does not evaluate this formula: " + f);
        }
        return r;
    }

    private static String unquote(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    public Database getDatabase(String server, String dbPath) throws NotesException {
        Database db = getDatabase(server, dbPath, false);
        if (db == null)
            throw new NotesException(4005, "File does not exist: " + dbPath);
        return db;
    }

    public Database getDatabase(String server, String dbPath, boolean createOnFail) throws NotesException {
        DataFile f = DataFile.open(dbPath);
        return f == null ? null : new Database(this, f, server == null ? host : server);
    }

    public String getServerName() throws NotesException {
        return host;
    }

    public String getUserName() throws NotesException {
        return user;
    }

    public Name getUserNameObject() throws NotesException {
        return new Name(user);
    }

    public boolean isOnServer() throws NotesException {
        // This is true whenever a host name was given when the session was made; the real call
        // instead reports whether the program runs on a server.
        return host.length() > 0;
    }

    public boolean isValid() {
        return valid;
    }

    public void setConvertMime(boolean convert) throws NotesException {
        // MIME items always stay MIME in the stand-in.
    }

    public void recycle() throws NotesException {
        valid = false;
    }

    public String toString() {
        return "Session[" + user + "@" + host + "]";
    }
}
