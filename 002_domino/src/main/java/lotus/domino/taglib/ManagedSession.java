/*
 * Holds one Domino Session for a DominoSessionManager, together with the bookkeeping that decides
 * when it can be released. init either reuses a Session stored under a shared key in the request
 * or HTTP session, or creates one, starting a Notes thread for local access. Callers count their
 * use with incrementRefCount and decrementRefCount, queue backend objects through recycleThis, and
 * cache opened databases through addDbToCleanUp and getDb. removeObjs recycles the queue once the
 * count reaches its floor. term frees queued objects, cached databases, the session when it was
 * created here, and the thread.
 */
package lotus.domino.taglib;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.notes.NotesThread;

/**
 *         A wrapper class for lotus.domino.Session
 *         This is used to enable a Session to be shared
 *         Methods and member variables deal with the lifecycle of the
 *         session. 
 */

public class ManagedSession implements SessionInfo{

	public static final String DURATIONPAGE = "PAGE";
	public static final String DURATIONREQUEST = "REQUEST";
	public static final String DURATIONSESSION = "SESSION";
	public static final String DURATIONTIMED = "TIMED";


	private Integer i_key;
	
	private Session i_session= null;
	private DominoSessionManager i_mgr = null;
	private String i_duration;
	/**
	 * Number of current users; removeObjs acts only while it equals its floor.
	 */
	private int i_refCount = 0;
	/**
	 * Non-null when the Session is shared under this attribute name; term never recycles such a
	 * session.
	 */
	private String i_DOJKey = null;
	/**
	 * Databases to recycle in term, keyed by makeKey.
	 */
	private HashMap i_cleanUpSet = null;
	/**
	 * Added directly to a millisecond timestamp in timerFired, so it counts milliseconds of
	 * inactivity; zero turns the check off.
	 */
	private int i_idleTimeout = 0;
	private long i_lastActivity = 0; 
	/**
	 * True while this object has initialised a Notes thread; it also makes isValid skip asking the
	 * session.
	 */
	private boolean i_threadInitDone = false;
	LinkedList i_recycle = null;

	public Integer getKey(){ return i_key;}
	
	ManagedSession(DominoSessionManager mgr, Integer key, String duration){
		i_mgr = mgr;
		i_key = key;
		i_duration = duration;
		i_recycle = new LinkedList();
	}
	public Session getSession() {
		return i_session;
	}
	/**
	 * The flag keeps sinitThread and stermThread paired, so each runs once per start and stop.
	 */
	private void startThread() {
		if(! i_threadInitDone){
			i_threadInitDone = true;
			NotesThread.sinitThread();
			Dbg.println("thread started for session: "+this.toString()+" key: "+ getKey());
		}
	}
	
	private void stopThread() {
		if(i_threadInitDone){
			i_threadInitDone = false;
			NotesThread.stermThread();
			Dbg.println("thread stopped for session: "+this.toString()+" key: "+ getKey());
		}
	}
	
	public void init(boolean preview, String user, String password,  
    String server, ServletRequest request, String dojKey, boolean ssl, int idleTimeout) throws NotesException{
		// Reuse order is the request attribute first, then an existing HTTP session, which is
		// never created here. Returning early leaves the idle timeout unchanged and keeps i_DOJKey
		// set, so term will not recycle the borrowed session.
		if (dojKey != null) {
			this.i_DOJKey = dojKey;
			i_session = (Session) request.getAttribute(dojKey) ;
			Dbg.println("DCT dojkey="+dojKey + " session=" + i_session);			
			if (i_session != null) {
				return;
			}
			HttpServletRequest httpRequest = (HttpServletRequest) request;
			HttpSession httpSession = httpRequest.getSession(false);
			if (httpSession != null) {
				i_session = (Session) httpSession.getAttribute(dojKey) ;
			}
			if (i_session != null) {
				return;
			}
		}
		// An empty or missing server means local access, which needs the Notes thread initialised
		// before any session is created.
		if(server == null || server.length() == 0 ){
			startThread();
			Dbg.println("DCT started local thread");
		}
		// "*webuser" in any case builds a single-sign-on session from the request. preview opens a
		// local anonymous session. Otherwise the user name and password are used, and ssl adds the
		// same two SSL options to either network form.
		if (user != null && user.equalsIgnoreCase("*webuser") ) {
			if (ssl) {
				String options[] = {"-ORBEnableSSLSecurity",
						"-HTTPEnableSSLSecurity" };
				i_session = NotesFactory.createSession(server,options,request);
				Dbg.println("DCT started ssl sso session");				
			}
			else {
				i_session = NotesFactory.createSession
				(server,request);			
				Dbg.println("DCT started sso session");				
			}
		} else if(preview){
			i_session = NotesFactory.createSession();
			Dbg.println("DCT started local anonymous session");			
		} else {
			if(ssl){
				String options[] = {"-ORBEnableSSLSecurity",
						"-HTTPEnableSSLSecurity" };
				i_session = NotesFactory.createSession
		    		(server,options,user,password);	
				Dbg.println("DCT started ssl basic auth session");				
			}
			else {
				i_session = NotesFactory.createSession
		    		(server,user,password);
				Dbg.println("DCT started basic auth session");				
			}
		}
		i_session.setConvertMime(false);
		// A new session is published under the key only when it runs on a server. Otherwise the
		// key is dropped, so this object owns the session and later recycles it.
		if (this.i_DOJKey != null){
			if (i_session.isOnServer()) {
				request.setAttribute(this.i_DOJKey, i_session);
			}
			else {
				this.i_DOJKey = null;
			}
		}
		this.setIdleTimeout(idleTimeout);
	}
	public void recycleThis(Base obj) {
		
		i_recycle.add(obj);
	}	
	public void removeObjs() {
		// The floor is 1 when i_duration is the DURATIONSESSION constant object itself, and 0
		// otherwise. After a NotesException the outer loop restarts removeMore; the failed object
		// has already left the queue, so one bad object does not stop the rest.
		int minCount = ManagedSession.DURATIONSESSION == i_duration ? 1 : 0;
		while(i_mgr != null && i_refCount == minCount && !i_recycle.isEmpty() ) {
			removeMore(minCount);
		}
	}
	private void removeMore(int minCount) {
		try {
			while( i_mgr != null && i_refCount == minCount && !i_recycle.isEmpty() ) {
				Base obj = (Base)i_recycle.removeFirst();
				obj.recycle();
			}
		} catch(NoSuchElementException nsee) {
		} catch(NotesException ne) {
			Dbg.print("failed to recycle object");
			ne.printStackTrace();
		}
		return;
	}
		
