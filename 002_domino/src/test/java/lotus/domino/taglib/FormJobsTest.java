/*
 * Drives the form pages under /form the way a user would: a page is fetched, then posted back with
 * its field values and a das_op code such as S, SC, E, W, D, N, R or a named action. The tests
 * check what is shown, saved or refused. They also check the access of several users, each with a
 * fresh Browser so that their sessions differ. The script helper runs a page's inline scripts in
 * Rhino so that client-side checks can be compared with the server's checks.
 */
package lotus.domino.taglib;

import static lotus.domino.taglib.JspServer.find;
import static lotus.domino.taglib.JspServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.Scriptable;

/**
 * The form jobs: each page of src/test/webapp/form is requested, then posted back with its fields
 * and the das_op value its buttons send.
 */
public class FormJobsTest {

	/**
	 * A new instance per test means one session for all requests of a test, apart from the
	 * explicit other-user browsers.
	 */
	private final JspServer.Browser browser = new JspServer.Browser();

	private static String unid(String page) {
		return find("name=\"unid\" value=\"([0-9A-F]{32})\"", page);
	}

	/** The value of expr after the page's scripts, each on its own as in a browser, ran after setup. */
	private static Object script(String page, String setup, String expr) {
		Context cx = Context.enter();
		try {
			Scriptable scope = cx.initStandardObjects();
			cx.evaluateString(scope, setup, "setup", 1, null);
			// (?s) lets the non-greedy body span lines and stop at the first closing tag. The
			// pattern has no case-insensitive flag, so only lowercase script tags are run.
			for (Matcher m = Pattern.compile("(?s)<script[^>]*>(.*?)</script>").matcher(page); m.find();)
				try {
					cx.evaluateString(scope, m.group(1), "page", 1, null);
				} catch (EcmaError e) {
				}
			// Rhino hands a JavaScript boolean back as a Java Boolean, which lets validation
			// compare the result with Boolean.TRUE.
			return cx.evaluateString(scope, expr, "expr", 1, null);
		} finally {
			Context.exit();
		}
	}

	@Test
	public void createEditSaveAndDelete() throws Exception {
		String page = browser.get("/form/edit.jsp");
		has(page, "[edit]", "<input name=\"Subject\">", "navSubmit( 'S' )", "navSubmit( 'W' )");
		// A save with no unid creates a document. The page that comes back still shows the edit
		// form with every posted value kept, and adds the new unid.
		page = browser.post("/form/edit.jsp", "das_op", "S", "das_mode", "EDIT", "Subject", "Form chairs", "Amount", "1234.5",
				"Due", "07/04/2025", "Requester", "Otto Author", "Notes", "two\nlines", "Urgent", "yes", "Status", "Closed", "Category", "Travel");
		String unid = unid(page);
		has(page, "value=\"Form chairs\"", "<textarea name=\"Notes\">two\nlines</textarea>", "value=\"yes\" checked",
				"value=\"Closed\" checked", "<option value=\"Travel\" selected>");
		page = browser.get("/form/edit.jsp?unid=" + unid);
		// In display mode 1234.5 is shown grouped, and 07/04/2025 was read month first and is
		// shown as Jul 4, 2025.
		has(page, "Subject Form chairs", "Amount 1,234.5", "Due Jul 4, 2025", "<LI>Travel", "[display] types 768 1024 1074",
				"navSubmit( 'E' )", "navSubmit( 'D' )");
		page = browser.post("/form/edit.jsp", "unid", unid, "das_op", "E", "das_mode", "DISPLAY");
		has(page, "[edit]", "<input name=\"Amount\" value=\"1234.5\">");
		// A non-numeric Amount puts the message beside the field, and the later read shows that
		// nothing was stored.
		page = browser.post("/form/edit.jsp", "unid", unid, "das_op", "SC", "das_mode", "EDIT", "Subject", "Form stools", "Amount", "abc");
		has(page, "value=\"abc\">Enter a number.");
		has(browser.get("/form/edit.jsp?unid=" + unid), "Subject Form chairs");
		// A valid SC saves and replies with a script that sends the browser to done.jsp.
		page = browser.post("/form/edit.jsp", "unid", unid, "das_op", "SC", "das_mode", "EDIT", "Subject", "Form stools", "Amount", "7");
		has(page, "<script>location.href=\"done.jsp?unid=" + unid + "\";</script>");
		has(browser.get("/form/edit.jsp?unid=" + unid), "Subject Form stools", "Amount 7");
		// W opens an empty new form, so no unid field is written.
		page = browser.post("/form/edit.jsp", "unid", unid, "das_op", "W", "das_mode", "DISPLAY");
		has(page, "[edit]", "<input name=\"Subject\">");
		assertFalse(page.contains("name=\"unid\""), page);

		// A second user who is named as author gets the new-document button but no delete button.
		// The reader at 462 gets neither.
		page = new JspServer.Browser().get("/form/edit.jsp?user=Otto%20Author&unid=" + unid);
		has(page, "Subject Form stools", "navSubmit( 'W' )");
		assertFalse(page.contains("navSubmit( 'D' )"), page);
		page = new JspServer.Browser().get("/form/edit.jsp?user=Rita%20Reader");
		assertFalse(page.contains("navSubmit( 'W' )"), page);
		// an Author saves only the documents whose Authors items name him
		new JspServer.Browser().post("/form/edit.jsp?user=Otto%20Author", "unid", "A0000000000000000000000000000002", "das_op", "S",
				"das_mode", "EDIT", "Subject", "Otto's toner");
		has(browser.get("/form/edit.jsp?unid=A0000000000000000000000000000002"), "Subject Replace printer toner");
		// a delete posted without the delete right is refused
		new JspServer.Browser().post("/form/edit.jsp?user=Otto%20Author", "unid", unid, "das_op", "D", "das_mode", "DISPLAY");
		has(browser.get("/form/edit.jsp?unid=" + unid), "Subject Form stools");

		// After a delete the unid no longer yields a form.
		browser.post("/form/edit.jsp", "unid", unid, "das_op", "D", "das_mode", "DISPLAY");
		assertFalse(browser.get("/form/edit.jsp?unid=" + unid).contains("<form"));
	}

