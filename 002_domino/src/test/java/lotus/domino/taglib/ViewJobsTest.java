package lotus.domino.taglib;

import static lotus.domino.taglib.JspServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.Scriptable;

/**
 * The view, loop, paging and search jobs, each through a page of src/test/webapp/view rendered by
 * Jetty. Other tests add documents to the same views, so the checks look for rows in order rather
 * than whole listings.
 */
public class ViewJobsTest {

	private static final String A = "A000000000000000000000000000000";

	private final JspServer.Browser browser = new JspServer.Browser();

	/** The parts appear in the page in this order. */
	private static void inOrder(String page, String... parts) {
		int at = 0;
		for (String p : parts) {
			at = page.indexOf(p, at);
			assertTrue(at >= 0, p + " (in order) not in " + page);
		}
	}

	private static List<String> all(String regex, String page) {
		List<String> r = new ArrayList<String>();
		for (Matcher m = Pattern.compile(regex).matcher(page); m.find();)
			r.add(m.group(1));
		return r;
	}

	/**
	 * Where the page's own script sends navPage('pg', op), resolved against path: the page's scripts run in a
	 * script engine, each on its own as in a browser, so that one that needs the browser's document stops alone.
	 */
	private static String nav(String path, String page, String op) {
		Context cx = Context.enter();
		try {
			Scriptable scope = cx.initStandardObjects();
			cx.evaluateString(scope, "var location = {};", path, 1, null);
			for (String script : all("(?s)<script[^>]*>(.*?)</script>", page))
				try {
					cx.evaluateString(scope, script, path, 1, null);
				} catch (EcmaError e) {
				}
			Object href = cx.evaluateString(scope, "navPage('pg', '" + op + "'); location.href", path, 1, null);
			return URI.create(path).resolve(Context.toString(href)).toString();
		} finally {
			Context.exit();
		}
	}

	@Test
	public void viewRowsCategoriesAndKeys() throws Exception {
		String page = browser.get("/view/rows.jsp");
		inOrder(page, "<h3>Finance</h3>", "<p>&gt;Budget review for Q2 (Open)</p>", "<p>&gt;&gt;Re: Budget review for Q2 ()</p>",
				"<h3>Hardware</h3>", "<p>&gt;Monitor upgrade (Open)</p>", "<p>&gt;Order new laptops (Open)</p>",
				"<p>&gt;&gt;Re: Order new laptops ()</p>", "<p>&gt;&gt;&gt;Re: Re: Order new laptops ()</p>",
				"<p>&gt;Replace printer toner (Approved)</p>", "<h3>Software</h3>", "<h3>Travel</h3>", "<p>&gt;Team offsite travel (Rejected)</p>",
				"<p>Total ");
		assertTrue(page.matches("(?s).*<p>Total \\d+\\.\\d\\d</p>.*"), page);
		page = browser.get("/view/rows.jsp?top=true");
		assertTrue(page.contains("<h3>Travel</h3>") && !page.contains("<p>&gt;"), page);
		page = browser.get("/view/rows.jsp?depth=1");
		assertTrue(page.contains("<h3>Travel</h3>") && page.contains("<p>&gt;Order new laptops (Open)</p>") && !page.contains("Re: "), page);
		page = browser.get("/view/rows.jsp?cat=Hardware");
		inOrder(page, "<p>&gt;Monitor upgrade", "<p>&gt;&gt;&gt;Re: Re: Order new laptops", "<p>&gt;Replace printer toner");
		assertFalse(page.contains("<h3>") || page.contains("Budget"), page);
		page = browser.get("/view/rows.jsp?cat=Hardware&depth=0");
		assertTrue(page.contains("<p>&gt;Order new laptops") && !page.contains("Re: "), page);

		page = browser.get("/view/keys.jsp");
		inOrder(page, "<li>REQ-001 2,400.00 2024-03-15</li>", "<li>REQ-002 85.50 2024-02-01</li>", "<li>REQ-005 3,100.00 2024-06-20</li>",
				"<li>REQ-006 640.00 2024-03-01</li>", "<li>exact Budget review for Q2</li>", "<li>number Monitor upgrade</li>",
				"<li>date Replace printer toner</li>", "<p>No requests match.</p>");
		assertEquals(1, all("(<li>exact)", page).size(), page);
		assertFalse(page.contains("<li>none"), page);
	}

