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

    public void FTSearch(String a) throws NotesException {
        FTSearch(a, 0);
    }

    /** Keeps the rows whose documents match (at most b when b > 0). */
    public void FTSearch(String a, int b) throws NotesException {
        for (Iterator<ViewEntry> i = list.iterator(); i.hasNext();)
            if (DataFile.ftMatch(i.next().note, a, false) < 0)
                i.remove();
        if (b > 0 && list.size() > b)
            list.subList(b, list.size()).clear();
        cur = -1;
    }

    public int getCount() throws NotesException {
        return list.size();
    }

    public ViewEntry getEntry(Object a) throws NotesException {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).uid().equals(((Document) a).unid))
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
    public ViewEntry getNextEntry(ViewEntry a) throws NotesException {
        int i = 0;
        while (a != null && i < list.size() && list.get(i).idx <= a.idx)
            i++;
        return a == null ? null : at(i);
    }

    public ViewEntry getNthEntry(int a) throws NotesException {
        return at(a - 1);
    }

    public View getParent() throws NotesException {
        return view;
    }

    public ViewEntry getPrevEntry() throws NotesException {
        return at(cur - 1);
    }

    /** The last row before the given one in view order. */
    public ViewEntry getPrevEntry(ViewEntry a) throws NotesException {
        int i = list.size() - 1;
        while (a != null && i >= 0 && list.get(i).idx >= a.idx)
            i--;
        return a == null ? null : at(i);
    }
}
