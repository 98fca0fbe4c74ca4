package lotus.domino.taglib;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import lotus.domino.NotesException;

/**
 * DCTServlet is the entry point for a servlet that is being used to process
 * upload, download and detach requests for the taglib.
 */
public class DCTServlet extends HttpServlet {
	/** download action string */
	protected final static String DOWNLOAD = "download";
	/** upload action string */
	protected final static String UPLOAD = "upload";
	/** detach action string */
	protected final static String DETACH = "delete";
	/** The name to get to the datasource from the servlet context */
	protected final static String NAME_KEY="filename";
	/** mime part download string **/
	protected final static String MIMEPART_DL = "mimedownload";
	/**
	 * process a GET action from the browser, also used for POST requests.
	 * 
	 * @param req
	 *            the servlet request
	 * @param resp
	 *            the servlet response object
	 * @exception java.io.IOException
	 *                thrown if there is a problem constructing the match and or
	 *                writing data to the output stream
	 * @exception javax.servlet.ServletException
	 *                thrown if there is a problem communicating with the client
	 *                http
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws IOException, ServletException {
		HashMap paramMap;
		HttpSession session;
		String dctKey;
		String action;
		DominoSessionManager ds = null;
		ServletAction servletAction = null;
		String debug = getRequestParameter(req, "debug");
		// Debug output is on only when the parameter is exactly "1".
		boolean doDebug = debug == null ? false : debug.equals("1") ? true
				: false;
		try {

			if (doDebug == true) {
				System.out.println("DCTServlet dumping request: "
						+ req.getRequestURI() + "?" + req.getQueryString());
				Enumeration e = req.getParameterNames();
				String attr;
				String[] paramVals;
				if (e != null) {
					while (e.hasMoreElements()) {
						attr = (String) e.nextElement();
						paramVals = req.getParameterValues(attr);
						if (paramVals != null) {
							for (int i = 0; i < paramVals.length; i++)
								System.out.println("parameter: " + attr
										+ " value: " + paramVals[i]);
						}
					}
				}
				e = req.getAttributeNames();
				if (e != null) {
					while (e.hasMoreElements()) {
						attr = (String) e.nextElement();
						System.out.println("attribute: " + attr + " value: "
								+ req.getAttribute(attr));
					}
				}
				e = req.getHeaderNames();
				if (e != null) {
					while (e.hasMoreElements()) {
						attr = (String) e.nextElement();
						// sign-in credentials and session cookies stay out of the log
						System.out.println("header: " + attr + " value: "
								+ (attr.equalsIgnoreCase("authorization")
										|| attr.equalsIgnoreCase("cookie") ? "(not shown)"
										: req.getHeader(attr)));
					}
				}

			}

			// A session is created if missing, because getParameterMap reads and writes session
			// attributes.
			session = req.getSession(false);
			if (session == null) {
				if (doDebug) {
					System.out
							.println("didn't find httpSession, DCTServlet creating new one");
				}
				session = req.getSession(true);
			}
			action = getRequestParameter(req, "tagaction");
			DomStringBuffer dctKeybuf = new DomStringBuffer();
			// Two key forms. With no tagaction, the key is the "portletMap" request attribute set
			// during an include. Otherwise it is the session cookie value followed by dctid, so
			// "ABC" and "7" give "ABC7".
			if (action == null) {
				dctKeybuf.append(req.getAttribute("portletMap"));
			} else {
				dctKeybuf.append(Util.getSessionCookieVal(req));
				dctKeybuf.append(getRequestParameter(req, "dctid"));
			}

			dctKey = dctKeybuf.toString();
			// A null shared context name means this servlet's own context holds the map.
			paramMap = ContainerAdapterAccess.getParameterMap(dctKey,
					session, getServletContext(), null, null);

			// A request with no tagaction is the clean-up pass. It removes the upload session
			// manager from the map and the session, then terminates it, and never dispatches an
			// action.
			if (action == null) {
				if (paramMap != null) {
					String uploadKey = (String) paramMap
							.get("uploaddsmkey");
					if (uploadKey != null) {
					  ds = (DominoSessionManager) paramMap
							.get(uploadKey);
					  if (ds != null) {
						  paramMap.remove(uploadKey);
						  session.removeAttribute(uploadKey);
						ds.term(session);
					}
				}
			}
				return;
			}
			// this is a request for an upload/download/detach action.
			servletAction = getServletAction(action);
			if (servletAction == null) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			// processAction runs only when init succeeds, and term is called either way.
			if (servletAction.init(paramMap, session, req, doDebug,
					getServletContext()) == true) {
				servletAction.processAction(resp);
			}
			servletAction.term();
		} catch (NotesException ne) {
			ne.printStackTrace();
			if (!resp.isCommitted())
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (JspException jspe) {
			jspe.printStackTrace();
			if (!resp.isCommitted())
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			if (!resp.isCommitted())
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// Runs term even when an exception escapes init or processAction.
			if (servletAction != null)
				servletAction.term();
		}
	}
	public ServletAction getServletAction(String action) {
		// DETACH is matched by the value "delete", not "detach".
		if (DOWNLOAD.equals(action))
			return new DownloadAction();
		else if (UPLOAD.equals(action))
			return new UploadAction();
		else if (DETACH.equals(action))
			return new DetachAction();
		else if (MIMEPART_DL.equals(action))
			return new MimeDownloadAction();
		else
			return null;
	}
	/**
	 * process a POST action from the browser. It is expected that these are
	 * either going to be uploads or downloads.
	 * 
	 * @param req
	 *            the servlet request
	 * @param resp
	 *            the servlet response object
	 * @exception java.io.IOException
	 *                thrown if there is a problem constructing the match and or
	 *                writing data to the output stream
	 * @exception javax.servlet.ServletException
	 *                thrown if there is a problem communicating with the client
	 *                http
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws IOException, ServletException {
		// POST requests get exactly the same handling as GET.
		doGet(req, resp);
	}

	/**
	 * a little helper function that takes parameters on the query string and
	 * decodes them. Its here because we always do, but sometimes they are null.
	 * Insteading of writing the silly if test everywhere we put it here.
	 */
	public static String getRequestParameter(HttpServletRequest req, String key) {
		String ret = req.getParameter(key);
		// The value is decoded once more on top of the container's decoding, so "a%20b" becomes "a
		// b" and "+" becomes a space.
		return (ret != null) ? URLDecoder.decode(ret) : null;
	}
}
