/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

public class NotesException extends Exception {
    public int id;

    public String text;

    public NotesException(int id, String text) {
        super(text);
        this.id = id;
        this.text = text;
    }
}
