package lotus.domino.taglib;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

/**
 * Base of the document and view loops. A pass starts with init() and hands out one item per
 * getNextItem(), in the chosen direction, from the 1-based start, until count, the page's rows or
 * the loop's max is reached (0 or less means no limit).
 * <p>
 * A domino:page sets a page window through setPage: with page numbers it skips whole pages;
 * without them the window follows a directive (first, last, next, prev) from the top or bottom
 * unid/position of the page shown before, and with no directive it shows that page again. The
 * unid and position of the first and last item of each pass are kept for the next request.
 */
public abstract class Loop {

	private int i_max;
	private int i_start = 1;
	private int i_count = -1;
	private boolean i_ascending = true;
	private boolean i_pageAscending = true;
	private boolean i_usePageNumbers = true;

	// The page window: entries skipped in page-number mode, rows per page, and the directive and
	// markers of the request.
	private int i_skip = 0;
	private int i_rows = -1;
	private int i_pageMax = -1;
	private String i_directive = null;
	private String i_navTopUnid = null;
	private String i_navTopPos = null;
	private String i_navBotUnid = null;
	private String i_navBotPos = null;

	// First and last item of the current pass.
	private String i_topUnid = null;
	private String i_topPos = null;
	private String i_botUnid = null;
	private String i_botPos = null;

	private boolean i_first = true;
	private int i_returned = 0;
	private int i_limit = Integer.MAX_VALUE;

	/**
	 * @param max the most items the loop returns; 0 or less for all.
	 */
	public Loop(int max) {
		i_max = max;
	}

	public void setStart(int start) {
		i_start = start;
	}

	public void setCount(int count) {
		i_count = count;
	}

	public void setAscending(boolean ascending) {
		i_ascending = ascending;
	}

	public boolean getUsepagenumbers() {
		return i_usePageNumbers;
	}

	public void setUsepagenumbers(boolean usePageNumbers) {
		i_usePageNumbers = usePageNumbers;
	}

	public void setTopUnid(String unid) {
		i_topUnid = unid;
	}

	public void setBotUnid(String unid) {
		i_botUnid = unid;
	}

	public void setTopPos(String pos) {
		i_topPos = pos;
	}

	public void setBotPos(String pos) {
		i_botPos = pos;
	}

	String getTopUnid() {
		return i_topUnid;
	}

	String getBotUnid() {
		return i_botUnid;
	}

	String getTopPos() {
		return i_topPos;
	}

	String getBotPos() {
		return i_botPos;
	}

	/**
	 * Sets the page window; a max above 0 lowers the loop's own. The directive and markers count
	 * only when page numbers are off.
	 */
	void setPage(int skip, int rows, int max, boolean ascending, String directive, String topUnid,
			String topPos, String botUnid, String botPos) {
		i_skip = skip;
		i_pageMax = max;
		i_rows = rows;
		i_pageAscending = ascending;
		i_directive = directive;
		i_navTopUnid = topUnid;
		i_navTopPos = topPos;
		i_navBotUnid = botUnid;
		i_navBotPos = botPos;
	}

	/**
	 * Starts a new pass; the settings made before apply to it.
	 */
	public void init() {
		i_first = true;
		i_returned = 0;
	}

	/**
	 * Drops the page window, so a cached loop runs whole again.
	 */
	public void term() {
		setPage(0, -1, -1, true, null, null, null, null, null);
		i_usePageNumbers = true;
		init();
	}

	/**
	 * The number of items, at most max.
	 */
	public int getTotalCount() {
		int n = internalTotalCount();
		int max = max();
		return (max > 0 && n > max) ? max : n;
	}

	/**
	 * The next item of the pass, or null at its end.
	 */
	public Object getNextItem() {
		Object item = null;
		if (i_first) {
			i_first = false;
			int skip = i_start - 1;
			i_limit = Integer.MAX_VALUE;
			if (i_count > 0)
				i_limit = i_count;
			if (i_rows > 0 && i_rows < i_limit)
				i_limit = i_rows;
			boolean marked = !i_usePageNumbers
				&& (i_directive != null || i_navTopUnid != null || i_navTopPos != null);
			if (!marked)
				skip += i_skip;
			// max counts from the first item; from a marker the position is unknown, so there it
			// only caps the pass.
			int max = max();
			if (max > 0)
				i_limit = Math.min(i_limit, marked ? max : max - skip);
			item = marked ? markedItem() : first();
			for (; item != null && skip > 0; skip--)
				item = next();
		} else if (i_returned < i_limit) {
			item = next();
		}
		if (item == null || i_returned >= i_limit)
			return null;
		i_returned++;
		String unid = internalGetUnid(item);
		String pos = null;
		if (item instanceof ViewEntry) {
			try {
				pos = ((ViewEntry)item).getPosition('.');
			} catch (NotesException e) {
				Dbg.dump(e);
			}
		}
		if (i_returned == 1) {
			i_topUnid = unid;
			i_topPos = pos;
		}
		i_botUnid = unid;
		i_botPos = pos;
		return item;
	}

	/**
	 * The first item of the window given by the directive and the markers of the page before.
	 */
	private Object markedItem() {
		String d = (i_directive == null) ? "" : i_directive.toLowerCase();
		boolean next = d.equals("next");
		if (d.equals("last"))
			return back(last(), i_rows - 1);
		if (d.equals("first") || !seek(next ? i_navBotUnid : i_navTopUnid, next ? i_navBotPos : i_navTopPos))
			return first();
		if (next)
			return next();
		if (d.startsWith("prev"))
			return back(null, i_rows);
		// No directive: the page that began at the top marker.
		return (previous() == null) ? first() : next();
	}

	/**
	 * Puts the loop on the marked item. A loop that stops on the item after the one asked for is
	 * moved back one.
	 */
	private boolean seek(String unid, String pos) {
		String found = internalStartItem(unid, pos);
		if (found == null)
			return false;
		if (!found.equals(unid))
			internalPrevItem();
		return true;
	}

	/**
	 * Goes back n items; running out of items gives the first one.
	 */
	private Object back(Object item, int n) {
		if (i_rows <= 0)
			return first();
		for (int i = 0; i < n; i++) {
			item = previous();
			if (item == null)
				return first();
		}
		return item;
	}

	private int max() {
		return (i_pageMax > 0 && (i_max <= 0 || i_pageMax < i_max)) ? i_pageMax : i_max;
	}

	private boolean ascending() {
		return i_ascending && i_pageAscending;
	}

	private Object first() {
		return ascending() ? internalFirstItem() : internalLastItem();
	}

	private Object last() {
		return ascending() ? internalLastItem() : internalFirstItem();
	}

	private Object next() {
		return ascending() ? internalNextItem() : internalPrevItem();
	}

	private Object previous() {
		return ascending() ? internalPrevItem() : internalNextItem();
	}

	protected abstract Object internalFirstItem();
	protected abstract Object internalLastItem();
	protected abstract Object internalNextItem();
	protected abstract Object internalPrevItem();

	/**
	 * Moves to the item with the unid, or else the position, and returns its unid; null when
	 * neither is found. Some loops stop on the item after it.
	 */
	protected abstract String internalStartItem(String unid, String pos);
	protected abstract String internalGetUnid(Object item);
	protected abstract int internalTotalCount();
}
