package lotus.domino.taglib;

import static lotus.domino.taglib.JspServer.find;
import static lotus.domino.taglib.JspServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.Scriptable;

/**
 * Attachments, rich text and the upload and MIME servlets, each tried as a user in one HTTP session:
 * the pages of src/test/webapp/attach, then the links and requests that the pages and their controls send.
 */
public class AttachmentJobsTest {
	static final String REQ1 = "A0000000000000000000000000000001", REQ2 = "A0000000000000000000000000000002", REQ3 = "A0000000000000000000000000000003";

	/**
	 * A browser whose HTTP session already exists: the servlets find the map that the form leaves in the
	 * session by the session cookie, which a browser sends only from its second request on.
	 */
	static JspServer.Browser browser() throws Exception {
		JspServer.Browser b = new JspServer.Browser();
		b.get("/index.jsp");
		return b;
	}

	/** The download link of a file in the attachment list, resolved against the page. */
	static String link(String page, String file) {
		return URI.create("/attach/form.jsp").resolve(find("<a href=\"([^\"]*filename=" + file + "&[^\"]*)\"", page)).toString();
	}

	/** Saves a new document through form.jsp and gives the URL its IE upload control posts to. */
	static String uploadUrl(JspServer.Browser b, String subject) throws Exception {
		String unid = find("name=\"unid\" value=\"(\\w+)\"", b.post("/attach/form.jsp", "das_mode", "EDIT", "das_op", "S", "Subject", subject));
		String page = b.get("/attach/ie.jsp?das_mode=EDIT&unid=" + unid);
		has(page, "classid=\"clsid:E008A543-CEFB-4559-912F-C27C2B89F13B\"");
		return find("name=\"General_URL\" value=\"([^\"]*)\"", page) + "&tagaction=upload";
	}

	@Test
	public void listAndDownload() throws Exception {
		JspServer.Browser b = browser();
		String page = b.get("/attach/form.jsp?unid=" + REQ1);
		assertEquals("Laptop specification\n14 inch screen, 16 GB memory, 512 GB disk\n", b.get(link(page, "specs.txt")));

		// an unknown action is refused
		b.get(link(page, "specs.txt").replace("tagaction=download", "tagaction=view"));
		assertEquals(400, b.status);

		// the debug dump leaves out the user's credentials and session cookie
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			b.get(link(page, "specs.txt") + "&debug=1", "Authorization", "Basic " + Base64.getEncoder().encodeToString("Anna Admin:secret".getBytes("UTF-8")));
		} finally {
			System.setOut(out);
		}
		has(log.toString(), "header: Authorization value: (not shown)", "header: Cookie value: (not shown)");

