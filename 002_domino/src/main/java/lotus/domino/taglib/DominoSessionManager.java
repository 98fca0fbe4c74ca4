package lotus.domino.taglib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.jsp.PageContext;

import lotus.domino.NotesException;

/**
 * Hands out the managed sessions of one HTTP session. The manager is an attribute of the HTTP
 * session under its key (by default "lotus.domino.taglib.SessionMgrKey"), so the pages and the
 * upload and MIME servlets of the web app share it. Callers asking with the same duration, user,
 * password, host and options share a session, which is kept according to its duration:
 * PAGE ends when its last user releases it; REQUEST is shared by the tags of one request and ends
 * once another request uses the manager; SESSION lives until the HTTP session ends; TIMED ends
 * after its idle timeout, given in seconds. A local session (no host) belongs to the thread that
 * opened it, so it is always granted PAGE.
 */
public class DominoSessionManager implements HttpSessionBindingListener {

	static final String REQUESTKEY = "lotus.domino.taglib.ManagedSession.";
	static final String[] DURATIONS = { ManagedSession.DURATIONREQUEST,
		ManagedSession.DURATIONSESSION, ManagedSession.DURATIONTIMED };
	private static Timer c_timer = null;

	private HashMap i_held = new HashMap();		// sharing key -> ManagedSession kept beyond its users
	private HashMap i_paramKeys = new HashMap();	// parameter map key -> helper ServletContext
	private String i_helperWebApp = null;
	private String i_helperServlet = null;
	private boolean i_timer;
	private TimerTask i_task = null;
	private int i_count = 0;

	/**
	 * With timer set, a background timer ends idle TIMED sessions; otherwise they end when the
	 * manager is next asked for a session.
	 */
	public DominoSessionManager(boolean timer) {
		i_timer = timer;
	}

	/**
	 * The manager kept in the HTTP session under key, created there when missing.
	 */
	public static synchronized DominoSessionManager getSessionMgr(String key, PageContext pc) {
		HttpSession hs = pc.getSession();
		DominoSessionManager dsm = (DominoSessionManager) hs.getAttribute(key);
		if (dsm == null) {
			dsm = new DominoSessionManager(true);
			hs.setAttribute(key, dsm);
		}
		return dsm;
	}

	/**
	 * A session for the caller, who releases it through ManagedSession.recycle. preview opens a
	 * local anonymous session. An unknown duration is PAGE; idleTimeout counts only for TIMED.
	 */
	public synchronized ManagedSession getManagedSession(boolean preview, String user, String password,
			String host, ServletRequest request, String duration, String dojKey, boolean ssl,
			int idleTimeout) throws NotesException {
		sweep(request);
		String d = ManagedSession.DURATIONPAGE;
		if (host != null && host.length() > 0)
			for (int i = 0; i < DURATIONS.length; i++)
				if (DURATIONS[i].equalsIgnoreCase(duration))
					d = DURATIONS[i];
		if (d != ManagedSession.DURATIONTIMED)
			idleTimeout = 0;
		String key = d + '\n' + preview + '\n' + ssl + '\n' + host + '\n' + user + '\n' + password
			+ '\n' + dojKey + '\n' + idleTimeout;
		ManagedSession ms = (ManagedSession) i_held.get(key);
		// a REQUEST session still used by another request is left to its users
		if (ms != null && d == ManagedSession.DURATIONREQUEST
				&& request.getAttribute(REQUESTKEY + System.identityHashCode(ms)) != ms) {
			i_held.remove(key);
			ms = null;
		}
		if (ms == null) {
			ms = new ManagedSession(this, new Integer(++i_count), d);
			try {
				ms.init(preview, user, password, host, request, dojKey, ssl, idleTimeout * 1000);
			} catch (NotesException e) {
				ms.term();
				throw e;
			}
			if (d != ManagedSession.DURATIONPAGE)
				i_held.put(key, ms);
			if (d == ManagedSession.DURATIONSESSION)
				ms.incrementRefCount();		// the manager's own reference
			if (d == ManagedSession.DURATIONREQUEST)
				request.setAttribute(REQUESTKEY + System.identityHashCode(ms), ms);
			if (d == ManagedSession.DURATIONTIMED && i_timer && i_task == null) {
				i_task = new TimerTask() {
					public void run() { sweep(null); }
				};
				timer().schedule(i_task, 1000, 1000);
			}
		}
		ms.incrementRefCount();
		return ms;
	}

	private static synchronized Timer timer() {
		if (c_timer == null)
			c_timer = new Timer(true);
		return c_timer;
	}

	/**
	 * Ends the idle TIMED sessions and the REQUEST sessions of other requests that nobody uses.
	 */
	private synchronized void sweep(ServletRequest request) {
		long now = System.currentTimeMillis();
		Iterator it = new ArrayList(i_held.values()).iterator();
		while (it.hasNext()) {
			ManagedSession ms = (ManagedSession) it.next();
			if (ms.getRefCount() > 0)
				continue;
			if (ms.getDuration() == ManagedSession.DURATIONTIMED)
				ms.timerFired(now);		// releases the session once idle long enough
			else if (request != null
					&& request.getAttribute(REQUESTKEY + System.identityHashCode(ms)) != ms) {
				i_held.values().remove(ms);
				ms.term();
			}
		}
	}

	/**
	 * Drops one reference. The session ends when nobody uses it and the manager does not keep it,
	 * or when the manager lets go of a TIMED session (its count goes below zero).
	 */
	public synchronized void release(ManagedSession ms) {
		int n = ms.decrementRefCount();
		ms.removeObjs();
		if (n < 0 || (n == 0 && !i_held.containsValue(ms))) {
			i_held.values().remove(ms);
			ms.term();
		}
	}

	/**
	 * Ends every session the manager keeps.
	 */
	public synchronized void term(HttpSession session) {
		Iterator it = i_held.values().iterator();
		while (it.hasNext())
			((ManagedSession) it.next()).term();
		i_held.clear();
		if (i_task != null)
			i_task.cancel();
		i_task = null;
	}

	public void valueBound(HttpSessionBindingEvent event) {
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		term(event.getSession());
	}

	public synchronized ServletContext getHelperServletContext(String paramKey) {
		return (ServletContext) i_paramKeys.get(paramKey);
	}

	public synchronized void addParamKey(String paramKey, ServletContext context) {
		i_paramKeys.put(paramKey, context);
	}

	public synchronized void removeParamKey(String paramKey) {
		i_paramKeys.remove(paramKey);
	}

	public String getSessionHelperWebApp() {
		return i_helperWebApp;
	}

	public String getSessionHelperServlet() {
		return i_helperServlet;
	}

	public void addHelpers(String webApp, String servlet) {
		i_helperWebApp = webApp;
		i_helperServlet = servlet;
	}
}
