package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.View;

/**
 * Data of a domino:page: it pages the loop of the enclosing view (its entries, or its documents
 * with viewasdocuments) or of another document loop source, rows at a time.
 * <p>
 * The request parameter named like the page carries the page to show: with page numbers a number,
 * or one of the directives first, last, next and prev; without them a directive only, taken from
 * the topunid/toppos or botunid/botpos parameters of the page shown before. The start attribute
 * gives the page (or directive) when the request has none.
 */
public class PageData extends Data {

	int i_rows = -1;
	int i_page = 1;
	String i_directive = null;
	boolean i_ascending = true;
	int i_max = -1;
	boolean i_evaluateOnNoRows = false;
	boolean i_viewAsDocuments = false;
	String i_name = null;
	String i_topUnid = null;
	String i_botUnid = null;
	String i_topPos = null;
	String i_botPos = null;

	Loop i_loop = null;
	DbData i_dbData = null;
	View i_view = null;
	boolean i_hasRows = false;

	public DomStringBuffer getDebugDesc() {
		DomStringBuffer buff = new DomStringBuffer();
		if (i_name != null) {
			buff.append("\n\tname=");
			buff.append(i_name);
		}
		buff.append("\n\trows=");
		buff.append(i_rows);
		buff.append("\n\tpage=");
		buff.append(i_page);
		if (i_directive != null) {
			buff.append("\n\tdirective=");
			buff.append(i_directive);
		}
		buff.append("\n\tascending=");
		buff.append(i_ascending);
		if (i_max > 0) {
			buff.append("\n\tmax=");
			buff.append(i_max);
		}
		return buff;
	}

	public void init() throws JspException {
		PageTag tag = (PageTag)i_thisTag;
		boolean numbers = tag.getUsepagenumbers();
		if (i_name == null) {
			logException("err.missing_page_name", tag.getShortName());
		} else {
			String req = tag.getRequestParameter(i_name);
			if (req != null && req.length() > 0) {
				i_directive = req;
				if (numbers) {
					try {
						i_page = Integer.parseInt(req);
						i_directive = null;
					} catch (NumberFormatException e) {
					}
				}
			}
		}

		// The nearest source: a view pages its entries unless viewasdocuments is set.
		LoopSource source = tag.getLoopSource();
		if (source instanceof ViewLoopSource && !i_viewAsDocuments) {
			i_loop = ((ViewLoopSource)source).getViewLoop();
			i_view = ((ViewLoopSource)source).getView();
		} else if (source instanceof DocLoopSource) {
			i_loop = ((DocLoopSource)source).getDocLoop();
			ViewData viewData = getViewData();
			if (viewData != null)
				i_view = viewData.getView();
		} else {
			logException("err.invalid_docloop_context", tag.getShortName());
			return;
		}
		i_dbData = source.getDbData();
		setInitialized(true);
		if (i_loop == null)
			return;

		i_loop.setUsepagenumbers(numbers);
		int skip = 0;
		if (numbers) {
			int total = i_loop.getTotalCount();
			if (i_max > 0 && total > i_max)
				total = i_max;
			int pages = (i_rows > 0 && total > 0) ? (total + i_rows - 1) / i_rows : 1;
			String d = (i_directive == null) ? "" : i_directive.toLowerCase();
			if (d.equals("first"))
				i_page = 1;
			else if (d.equals("last"))
				i_page = pages;
			else if (d.equals("next"))
				i_page++;
			else if (d.startsWith("prev"))
				i_page--;
			i_page = Math.max(1, Math.min(i_page, pages));
			if (i_rows > 0)
				skip = (i_page - 1) * i_rows;
		}
		i_loop.setPage(skip, i_rows, i_max, i_ascending, numbers ? null : i_directive,
			i_topUnid, i_topPos, i_botUnid, i_botPos);
		// One look ahead tells whether the page has rows; the loop tag starts its own pass.
		i_loop.init();
		i_hasRows = i_loop.getNextItem() != null;
	}

	/**
	 * Removes the page window from the source's loop, which other tags may use after the page.
	 */
	public void term() {
		if (i_loop != null)
			i_loop.term();
		i_loop = null;
		setInitialized(false);
	}

	public boolean shouldEvaluate() {
		return i_hasRows || i_evaluateOnNoRows;
	}

	public boolean usePageNumbers() {
		return ((PageTag)i_thisTag).getUsepagenumbers();
	}

	public void setRows(int rows) {
		i_rows = rows;
	}

	public void setPage(int page) {
		i_page = page;
	}

	public int getPage() {
		return i_page;
	}

	public void setPagedirective(String directive) {
		i_directive = directive;
	}

	public void setAscending(boolean ascending) {
		i_ascending = ascending;
	}

	public void setMax(int max) {
		i_max = max;
	}

	public void setEvaluateOnNoRows(boolean evaluate) {
		i_evaluateOnNoRows = evaluate;
	}

	public void setViewAsDocuments(boolean asDocuments) {
		i_viewAsDocuments = asDocuments;
	}

	public void setName(String name) {
		i_name = name;
	}

	public String getName() {
		return i_name;
	}

	/**
	 * Null when the page walks documents.
	 */
	public ViewLoop getViewLoop() {
		return (i_loop instanceof ViewLoop) ? (ViewLoop)i_loop : null;
	}

	public DocLoop getDocLoop() throws DominoTagException {
		if (i_loop instanceof DocLoop)
			return (DocLoop)i_loop;
		logException("err.invalid_docloop_context", "domino:docloop");
		return null;
	}

	public DbData getDbData() {
		return i_dbData;
	}

	public View getView() {
		return i_view;
	}

	public void setTopunid(String unid) {
		i_topUnid = unid;
	}

	public void setBotunid(String unid) {
		i_botUnid = unid;
	}

	public void setToppos(String pos) {
		i_topPos = pos;
	}

	public void setBotpos(String pos) {
		i_botPos = pos;
	}

	/**
	 * The markers of the page just shown, once the loop has run; the request's before.
	 */
	public String getTopunid() {
		return (i_loop != null) ? i_loop.getTopUnid() : i_topUnid;
	}

	public String getBotunid() {
		return (i_loop != null) ? i_loop.getBotUnid() : i_botUnid;
	}

	public String getToppos() {
		return (i_loop != null) ? i_loop.getTopPos() : i_topPos;
	}

	public String getBotpos() {
		return (i_loop != null) ? i_loop.getBotPos() : i_botPos;
	}
}
