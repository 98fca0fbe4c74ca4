package lotus.domino.taglib;

import static lotus.domino.taglib.JspServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Base64;

import org.junit.jupiter.api.Test;

/** Profile documents, agents, mail and the access tags, through the pages of src/test/webapp/misc. */
public class ProfileAgentMailAccessTest {

	private final JspServer.Browser b = new JspServer.Browser();

	@Test
	public void profileDocumentShowsAndSetsItems() throws Exception {
		String p = b.get("/misc/profile.jsp");
		has(p, "[Purchase requests|5,000]", "[Office purchases]");
		// Rita Reader's profile of the same name is another document
		has(p, "[|750.00]");
	}

	@Test
	public void agentRunsOnTheGivenDocumentOrOnItsOwn() throws Exception {
		// documents of a form of their own, so that no other test sees their Status change
		String r1 = create(), r2 = create();
		b.get("/misc/agent.jsp?op=unid&unid=" + r1);
		assertEquals("[Approved|]", read(r1));
		assertEquals("[Open|]", read(r2));
		b.get("/misc/agent.jsp?op=doc&d=" + r2);
		assertEquals("[Approved|]", read(r2));
		b.get("/misc/agent.jsp?op=all");
		assertEquals("[Approved|Yes]", read(r2));
		assertEquals("The agent Reject was not found.", b.get("/misc/agent.jsp?op=bad").trim());
	}

	private String create() throws Exception {
		String p = b.get("/misc/agent.jsp?op=new");
		return p.substring(p.indexOf("unid=") + 5, p.indexOf(';'));
	}

	private String read(String unid) throws Exception {
		return b.get("/misc/agent.jsp?unid=" + unid).trim();
	}

	@Test
	public void mailIsSentToTheMailBox() throws Exception {
		String s = "Laptops-" + System.nanoTime();
		has(b.get("/misc/mail.jsp?s=" + s), "Sent.");
		String box = new JspServer.Browser().get("/misc/mail.jsp");
		has(box, "[" + s + "|jane@example.com;joe@example.com|Anna Admin|Rita Reader|jane@example.com+joe@example.com+Anna Admin+Rita Reader|1|C|Three laptops, please.]",
				"[" + s + " (HTML)|jane@example.com|||jane@example.com|2|B|<p>Three <b>laptops</b></p>]");
	}

	@Test
	public void accessTagsShowTheBodyByAclLevelRoleAndAuthorship() throws Exception {
		assertEquals("[manager][designer][editor][author][reader][depositor][role Admin][web Admin][edit laptops][edit toner]", as("Anna Admin"));
		assertEquals("[author][reader][edit laptops]", as("Otto Author"));
		assertEquals("[reader]", as("Rita Reader"));
		assertEquals("[noaccess]", as("Nora Noaccess"));
	}

	/** The access page as the signed-in user sees it (the browser sends HTTP BASIC credentials). */
	private static String as(String user) throws Exception {
		return new JspServer.Browser().get("/misc/access.jsp", "Authorization",
				"Basic " + Base64.getEncoder().encodeToString((user + ":secret").getBytes("UTF-8"))).replaceAll("\\s*\n\\s*", "");
	}
}
