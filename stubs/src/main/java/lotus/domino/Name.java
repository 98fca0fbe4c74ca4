/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

public class Name implements Base {
    final String name;

    Name(String name) {
        this.name = name;
    }

    /** "CN=Anna Admin/O=Org" gives "Anna Admin/Org". */
    static String abbreviate(String n) {
        return n.replaceAll("(^|/)\\s*[A-Za-z]+=", "$1");
    }

    static String common(String n) {
        return abbreviate(n).replaceAll("/.*", "");
    }

    public String getCommon() throws NotesException {
        return common(name);
    }
}
