package lotus.domino.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Browser capabilities, URL conversion and the st: awareness tags (pages in src/test/webapp/util). */
public class BrowserConvertStJobsTest {

	@Test
	public void browserTagAnswersForTheRequestsBrowserOrTheGivenOne() throws Exception {
		String plain = new JspServer.Browser().get("/util/browser.jsp");
		assertTrue(plain.contains("Script: false") && plain.contains("Browser: unknown"), plain);
		HttpURLConnection con = (HttpURLConnection) new URL(JspServer.base() + "/util/browser.jsp").openConnection();
		con.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64; rv:128.0) Gecko/20100101 Firefox/128.0");
		String firefox = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(firefox.contains("Script: true") && firefox.contains("Browser: Firefox"), firefox);
		for (String page : new String[] { plain, firefox }) {
			assertTrue(page.replace("\r", "").contains("Old: true\nInternet Explorer"), page);
		}
	}

	@Test
	public void convertTagDecodesInTheCharsetOrExposesTheBean() throws Exception {
		String page = new JspServer.Browser().get("/util/convert.jsp?q=caf%25E9");
		assertTrue(page.contains("UTF-8: café crème"), page);
		assertTrue(page.contains("Latin: café"), page);
		assertTrue(page.contains("Unlisted: caf%E9"), page);
		assertTrue(page.contains("Bean: naïve"), page);
	}

	@Test
	public void stTagsWriteTheAwarenessScriptsLinksAndFrames() throws Exception {
		JspServer.Browser b = new JspServer.Browser();
		String off = b.get("/util/st.jsp");
		assertFalse(off.contains("stlinks") || off.contains("writeSametimeLink"), off);
		assertTrue(off.contains("st:link must be used inside st:session or st:framesession."), off);
		String on = b.get("/util/st.jsp?stserver=st.example.com");
		assertTrue(on.contains("href='http://st.example.com/stlinks/stlinks.css'")
				&& on.contains("src='http://st.example.com/stlinks/stlinks.js'")
				&& on.contains("setSTLinksURL('http://st.example.com/stlinks');"), on);
		assertEquals(2, on.split("writeSametimeLink\\(").length - 1, on);
		int anna = on.indexOf("writeSametimeLink('CN=Anna Admin/O=Acme', 'Anna', true, true);");
		int otto = on.indexOf("writeSametimeLink('CN=Otto O\\'Neil/O=Acme', 'Otto', false, false);");
		assertTrue(0 < anna && anna < otto && otto < on.indexOf("writeSTLinksApplet('Eddie Editor', 'secret', false);"), on);

		String frames = b.get("/util/stframes.jsp");
		assertTrue(frames.contains("<frameset cols=\"*,0\">") && frames.contains("function watchNames(names)"), frames);
		Matcher m = Pattern.compile("<frame src=['\"]([^'\"]+)['\"] name=['\"](\\w+)").matcher(frames);
		int n = 0;
		for (; m.find(); n++) {
			String frame = b.get("/util/" + m.group(1));
			assertEquals(200, b.status, m.group(1));
			assertTrue(frame.contains("setSTLinksURL('http://st.example.com/stlinks');"), frame);
			assertTrue(m.group(2).equals("stapplet") ? frame.contains("writeSTLinksApplet('Eddie Editor', 'secret', false);")
					: frame.contains("writeSametimeLink('CN=Anna Admin/O=Acme', 'Anna', false, false);") && frame.contains("STLinksPageLoaded();"), frame);
		}
		assertEquals(2, n, frames);
	}
}