	@Test
	public void validation() throws Exception {
		String page = browser.get("/form/valid.jsp");
		has(page, "<span id=\"Subject_1_err\" style=\"display:none\">Subject is required</span>", "function Subject_validate( control )",
				"function Subject_2_check( control )", "function Key_1_check( control )", "new RegExp( \"^REQ-\\\\d+$\")",
				"\tSubject_validate( DominoForm.Subject ) ;\n", "if( !domino_formValid )");
		// the browser accepts what the server accepts: a digit class, other case in string checks
		assertEquals(Boolean.TRUE, script(page, "var DominoForm = { Key: { value: 'REQ-77' } };",
				"Key_1_check({ value: 'REQ-77' }) && Key2_1_check({ value: 'req-77' }) && Key2_2_check({ value: 'Req-77' })"));
		// Every field fails here: a subject of spaces counts as missing, 9000 is above 5000, the
		// date cannot be parsed, and Key2 differs from Key. The messages appear in that order and
		// each span is switched to inline.
		page = browser.post("/form/valid.jsp", "das_op", "S", "das_mode", "EDIT", "Subject", "  ", "Key", "XX-1", "Amount", "9000",
				"Due", "someday", "Key2", "REQ-2");
		has(page, "Please correct:<ul><li>Subject is required<li>Subject 3-20<li>Key like REQ-9<li>Amount 1 to 5000<li>Bad date<li>Keys differ</ul>",
				"<input name=\"Key\" onchange=\"Key_validate( this );\" value=\"XX-1\"><span id=\"Key_1_err\" style=\"display:inline\">Key like REQ-9</span>",
				"style=\"display:inline\">Keys differ");
		// A failed validation saves nothing, so no unid is written.
		assertFalse(page.contains("name=\"unid\""), page);
		page = browser.post("/form/valid.jsp", "das_op", "S", "das_mode", "EDIT", "Subject", "Valid form", "Key", "REQ-77",
				"Amount", "4999", "Due", "07/04/2025", "Key2", "REQ-77");
		// The saved page is expected to carry a unid field, unlike the invalid post above; the
		// value itself is not used.
		unid(page);
		assertFalse(page.contains("Please correct") || page.contains("display:inline"), page);
		// a styled message without client validation is shown once
		page = browser.post("/form/edit.jsp", "das_op", "S", "das_mode", "EDIT", "Subject", "A subject that runs past forty characters");
		has(page, "<span style=\"color:red; display:inline\">Subject too long</span>");
	}

