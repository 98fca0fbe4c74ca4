package lotus.domino.taglib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: the webapp in a real Jetty 9.4 with JSP, on 127.0.0.1 and a free port, with the test
 * pages of src/test/webapp laid over src/main/webapp. One server serves every test of the run, so
 * the stand-in's in-memory changes are shared too. A Browser keeps its own HTTP session cookie.
 */
public class JspServer {

	private static String base;

	public static synchronized String base() throws Exception {
		if (base == null) {
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			server.addConnector(connector);
			WebAppContext ctx = new WebAppContext();
			ctx.setContextPath("/");
			ctx.setBaseResource(new ResourceCollection(new String[] { "src/test/webapp", "src/main/webapp" }));
			ctx.setParentLoaderPriority(true);
			ctx.setAttribute("org.eclipse.jetty.containerInitializers",
					Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
			server.setHandler(ctx);
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort();
		}
		return base;
	}

	/**
	 * Group 1 of the first match of regex in page, with {@code &amp;} read as {@code &}, as a browser reads an
	 * attribute value; the test fails when there is none.
	 */
	public static String find(String regex, String page) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(m.find(), regex + " not in " + page);
		return m.group(1).replace("&amp;", "&");
	}

	/** Each part is in the page. */
	public static void has(String page, String... parts) {
		for (String part : parts)
			assertTrue(page.contains(part), part + " not in " + page);
	}

	/** A client with its own cookies (and so its own HTTP session); redirects are not followed. */
	public static class Browser {
		private final CookieManager cookies = new CookieManager();
		public int status;
		public String location;

		public String get(String path) throws Exception {
			return send(path, null, null, null, null);
		}

		/** Gets path with one more request header, such as the User-Agent or HTTP BASIC credentials. */
		public String get(String path, String header, String value) throws Exception {
			return send(path, header, value, null, null);
		}

		/** Posts name/value pairs as application/x-www-form-urlencoded. */
		public String post(String path, String... nameValues) throws Exception {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < nameValues.length; i += 2) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			return send(path, null, null, "application/x-www-form-urlencoded", sb.toString().getBytes("UTF-8"));
		}

		/** Posts files (name, bytes, name, bytes, ...) in fields of one name as multipart/form-data, as a browser's file upload does. */
		public String postMultipart(String path, String fileField, Object... namesAndBytes) throws Exception {
			String b = "----JspServerBoundary";
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < namesAndBytes.length; i += 2) {
				body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + namesAndBytes[i]
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				body.write((byte[]) namesAndBytes[i + 1]);
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + b + "--\r\n").getBytes("UTF-8"));
			return send(path, null, null, "multipart/form-data; boundary=" + b, body.toByteArray());
		}

		private String send(String path, String header, String value, String contentType, byte[] body) throws Exception {
			URL url = new URL(path.startsWith("http") ? path : base() + path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setInstanceFollowRedirects(false);
			String cookie = cookies.getCookieStore().getCookies().isEmpty() ? null : cookies.getCookieStore().getCookies().get(0).toString();
			if (cookie != null) con.setRequestProperty("Cookie", cookie);
			if (header != null) con.setRequestProperty(header, value);
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", contentType);
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
			}
			status = con.getResponseCode();
			location = con.getHeaderField("Location");
			cookies.put(url.toURI(), con.getHeaderFields());
			InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) bytes.write(buf, 0, n);
				in.close();
			}
			return new String(bytes.toByteArray(), "UTF-8");
		}
	}
}
