/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

public class MIMEHeader implements Base {
    final String value;

    MIMEHeader(String value) {
        this.value = value;
    }

    public String getHeaderVal() throws NotesException {
        return value;
    }
}