	@Test
	public void previousNextAndResponse() throws Exception {
		String page = browser.get("/form/nav.jsp?unid=A0000000000000000000000000000003");
		has(page, "[REQ-003]", "<a href=\"javascript:DominoForm.unid.value='A0000000000000000000000000000002';javascript:navSubmit( 'P' ) ;\">Previous</a>",
				"<a href=\"javascript:DominoForm.unid.value='A0000000000000000000000000000004';javascript:navSubmit( 'N' ) ;\"><img border=\"0\" src=\"next.gif\">", "navSubmit( 'R' )", "value=\"04/30/2024\" checked");
		// The Next link has already put the target unid into the form, so posting N with that unid
		// shows that document.
		has(browser.post("/form/nav.jsp", "unid", "A0000000000000000000000000000004", "das_op", "N", "das_mode", "DISPLAY"), "[REQ-004]");
		// For a document with no previous document the page shows the noprev image and neither
		// navigation link.
		page = browser.get("/form/nav.jsp?unid=B0000000000000000000000000000004");
		has(page, "<img border=\"0\" src=\"noprev.gif\">");
		assertFalse(page.contains("Previous") || page.contains("next.gif"), page);

		String parent = unid(browser.post("/form/nav.jsp", "das_op", "S", "das_mode", "EDIT", "Subject", "Form parent"));
		// R on a saved document opens an empty form that carries the parent's unid in responseto.
		page = browser.post("/form/nav.jsp", "unid", parent, "das_op", "R", "das_mode", "DISPLAY");
		has(page, "name=\"responseto\" value=\"" + parent + "\"", "[] <input name=\"Subject\">");
		// Saving with responseto makes the new document a response, and its page then links back
		// to the parent.
		page = browser.post("/form/nav.jsp", "responseto", parent, "das_op", "S", "das_mode", "EDIT", "Subject", "Re: form reply");
		has(browser.get("/form/nav.jsp?unid=" + unid(page)), "Re: form reply", "unid=" + parent + "\">Parent</a>");
	}

	@Test
	public void serverEventsAndActions() throws Exception {
		// The save event stops this save for lack of an approver, but the Status it set is still
		// shown, and no unid is written because nothing was saved.
		String page = browser.post("/form/events.jsp", "das_op", "S", "das_mode", "EDIT", "Subject", "Form event");
		has(page, "Save stopped: no approver", "Status: Submitted");
		assertFalse(page.contains("name=\"unid\""), page);
		String unid = unid(browser.post("/form/events.jsp", "das_op", "S", "das_mode", "EDIT", "Subject", "Form event", "Approver", "Anna"));
		has(browser.get("/form/events.jsp?unid=" + unid), "Status: Submitted Closed: \n");
		// A das_op that names an action runs that action, which changes Status to Approved.
		browser.post("/form/events.jsp", "unid", unid, "das_op", "approve", "das_mode", "DISPLAY");
		has(browser.get("/form/events.jsp?unid=" + unid), "<a href=\"javascript:navSubmit( 'approve' ) ;\" name=\"approve\">Approve</a>", "Status: Approved");
		// SC sets Closed to yes on top of resetting Status to Submitted.
		page = browser.post("/form/events.jsp", "unid", unid, "das_op", "SC", "das_mode", "EDIT", "Subject", "Form event", "Approver", "Anna");
		has(page, "location.href=\"done.jsp?unid=" + unid);
		has(browser.get("/form/events.jsp?unid=" + unid), "Status: Submitted Closed: yes");
	}

	@Test
	public void pickLists() throws Exception {
		String page = browser.get("/form/pick.jsp");
		has(page, "DominoArgs['formfill']=escape('Req');", "selfNavigate();", "<select name=\"Req\" onchange=\"ReqFillOnChange()\">",
				"<option id=\"Req_3\" value=\"REQ-003\">Renew office software licences</option>",
				"<option id=\"One_0\" value=\"\">(choose one)</option><option id=\"One_1\" value=\"A0000000000000000000000000000003\">Renew office software licences</option></select>",
				"<option id=\"Hw_1\" value=\"A0000000000000000000000000000006\">Monitor upgrade</option>",
				"<select name=\"Color\" onchange=\"ColorFillOnChange()\">", "if (op == \"red\") {\n\t\tDominoForm.Hex.value=\"#f00\";");
		String hardware = find("(?s)<select name=\"Hw\" size=\"3\">(.*?)</select>", page);
		assertFalse(hardware.contains("(choose one)") || hardware.contains("Budget review"), hardware);
		// Choosing REQ-003 and posting with formfill fills Amount from that document, whose amount
		// the core tests show as 1,200.00.
		page = browser.post("/form/pick.jsp?formfill=Req&formcounter=1", "das_op", "", "das_mode", "EDIT", "Req", "REQ-003", "Amount", "", "Color", "red", "Hex", "");
		has(page, "<input name=\"Amount\" value=\"1200\">");

		page = browser.get("/form/pickall.jsp");
		has(page, "<option id=\"Client_2\" value=\"C0FFEE00112233445566778899AABB02\">Other Client</option>");
		// Choosing a client by its unid fills ClientNo from that client's document.
		page = browser.post("/form/pickall.jsp?formfill=Client", "das_op", "", "das_mode", "EDIT", "Client", "C0FFEE00112233445566778899AABB02", "ClientNo", "");
		assertEquals("OC", find("<input name=\"ClientNo\" value=\"(\\w*)\">", page));
	}
}
