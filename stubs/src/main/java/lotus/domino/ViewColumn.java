/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import org.w3c.dom.Element;

public class ViewColumn implements Base {
    final int pos;
    final String title, item;
    final boolean sorted, categorized, totals;

    ViewColumn(int pos, Element def) {
        this.pos = pos;
        title = def.getAttribute("title");
        item = def.getAttribute("item");
        categorized = "true".equals(def.getAttribute("categorized"));
        sorted = categorized || "true".equals(def.getAttribute("sorted"));
        totals = "true".equals(def.getAttribute("totals"));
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
