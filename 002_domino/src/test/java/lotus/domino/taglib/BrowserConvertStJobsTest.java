/*
 * Each test requests pages under /util with a fresh Browser and checks the returned HTML as text.
 * It covers the browser tag with and without a User-Agent, the convert tag on a doubly encoded
 * query, and the awareness tags with and without a server parameter, including every frame page
 * that the frameset names.
 */
package lotus.domino.taglib;

import static lotus.domino.taglib.JspServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Browser capabilities, URL conversion and the st: awareness tags (pages in src/test/webapp/util). */
public class BrowserConvertStJobsTest {

	@Test
	public void browserTagAnswersForTheRequestsBrowserOrTheGivenOne() throws Exception {
		// Without a User-Agent header the tag reports no script support and an unknown browser.
		String plain = new JspServer.Browser().get("/util/browser.jsp");
		has(plain, "Script: false", "Browser: unknown");
		String firefox = new JspServer.Browser().get("/util/browser.jsp", "User-Agent",
				"Mozilla/5.0 (X11; Linux x86_64; rv:128.0) Gecko/20100101 Firefox/128.0");
		has(firefox, "Script: true", "Browser: Firefox");
		// Both pages give the same answer for the browser that the page names itself, whatever
		// browser sent the request. Carriage returns are stripped so the check holds for either
		// line ending.
		for (String page : new String[] { plain, firefox }) {
			has(page.replace("\r", ""), "Old: true\nInternet Explorer");
		}
	}

	@Test
	public void convertTagDecodesInTheCharsetOrExposesTheBean() throws Exception {
		// The sequence %25 decodes to a percent sign, so the page receives q as caf%E9 and its tag
		// decodes that a second time by the given charset. The Unlisted line leaves it undecoded.
		String page = new JspServer.Browser().get("/util/convert.jsp?q=caf%25E9");
		has(page, "UTF-8: café crème", "Latin: café", "Unlisted: caf%E9", "Bean: naïve");
	}

	@Test
	public void stTagsWriteTheAwarenessScriptsLinksAndFrames() throws Exception {
		JspServer.Browser b = new JspServer.Browser();
		String off = b.get("/util/st.jsp");
		// Without stserver no awareness script is written, and the link tag reports that it stands
		// outside a session tag.
		assertFalse(off.contains("stlinks") || off.contains("writeSametimeLink"), off);
		has(off, "st:link must be used inside st:session or st:framesession.");
		String on = b.get("/util/st.jsp?stserver=st.example.com");
		has(on, "href='http://st.example.com/stlinks/stlinks.css'", "src='http://st.example.com/stlinks/stlinks.js'",
				"setSTLinksURL('http://st.example.com/stlinks');");
		// Splitting on the call text gives one more piece than there are calls, so 3 pieces means
		// exactly 2 calls.
		assertEquals(2, on.split("writeSametimeLink\\(").length - 1, on);
		// An indexOf result of -1 or 0 fails the first comparison, so both links must be present
		// and must come in this order before the applet call. The backslash in the second link is
		// the script escape for the apostrophe in the name.
		int anna = on.indexOf("writeSametimeLink('CN=Anna Admin/O=Acme', 'Anna', true, true);");
		int otto = on.indexOf("writeSametimeLink('CN=Otto O\\'Neil/O=Acme', 'Otto', false, false);");
		assertTrue(0 < anna && anna < otto && otto < on.indexOf("writeSTLinksApplet('Eddie Editor', 'secret', false);"), on);

		String frames = b.get("/util/stframes.jsp");
		has(frames, "<frameset cols=\"*,0\">", "function watchNames(names)");
		// Each match gives the frame's src, which is resolved under /util/, and its name, which
		// decides what that frame must contain.
		Matcher m = Pattern.compile("<frame src=['\"]([^'\"]+)['\"] name=['\"](\\w+)").matcher(frames);
		int n = 0;
		for (; m.find(); n++) {
			String frame = b.get("/util/" + m.group(1));
			assertEquals(200, b.status, m.group(1));
			has(frame, "setSTLinksURL('http://st.example.com/stlinks');");
			assertTrue(m.group(2).equals("stapplet") ? frame.contains("writeSTLinksApplet('Eddie Editor', 'secret', false);")
					: frame.contains("writeSametimeLink('CN=Anna Admin/O=Acme', 'Anna', false, false);") && frame.contains("STLinksPageLoaded();"), frame);
		}
		// The loop must have fetched exactly two frames.
		assertEquals(2, n, frames);
	}
}
