/*
 * Each test renders one or more pages under /core and matches fragments of the HTML. Together they
 * cover the default user and database lookup, documents by unid, docloop, saving items,
 * conditional tags, formatting, message bundles, parameter preservation, and defaults against
 * presets.
 */
package lotus.domino.taglib;

import static lotus.domino.taglib.JspServer.find;
import static lotus.domino.taglib.JspServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The core jobs of the tag library, each through a page of src/test/webapp/core rendered by Jetty.
 */
public class CoreJobsTest {

	/**
	 * JUnit creates a new instance for each test method by default, so every test starts with its
	 * own browser and therefore its own session.
	 */
	private final JspServer.Browser browser = new JspServer.Browser();

	@Test
	public void sessionDbAndUser() throws Exception {
		String page = browser.get("/core/session.jsp");
		has(page, "User: Rita Reader", "The database main/nope.nsf was not found");
		// Text inside the block for a found database must not appear, because main/nope.nsf does
		// not exist.
		assertFalse(page.contains("never shown"), page);
		page = browser.get("/index.jsp");
		has(page, "Signed in as Eddie Editor", "<li>REQ-001: Order new laptops (2,400)</li>");
	}

	@Test
	public void documentByUnid() throws Exception {
		// The second bracket shows a response document whose own fields are empty and whose last
		// value is its parent's unid. The Parent and Edit links carry the database name
		// URL-encoded.
		String page = browser.get("/core/document.jsp?unid=B0000000000000000000000000000001");
		has(page, "[Renew office software licences|1,200.00|2024-04-30|Otto Author;Eddie Editor]",
				"[Re: Order new laptops|||B0000000000000000000000000000001]",
				"<a href=\"document.jsp?dbname=main%2FtTags.nsf&amp;unid=A0000000000000000000000000000001\">Parent</a>",
				"<a href=\"edit.jsp?dbname=main%2FtTags.nsf&amp;unid=B0000000000000000000000000000001\">Edit</a>");
		assertFalse(page.contains("No such document."), page);
		// An unknown unid still renders the rest of the page, shows the missing-document text, and
		// offers no Edit link.
		page = browser.get("/core/document.jsp?unid=B0000000000000000000000000000099");
		has(page, "Renew office software licences", "No such document.");
		assertFalse(page.contains("Edit</a>"), page);
	}

	@Test
	public void docloopOverDatabase() throws Exception {
		String page = browser.get("/core/docloop.jsp");
		has(page, "All:[Order new laptops][Replace printer toner][Renew office software licences][Budget review for Q2]"
				+ "[Team offsite travel][Monitor upgrade][Re: Order new laptops][Re: Re: Order new laptops]");
		has(page, "Some:[Replace printer toner][Renew office software licences][Budget review for Q2]\n");
	}

	@Test
	public void setitemAndSavenow() throws Exception {
		// save.jsp prints the new document's unid as 32 uppercase hex digits, and that unid is
		// used to read the document back.
		String unid = find("Saved ([0-9A-F]{32})", browser.get("/core/save.jsp"));
		String page = browser.get("/core/document.jsp?unid=" + unid);
		has(page, "[Saved by the core test|42.5|Approved|" + unid + "]");
	}

	@Test
	public void ifAndSwitch() throws Exception {
		// Newlines are removed so that each request compares as one line. The cases are: no mode
		// parameter, an empty one, EDIT, and lowercase read.
		assertEquals("[no mode][excluded][Unknown]", browser.get("/core/cond.jsp").replace("\n", ""));
		assertEquals("[blank mode][excluded][Unknown]", browser.get("/core/cond.jsp?mode=").replace("\n", ""));
		assertEquals("[some mode][excluded][Editing]", browser.get("/core/cond.jsp?mode=EDIT").replace("\n", ""));
		assertEquals("[some mode][excluded][Reading]", browser.get("/core/cond.jsp?mode=read").replace("\n", ""));
	}

	@Test
	public void format() throws Exception {
		String page = browser.get("/core/format.jsp");
		has(page, "[&lt;b&gt;Tom &amp; Jerry&lt;/b&gt;]\n[<i>raw</i>]\n[1,234.50]\n[1.234.567]\n[0.25]\n[2024/03/15]\n[2024/03/16][]",
				"[15.03.2024 10:30]\n[Mar 15, 2024]");
	}

	@Test
	public void msgFromBundle() throws Exception {
		assertEquals("[Hello Anna, you have 3 open requests.]\n[Good bye.]\n[Good bye.]", browser.get("/core/msg.jsp").trim());
	}

	@Test
	public void preserve() throws Exception {
		// The request value "Office & Co" reaches the page form-encoded as Office+%26+Co. Encoding
		// that again turns + into %2B and % into %25, which gives Office%2B%2526%2BCo in the Again
		// link.
		String page = browser.get("/core/preserve.jsp?category=Office%20%26%20Co");
		String href = find("<a href=\"(preserve.jsp[^\"]*)\">Again</a>", page);
		assertTrue(href.startsWith("preserve.jsp?category=Office%2B%2526%2BCo&sort=amount&"), href);
		has(page, "DominoArgs[escape('category')]=escape('Office+%26+Co');", "DominoArgs[escape('sort')]=escape('amount');");
		// Following the link returns the same value along with the database name, so the double
		// encoding round-trips.
		page = browser.get("/core/" + href);
		has(page, "DominoArgs[escape('category')]=escape('Office+%26+Co');", "DominoArgs[escape('dbname')]=escape('main%2FtTags.nsf');");
	}

	@Test
	public void defaultAndPreset() throws Exception {
		String page = browser.get("/core/defaults.jsp");
		has(page, "[Anna Admin] [Budget review for Q2] [15.000]\n[Good bye.]", "The database main/nope.nsf was not found");
		// a preset also wins over the tag's own attributes
		has(page, "{Rita Reader} {Budget review for Q2}");
		// a request parameter overrides a default, but not a preset
		page = browser.get("/core/defaults.jsp?user=Rita+Reader&unid=A0000000000000000000000000000001");
		has(page, "[Rita Reader] [Budget review for Q2]");
	}
}