	/**
	 * The body runs only once, because i_mgr is nulled after the queue is drained. Queued objects
	 * are recycled only if the count is at its floor. Cached databases are recycled only while the
	 * session is valid, and the Notes thread is stopped in finally even when recycling fails.
	 */
	public void term() {
		Dbg.println("ManagedSession recylcing backend session "+i_session);
		
		if(i_mgr != null){
			try {
				this.removeObjs();
				i_mgr = null;
				i_recycle=null;
				if (i_cleanUpSet != null) {
					if(isValid()) {
						for (Object key : i_cleanUpSet.keySet()) {
							Database db = (Database)i_cleanUpSet.get(key);
							db.recycle();
						}
					}
					i_cleanUpSet.clear();
					i_cleanUpSet = null;
				}
				if(i_session != null) {
					// A session borrowed through i_DOJKey belongs to whoever published it, so here
					// it is only dropped, not recycled.
					if(isValid() && i_DOJKey == null){
						i_session.recycle();
					}
					i_session = null;
				}
			} catch( NotesException ne ) {
				Dbg.dump(ne);
			} finally {
				if(i_threadInitDone) {
					stopThread();
				}
			}
		}
	}
	/**
	 * Hands this wrapper back to its manager instead of freeing anything itself; it does nothing
	 * after term.
	 */
	public void recycle() { 
		if (i_mgr != null) i_mgr.release(this);
	}
	
	public String getDuration() {
		return i_duration;
	}
	public boolean isActiveLocalSession() {
		return i_threadInitDone;
	}
	public int incrementRefCount() {
		// Activity time is recorded only when an idle timeout is set, since only timerFired reads
		// it.
		if (i_idleTimeout != 0) {
			i_lastActivity = System.currentTimeMillis();
		}
		i_refCount += 1;
		return(i_refCount);
	}
	public int decrementRefCount() {
		i_refCount -= 1;
		return(i_refCount);
	}
	public int getRefCount() {
		return(i_refCount);
	}
	public boolean isValid() {
		if (i_session == null) return false;
		
		// With a local thread, the session is taken as usable without calling isValid on it.
		if(i_threadInitDone)
			return true;
		
		return i_session.isValid();
	}
	public String getDojkey() {
		return i_DOJKey;
	}
	/**
	 * Server "srv1" with dbname "mail.nsf" gives "srv1 mail.nsf", while a null server gives
	 * "mail.nsf", so local and server copies get distinct keys.
	 */
	public String makeKey(String dbname, String server) {
		DomStringBuffer key = new DomStringBuffer();
		if (server != null) {
			key.append(server);
			key.append(' ');
		}		
		key.append(dbname);
		return key.toString();
	}
	/**
	 * A null database or name is ignored; a second database under the same key replaces the
	 * earlier map entry.
	 */
	public void addDbToCleanUp(Database db, String dbname, String server){
		if (db == null || dbname == null) {
			return;
		}
		if (i_cleanUpSet == null) {
			i_cleanUpSet = new HashMap();
		}
		String key = makeKey(dbname,server);
		i_cleanUpSet.put(key,db);
	}
	public Database getDb(String dbname, String server) throws NotesException {
		String key = makeKey(dbname,server);
		Database db = (i_cleanUpSet == null ? null : (Database)i_cleanUpSet.get(key));
		if (db != null) {
			// A cached database that is no longer open is recycled and replaced by a fresh handle,
			// which is cached again. A database that was never cached is opened fresh and is not
			// added to the cache.
			if (! db.isOpen()) {
				db.recycle();
				i_cleanUpSet.remove(key);
				db = i_session.getDatabase(server, dbname, false);
				this.addDbToCleanUp(db, dbname,server);
			}
		}		
		return (db == null? i_session.getDatabase(server, dbname, false) : db);
	}
	public int getIdleTimeout() {
		return i_idleTimeout;
	}
	public void setIdleTimeout(int idleTimeout) {
		this.i_idleTimeout = idleTimeout;
	}
	public int timerFired(long currentTime) {
		Dbg.println("ManagedSession.timerFired "+currentTime + " > " + i_lastActivity + " + " + i_idleTimeout);
		// With lastActivity 10000 and timeout 5000, time 15001 releases the session and returns 1,
		// while time 15000 returns 0.
		if ((i_idleTimeout != 0) && (currentTime > (i_lastActivity + i_idleTimeout))) {
			this.recycle();
			return 1;
		}
		return 0;
	}
	public long getLastActivity() {
		return i_lastActivity;
	}
	public void setLastActivity(long lastActivity) {
		this.i_lastActivity = lastActivity;
	}
	public DominoSessionManager getDominoSessionManager() {
		return i_mgr;		
	}
}