		// without read access (level 0) the servlet sends nothing
		JspServer.Browser nora = browser();
		page = nora.get("/attach/form.jsp?user=Nora+Noaccess&unid=" + REQ1);
		assertEquals("", nora.get(link(page, "specs.txt")));
	}

	@Test
	public void upload() throws Exception {
		JspServer.Browser b = browser();
		String url = uploadUrl(b, "Upload seven");
		String unid = find("unid=(\\w+)", url);
		// IE sends the file's full client path
		assertEquals("SUCCESS;UNID=" + unid, b.postMultipart(url, "file", "C:\\Users\\eddie\\plan.txt", "one\r\ntwo".getBytes("UTF-8")).trim());
		String page = b.get("/attach/form.jsp?unid=" + unid);
		assertEquals("one\r\ntwo", b.get(link(page, "plan.txt")));

		// the files of one post keep their own contents; a file field left empty sends no file
		assertEquals("SUCCESS;UNID=" + unid, b.postMultipart(url, "file", "one.txt", "1".getBytes("UTF-8"), "", new byte[0],
				"two.txt", "2".getBytes("UTF-8")).trim());
		page = b.get("/attach/form.jsp?unid=" + unid);
		assertEquals("1", b.get(link(page, "one.txt")));
		assertEquals("2", b.get(link(page, "two.txt")));

		// an author may not change another's document: the save fails and the control is told
		JspServer.Browser otto = browser();
		url = find("name=\"General_URL\" value=\"([^\"]*)\"", otto.get("/attach/ie.jsp?user=Otto+Author&das_mode=EDIT&unid=" + REQ2));
		assertEquals("ERROR;UNID=" + REQ2, otto.postMultipart(url + "&tagaction=upload", "file", "x.txt", "x".getBytes("UTF-8")).trim());
		assertFalse(b.get("/attach/form.jsp?unid=" + REQ2).contains("x.txt"));
	}

	@Test
	public void delete() throws Exception {
		JspServer.Browser b = browser();
		String url = uploadUrl(b, "Delete seven");
		String unid = find("unid=(\\w+)", url);
		for (String f : new String[] { "a.txt", "b.txt", "c.txt" })
			b.postMultipart(url, "file", f, f.getBytes("UTF-8"));
		String page = b.get("/attach/form.jsp?das_mode=EDIT&unid=" + unid);
		has(page, "<input type=checkbox name=\"attlist_0\" value=\"a.txt\">");
		// deleteattachment and docnavimg DA list the checked files in attlist_fileList; the save removes them
		has(page, "<a href=\"javascript:dominoSetAttachments();\">Delete checked files</a>",
				"<a href=\"javascript:dominoSetAttachments();\"><img border=\"0\" src=\"del.gif\"></a>",
				"DominoForm.attlist_fileList.value=deleteFiles;");
		page = b.post("/attach/form.jsp", "unid", unid, "das_mode", "EDIT", "das_op", "S", "Subject", "Delete seven", "attlist_fileList", "a.txt;");
		assertFalse(page.contains("a.txt"), page);

		assertEquals("SUCCESS;UNID=" + unid, b.get(url.replace("upload", "delete") + "&filename=b.txt").trim());
		page = b.get("/attach/form.jsp?unid=" + unid);
		assertFalse(page.contains("b.txt"), page);
		assertEquals("c.txt", b.get(link(page, "c.txt")));
	}

	@Test
	public void richText() throws Exception {
		JspServer.Browser b = browser();
		has(b.get("/attach/rt.jsp?unid=" + REQ1), "\nThree laptops for the new team. The specification is attached.\n");
		String page = b.get("/attach/rt.jsp?unid=" + REQ3);
		String html = find("\n(<p>The office licences run out on <b>30 April</b>.</p><p><img src=\"/MimeHandler\\?m=chart1&[^\n]*)\n", page);
		has(page, "item: " + html);
		String gif = new String(Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"), "UTF-8");
		String img = find("<img src=\"([^\"]*)\"", html);
		assertEquals(gif, b.get(img));

		// the editor holds the HTML with the image's link; the save keeps the image part
		page = b.get("/attach/rt.jsp?das_mode=EDIT&unid=" + REQ3);
		has(page, "<textarea cols=\"40\" name=\"Body\" rows=\"10\">\n&lt;p&gt;The office licences run out on &lt;b&gt;30 April");
		save(b, html.replace("30 April", "31 May"));
		page = b.get("/attach/rt.jsp?unid=" + REQ3);
		has(page, "\n" + html.replace("30 April", "31 May") + "\n");
		assertEquals(gif, b.get(img));
		save(b, html); // as other tests know it

		// the files belong to the document: a new rich-text Body keeps them
		b.post("/attach/rt.jsp", "unid", REQ1, "das_mode", "EDIT", "das_op", "S", "Subject", "Order new laptops",
				"Body", "Three laptops for the new team. The specification is attached.");
		assertTrue(b.get(link(b.get("/attach/form.jsp?unid=" + REQ1), "specs.txt")).startsWith("Laptop specification\n"));
	}

	@Test
	public void richTextRequestValueAndOtherBodies() throws Exception {
		JspServer.Browser b = browser();
		// shown read-only, a Body that the document lacks is empty, or the request's value as text
		String unid = find("name=\"unid\" value=\"(\\w+)\"", b.post("/attach/rt.jsp", "das_mode", "EDIT", "das_op", "S", "Subject", "No body yet"));
		has(b.get("/attach/rt.jsp?unid=" + unid), "No body yet\n\nitem: ");
		has(b.get("/attach/rt.jsp?unid=" + unid + "&Body=" + URLEncoder.encode("Tom & Jerry <3", "UTF-8")), "\nTom &amp; Jerry &lt;3\n");

		// a MIME Body without an HTML part takes the edited HTML
		String minutes = "C0000000000000000000000000000001";
		has(b.get("/attach/rt.jsp?unid=" + minutes), "\nMinutes of the board meeting.\n");
		b.post("/attach/rt.jsp", "unid", minutes, "das_mode", "EDIT", "das_op", "S", "Subject", "Plain minutes", "Body", "<p>Minutes, <b>approved</b>.</p>");
		has(b.get("/attach/rt.jsp?unid=" + minutes), "\n<p>Minutes, <b>approved</b>.</p>\n");
	}

	@Test
	public void richTextAppletEditor() throws Exception {
		JspServer.Browser b = browser();
		String unid = find("name=\"unid\" value=\"(\\w+)\"", b.post("/attach/rt.jsp", "das_mode", "EDIT", "das_op", "S", "Subject", "Applet list",
				"Body", "<p>Otto's list</p>"));
		String page = b.get("/attach/rtapplet.jsp?das_mode=EDIT&unid=" + unid);
		// the editor starts from the field's whole value
		assertEquals("<p>Otto's list</p>", find("name='Body' value='([^']*)'>", page).replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">"));
		// on submit the page's script puts the applet's HTML into the field
		Context cx = Context.enter();
		try {
			Scriptable scope = cx.initStandardObjects();
			cx.evaluateString(scope, "var window = {}, document = { r: { elements: { Body: {} } }, forms: [{ Body: {} }],"
					+ " lnaBody: { getText: function(type) { return type == 'text/html' ? '<p>New list</p>' : ''; } } };", "page", 1, null);
			for (Matcher m = Pattern.compile("(?s)<script[^>]*>(.*?)</script>", Pattern.CASE_INSENSITIVE).matcher(page); m.find();)
				try {
					cx.evaluateString(scope, m.group(1), "page", 1, null);
				} catch (EcmaError e) {
				}
			assertEquals("<p>New list</p>", Context.toString(cx.evaluateString(scope, "lnaBodyOnSubmit(); document.r.elements.Body.value", "page", 1, null)));
		} finally {
			Context.exit();
		}
	}

	static void save(JspServer.Browser b, String body) throws Exception {
		b.post("/attach/rt.jsp", "unid", REQ3, "das_mode", "EDIT", "das_op", "S", "Subject", "Renew office software licences", "Body", body);
	}
}
