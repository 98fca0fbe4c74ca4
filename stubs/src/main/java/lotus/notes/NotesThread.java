/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.notes;

/** The stand-in needs no per-thread set-up, so both calls do nothing. */
public class NotesThread {
    public static void sinitThread() {
    }

    public static void stermThread() {
    }
}
