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

    public Object createDateRange(DateTime a, DateTime b) throws NotesException {
        return new DateRange(a, b);
    }

    public DateTime createDateTime(Date a) throws NotesException {
        return new DateTime(a, 0);
    }

    public DateTime createDateTime(String a) throws NotesException {
        return DateTime.parse(a);
    }

    public Stream createStream() throws NotesException {
        return new Stream();
    }

    /**
     * Understands the formulas the project sends: @Attachments, @AttachmentNames, @AttachmentLengths,
     * @AttachmentTimes, @IsMember("[role]"; @UserRoles), the @Author membership test, a quoted string
     * and a bare item name. Anything else is refused.
     */
    public Vector evaluate(String a, Document b) throws NotesException {
        String f = String.valueOf(a).trim();
        Vector r = new Vector();
        Matcher m;
        if (f.equals("@Attachments")) {
            r.add(Double.valueOf(b.files.size()));
        } else if (f.matches("@Attachment(Names|Lengths|Times)")) {
            for (EmbeddedObject o : b.files)
                r.add(f.endsWith("Names") ? o.name : f.endsWith("Lengths") ? (Object) Double.valueOf(o.data.length) : o.time.toString());
        } else if ((m = ROLE.matcher(f)).matches()) {
            ACLEntry e = b.db.file.acl.find(user);
            boolean in = false;
            for (Object role : e == null ? new Vector() : e.roles)
                in |= role.toString().equalsIgnoreCase(unquote(m.group(1)));
            r.add(Double.valueOf(in ? 1 : 0));
        } else if ((m = AUTHOR.matcher(f)).matches()) {
            boolean in = false;
            for (Object n : b.authors())
                in |= Name.abbreviate(n.toString()).equalsIgnoreCase(Name.abbreviate(unquote(m.group(1))));
            r.add(Double.valueOf(in ? 1 : 0));
        } else if ((m = Pattern.compile(STR).matcher(f)).matches()) {
            r.add(unquote(m.group(1)));
        } else if (f.matches("[A-Za-z_$][\\w$]*")) {
            r = b.getItemValue(f);
        } else {
            throw new NotesException(4000, "The stand-in does not evaluate this formula: " + f);
        }
        return r;
    }

    private static String unquote(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    public Database getDatabase(String a, String b) throws NotesException {
        Database db = getDatabase(a, b, false);
        if (db == null)
            throw new NotesException(4005, "File does not exist: " + b);
        return db;
    }

    public Database getDatabase(String a, String b, boolean c) throws NotesException {
        DataFile f = DataFile.open(b);
        return f == null ? null : new Database(this, f, a == null ? host : a);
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
        return host.length() > 0;
    }

    public boolean isValid() {
        return valid;
    }

    public void setConvertMime(boolean a) throws NotesException {
        // MIME items always stay MIME in the stand-in.
    }

    public void recycle() throws NotesException {
        valid = false;
    }

    public String toString() {
        return "Session[" + user + "@" + host + "]";
    }
}
