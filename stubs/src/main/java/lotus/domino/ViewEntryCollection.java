/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.Iterator;
import java.util.List;

/** Document rows of a view, with a cursor. */
public class ViewEntryCollection implements Base {
    final View view;
    final List<ViewEntry> list;
    private int cur = -1;

    ViewEntryCollection(View view, List<ViewEntry> list) {
        this.view = view;
        this.list = list;
    }

    private ViewEntry at(int i) {
        cur = Math.max(-1, Math.min(i, list.size()));
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    public void FTSearch(String query) throws NotesException {
        FTSearch(query, 0);
    }

    /** Keeps the rows whose documents match (at most maxDocs when maxDocs > 0). */
    public void FTSearch(String query, int maxDocs) throws NotesException {
        for (Iterator<ViewEntry> i = list.iterator(); i.hasNext();)
            if (DataFile.ftMatch(i.next().note, query, false) < 0)
                i.remove();
        if (maxDocs > 0 && list.size() > maxDocs)
            list.subList(maxDocs, list.size()).clear();
        cur = -1;
    }

    public int getCount() throws NotesException {
        return list.size();
    }

    public ViewEntry getEntry(Object doc) throws NotesException {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).uid().equals(((Document) doc).unid))
                return at(i);
        return null;
    }

    public ViewEntry getFirstEntry() throws NotesException {
        return at(0);
    }

    public ViewEntry getLastEntry() throws NotesException {
        return at(list.size() - 1);
    }

    public ViewEntry getNextEntry() throws NotesException {
        return at(cur + 1);
    }

    /** The first row after the given one in view order. */
    public ViewEntry getNextEntry(ViewEntry entry) throws NotesException {
        int i = 0;
        while (entry != null && i < list.size() && list.get(i).idx <= entry.idx)
            i++;
        return entry == null ? null : at(i);
    }

    public ViewEntry getNthEntry(int position) throws NotesException {
        return at(position - 1);
    }

    public View getParent() throws NotesException {
        return view;
    }

    public ViewEntry getPrevEntry() throws NotesException {
        return at(cur - 1);
    }

    /** The last row before the given one in view order. */
    public ViewEntry getPrevEntry(ViewEntry entry) throws NotesException {
        int i = list.size() - 1;
        while (entry != null && i >= 0 && list.get(i).idx >= entry.idx)
            i--;
        return entry == null ? null : at(i);
    }
}
