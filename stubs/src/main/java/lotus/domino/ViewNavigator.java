/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.List;

/** A cursor over view rows; rows deeper than base + max levels are skipped. */
public class ViewNavigator implements Base {
    final View view;
    final List<ViewEntry> list;
    final int base;
    private int max = Integer.MAX_VALUE, cur = -1;

    ViewNavigator(View view, List<ViewEntry> list, int base) {
        this.view = view;
        this.list = list;
        this.base = base;
    }

    private ViewEntry move(int from, int step) {
        for (int i = from; i >= 0 && i < list.size(); i += step)
            if (list.get(i).indent - base <= max) {
                cur = i;
                return list.get(i);
            }
        return null;
    }

    public ViewEntry getCurrent() throws NotesException {
        return cur >= 0 && cur < list.size() ? list.get(cur) : null;
    }

    public ViewEntry getFirst() throws NotesException {
        return move(0, 1);
    }

    public ViewEntry getLast() throws NotesException {
        return move(list.size() - 1, -1);
    }

    public ViewEntry getNext() throws NotesException {
        return move(cur + 1, 1);
    }

    public View getParentView() {
        return view;
    }

    /** The row at a position like "1.2.3" (with separator in place of the dots). */
    public ViewEntry getPos(String position, char separator) throws NotesException {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).pos.equals(position.replace(separator, '.'))) {
                cur = i;
                return list.get(i);
            }
        return null;
    }

    public ViewEntry getPrev() throws NotesException {
        return move(cur - 1, -1);
    }

    public boolean gotoEntry(ViewEntry entry) throws NotesException {
        for (int i = 0; entry != null && i < list.size(); i++)
            if (list.get(i).idx == entry.idx) {
                cur = i;
                return true;
            }
        return false;
    }

    public void setMaxLevel(int level) throws NotesException {
        max = level;
    }
}
