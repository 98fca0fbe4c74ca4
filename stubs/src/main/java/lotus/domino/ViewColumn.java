/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import org.w3c.dom.Element;

public class ViewColumn implements Base {
    final int pos;
    final String title, item;
    final boolean sorted, categorized, totals;

    ViewColumn(int pos, Element e) {
        this.pos = pos;
        title = e.getAttribute("title");
        item = e.getAttribute("item");
        categorized = "true".equals(e.getAttribute("categorized"));
        sorted = categorized || "true".equals(e.getAttribute("sorted"));
        totals = "true".equals(e.getAttribute("totals"));
    }

    public int getPosition() throws NotesException {
        return pos;
    }

    public String getTitle() throws NotesException {
        return title;
    }

    public boolean isSorted() throws NotesException {
        return sorted;
    }
}