	@Test
	public void pagesFollowTheirScript() throws Exception {
		String page = browser.get("/view/numbers.jsp");
		assertEquals("[REQ-001, REQ-002]", all("<li>(REQ[^<]*)", page).toString());
		has(page, "DominoArgs[escape('pg')]='1';");
		page = browser.get("/view/numbers.jsp?pg=2");
		assertEquals("[REQ-003, REQ-004]", all("<li>(REQ[^<]*)", page).toString());
		// next and prev count from the page shown
		assertEquals("[REQ-005, REQ-006]", all("<li>(REQ[^<]*)", browser.get(nav("/view/numbers.jsp", page, "next"))).toString());
		page = browser.get("/view/numbers.jsp?pg=9");
		has(page, "DominoArgs[escape('pg')]='3';", "<li>REQ-006</li>");
		assertEquals("[REQ-003, REQ-004]", all("<li>(REQ[^<]*)", browser.get(nav("/view/numbers.jsp", page, "prev"))).toString());
		assertTrue(page.contains("&lt;domino:page&gt; needs a name.") && !page.contains("unnamed"), page);

		// Without page numbers, the pages walked with next make up the whole view, and prev goes back.
		page = browser.get("/view/marks.jsp");
		String whole = all("<dt>(.*)</dt>", page).toString();
		List<String> walked = new ArrayList<String>(), before = null, rows = all("<li>(.*)</li>", page);
		while (!rows.isEmpty()) {
			assertTrue(rows.size() <= 4, rows.toString());
			walked.addAll(rows);
			page = browser.get(nav("/view/marks.jsp", page, "next"));
			before = rows;
			rows = all("<li>(.*)</li>", page);
			if (!rows.isEmpty())
				assertEquals(before, all("<li>(.*)</li>", browser.get(nav("/view/marks.jsp", page, "prev"))), page);
		}
		assertEquals(whole, walked.toString());
		assertTrue(walked.size() > 8, whole);
		// A flat view pages its entries, and with viewasdocuments its documents: next starts at the entry after
		// the bottom one, nothing follows the last, and a bottom document that is gone gives the first page again.
		page = browser.get(nav("/view/ends.jsp", browser.get("/view/ends.jsp"), "next"));
		assertEquals("[SC, SC]", all("<[bi]>(.*)</[bi]>", page).toString());
		assertEquals("[]", all("<[bi]>(.*)</[bi]>", browser.get(nav("/view/ends.jsp", page, "next"))).toString());
		assertEquals(200, browser.status);
		page = browser.get("/view/ends.jsp?pg=next&botunid=C0FFEE00112233445566778899AABB09&botpos=null");
		assertEquals("[OC, OC]", all("<[bi]>(.*)</[bi]>", page).toString());
	}

	@Test
	public void selectionKeptAcrossPosts() throws Exception {
		String page = browser.get("/view/select.jsp");
		has(page, "<input name=\"By_Key_select\" type=\"checkbox\" value=\"" + A + "1\">REQ-001");
		assertTrue(page.contains("href=\"javascript:navSubmit( 'pick' ) ;\"") && !page.contains("Picked"), page);
		// REQ-001 checked, then the form posted for page 2: the row is off the page, so the hidden field keeps it.
		page = browser.post("/view/select.jsp?pg=2", "By_Key_select", A + "1", "By_Key", "", "das_op", "");
		has(page, "<input name=\"By_Key\" type=\"hidden\" value=\"" + A + "1\">", "REQ-005");
		// Back on page 1 REQ-006 is checked too and Pick is clicked; a UNID whose document is gone is passed over.
		page = browser.post("/view/select.jsp?pg=1", "By_Key", A + "1," + A + "A", "By_Key_select", A + "6", "das_op", "pick");
		has(page, "value=\"" + A + "1\" checked>REQ-001", "value=\"" + A + "2\">REQ-002", "<p>Picked REQ-001</p>", "<p>Picked REQ-006</p>");
		assertEquals(2, all("(Picked)", page).size(), page);
	}

	@Test
	public void docloopOverViewResponsesAndSearch() throws Exception {
		String page = browser.get("/view/docs.jsp");
		inOrder(page, "<li>REQ-001: [Re: Order new laptops]", "<li>REQ-002:", "<li>REQ-003: [Re: Renew office software licences]",
				"<li>REQ-004: [Re: Budget review for Q2]", "<li>REQ-006:");
		assertTrue(page.contains("<p>Reply Re: Order new laptops</p>") && !page.contains("Reply Re: Re:"), page);
		assertTrue(page.contains("<p>Found REQ-002</p>") && !page.contains("Found REQ-001"), page);
		// a page of view entries supplies no documents: the docloop in it says so and writes nothing
		assertTrue(page.contains("domino:docloop must be used inside") && !page.contains("Paged"), page);
	}

	@Test
	public void fullTextSearch() throws Exception {
		String page = browser.get("/view/search.jsp?q=laptops&max=2&sort=score");
		assertEquals("[Order new laptops, Re: Order new laptops]", all("<li>(.*)</li>", page).toString());
		has(page, "<p>In view Order new laptops</p>", "<p>Hits 2</p>");
		assertEquals(1, all("(In view)", page).size(), page);
		// the one test of paging a document collection (a docloop, not a view loop) with the page's script;
		// this search has enough hits for two pages, in a fixed order
		page = browser.get("/view/search.jsp?q=re*&sort=dateascending");
		assertEquals("[Order new laptops, Replace printer toner, Renew office software licences]", all("<li>(.*)</li>", page).toString());
		page = browser.get(nav("/view/search.jsp", page, "next"));
		assertEquals("[Budget review for Q2, Team offsite travel, Monitor upgrade]", all("<li>(.*)</li>", page).toString());
		page = browser.get("/view/search.jsp?q=zebra");
		assertTrue(page.contains("<p>Nothing found.</p>") && !page.contains("In view"), page);
	}
}
