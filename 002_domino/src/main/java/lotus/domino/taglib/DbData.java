/*
 * Tag data that opens a Notes database and makes it available to enclosing and nested tags. init
 * first looks for a database under the DOJ key. Otherwise it attaches to the enclosing session
 * tag's session, checking that the host and user attributes agree, or it creates and later ends a
 * SessionData of its own; it then opens the database by resolved name and server. term drops the
 * database, ends any cached document loop and detaches the session, so init and term come in
 * pairs. Access queries map the current user's ACL level to a yes/no answer or a localized label.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.ACL;
import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class DbData extends Data implements DbInfo, DocLoopSource
{
    /**
     * Null until init finds or opens a database; cleared again by term.
     */
    private  Database               i_db             = null;

    /**
     * Raw attribute value; init and getName resolve it through Names.DBNAME when needed.
     */
    String                          i_name           = null;
    String                          i_server         = null;
    String                          i_user           = null;
    String                          i_password       = null;
    String                          i_host           = null;
    SessionData                     i_sessionData    = null;

    /**
     * True only when attachSession built its own SessionData, so detachSession ends only sessions
     * this object created.
     */
    boolean                         i_termSession    = false;

    /**
     * cache the DocLoop
     */
    DocLoop                         i_cachedDocLoop    = null;
    
    DbData()
    {
    }

    private Session attachSession()
        throws JspException
    {
        // attach to the session of the enclosing session tag,
        // or create a session of our own if there is none
        if ( i_thisTag == null )
        {
            // Without an owning tag, no session tag can be found and no error can be logged, so
            // this fails with an unchecked exception.
            throw new RuntimeException("We need some sort of support tag!");
        }
        SessionTag sessionTag = i_thisTag.getSessionTag();

        if ( sessionTag == null )
        {   
            // No enclosing session tag: a private session is built from this tag's user, password
            // and host and initialized at once.
            i_sessionData = new SessionData();
            i_sessionData.setTag(i_thisTag);
            i_sessionData.setUser(i_user);
            i_sessionData.setPassword(i_password);
            i_sessionData.setHost(i_host);

            i_termSession=true;
            i_sessionData.init();
        }
        else
        {
            i_sessionData = (SessionData)sessionTag.getData();

            // Compare attributes

            if(i_host != null)
            {
                String sessionHost = i_sessionData.resolveHost();
                String host = resolve(Names.HOST,i_host);
                
                // The identity test treats two nulls as equal; otherwise a case-insensitive
                // compare runs, so "Srv1" and "srv1" match, while null against "srv1" is logged as
                // a mismatch.
                boolean result = (sessionHost==host); 
                if(result==false)
                {
                    if(sessionHost!=null && host!=null)
                    {
                        result = sessionHost.compareToIgnoreCase(host)==0;
                    }
                    if(result==false)
                    {
                        logException("err.attr_mismatch", i_thisTag.getShortName(), "host", host != null ? host:"null", sessionHost != null ? sessionHost:"null");
                    }
                }
            }

            if(i_user != null)
            {
                String sessionUser = i_sessionData.getUser();
                
                // Unlike host, the user compare is case-sensitive: "Admin" against a session user
                // "admin" is logged as a mismatch.
                boolean result = (i_user==sessionUser);
                if(result==false)
                {
                    if(sessionUser!=null)
                    {
                        result = i_user.compareTo(sessionUser)==0;
                    }
                    if(result==false)
                    {
                        logException("err.attr_mismatch", i_thisTag.getShortName(), "user", i_user, sessionUser != null ? sessionUser:"null");
                    }
                }
            }
        }
        return i_sessionData.getSession();
    }
    
    private void detachSession()
    {
        // Only a session created by attachSession is terminated; a borrowed session-tag session is
        // merely forgotten.
        if ( i_termSession == true )
        {
            i_sessionData.term();
        }
        i_sessionData   = null;
    }
    
    public void init()
        throws JspException
    {
        // attach to a DB supplied through the DOJ key or open a new one
        boolean fromDOJ = false;
        // fromDOJ is true when the database came from the DOJ key. Such a database is not reopened
        // and not stored again.
        i_db =(Database)getDOJ();                
        // A non-null DOJ object is cast to Database and marks the database as supplied, so it is
        // neither reopened nor stored again.
        if (i_db != null)
            fromDOJ = true;
        
        String server = getServer();        
        String name = resolve(Names.DBNAME,i_name);
        // The flag is set before opening, so a failed open still reports initialized until term
        // runs.
        setInitialized( true );

        if(name!=null)
        {
            try
            {
                Session session = attachSession();
                if(server ==null)
                {
                    // With no server attribute or resolved default, the session's own server name
                    // is used.
                    server = session.getServerName();
                }

                Dbg.println("Opening DB server=" + server + " dbname=" + name);
                
                // Skips opening when the DOJ already supplied a database.
                if (i_db == null )
                  i_db   = i_sessionData.getDb(name,server);

                if ( ( i_db != null ) && ( i_DOJKey == null ) )
                {
                    // Only DBs not supplied through a DOJ key go on the clean-up list
                    i_sessionData.addDbToCleanUp(i_db,name,server);
                }

            }
            catch(NotesException e)
            {
                logException(e);
            }
            if(i_db==null)
            {
                if ( server == null )
                {
                    // The placeholder only fills the error message; the server variable is not
                    // used after this.
                    server = "UNKNOWN";
                }
                logException("err.db_not_found",server,name);
            }
        }
        else
        {
            logException("err.db_not_specified",i_thisTag.getShortName());
        }
        
        // store a database not taken from the DOJ key under that key in the request
        if ( (i_DOJKey != null) && (fromDOJ == false) )
        {
            // Later tags with the same DOJ key then find this database in the request through
            // getDOJ and skip opening it.
            getPageContext().getRequest().setAttribute(i_DOJKey,i_db);
        }
    }
    
    public void term()
    {
        // The reference is only dropped here; databases opened by init were handed to the session
        // data's clean-up list.
        i_db = null;
        if ( i_cachedDocLoop != null )
        {
            i_cachedDocLoop.term();
            i_cachedDocLoop = null;    
        }
        detachSession();
        setInitialized( false );
    }
    
    void setName(String name)
    {
        i_name = name;
    }

    void setServer(String server)
    {
        i_server = server;
    }
    
    void setUser(String user)
    {
        i_user = user;
    }

    void setPassword(String password)
    {
        i_password = password;
    }

    void setHost(String host)
    {
        i_host = host;
    }
    
    /**
     * Returns the raw name when set; otherwise resolves a default for DBNAME from a null value.
     */
    String getName()
    {
        String name = i_name;
        if(name==null)
        {
            name = resolve(Names.DBNAME,i_name);
        }
        return name;
    }
    
    String getServer()
    {
        String server = i_server;
        if(server==null)
        {
            server = resolve(Names.DBSERVER,i_server);
        }
        return server;
    }

    public Database getDatabase()
    {
        return i_db;
    }
    
    /**
     * The password's value never appears; only a masked line shows that one was set.
     */
    DomStringBuffer getDebugDesc()
    {
        DomStringBuffer debugInfo = new DomStringBuffer();
        
        if(i_server!=null)
        {
            debugInfo.append("\n\tserver=");
            debugInfo.append(i_server); 
        }
        if(i_name!=null)
        {
            debugInfo.append("\n\tname=");
            debugInfo.append(i_name); 
        }
        if(i_user!=null)
        {
            debugInfo.append("\n\tuser=");
            debugInfo.append(i_user);
        }
        if(i_password!=null)
        {
            debugInfo.append("\n\tpassword=********");
        }	
        if(i_host!=null)
        {
            debugInfo.append("\n\thost=");
            debugInfo.append(i_host);
        }
        
        return debugInfo;
    }

    /**
     * Joins the session path, the raw name and a slash, e.g. path "/x/" and name "a.nsf" give
     * "/x/a.nsf/"; valid only while session data is attached between init and term.
     */
    public String getDbPath()
    {
            return i_sessionData.getPath() + i_name + "/";
    }

    public Session getSession()
    {
            return i_sessionData.getSession();
    }
    
    public SessionData getSessionData ()
    {
    	return i_sessionData;
    }
    
    public DocLoop getDocLoop()
        throws JspException
    {
        // Built once from all documents of the database and reused until term ends and clears it.
        if(i_cachedDocLoop==null)
        {
            try {
                // Create a DocumentCollection to pass into the DocLoop factory
                i_cachedDocLoop = LoopFactory.createDocLoop(i_db.getAllDocuments(),-1);
            }
            catch(NotesException e) {
                logException(e);
            }                    
        }
        return i_cachedDocLoop;   
    }
    
    public DbData getDbData()
    {
        return this;
    }
    
    public int queryAccess()
        throws JspException
    {
        // Stays 0 if reading the level throws and logException returns.
        int access =0;
        try
        {
            access = i_db.getCurrentAccessLevel();
        }catch(NotesException e) {
            logException(e);
        }
        return access;
    }
    
    /**
     * Editor allows editor, author or reader; author allows author or reader; reader, depositor
     * and no access allow only themselves; designer allows all but manager and no access; manager
     * allows all but no access. E.g. editor asked for AUTHOR gives true, for DEPOSITOR false; an
     * unrecognized level gives false.
     */
    public boolean checkAccess(int requiredAccess)
        throws JspException
    {
        boolean allowed=false;
        switch(queryAccess())
        {
            case ACL.LEVEL_NOACCESS:
                allowed = (requiredAccess == ACL.LEVEL_NOACCESS);
                break;
            
            case ACL.LEVEL_DEPOSITOR:
                allowed = (requiredAccess == ACL.LEVEL_DEPOSITOR);
                break;
                
            case ACL.LEVEL_READER:
                allowed = (requiredAccess == ACL.LEVEL_READER) ;
                break;
            
            case ACL.LEVEL_AUTHOR:
                allowed = (requiredAccess == ACL.LEVEL_AUTHOR) || (requiredAccess == ACL.LEVEL_READER);
                break;
                
            case ACL.LEVEL_EDITOR:
                allowed = (requiredAccess == ACL.LEVEL_EDITOR) || 
                    	  (requiredAccess == ACL.LEVEL_AUTHOR) || 
                    	  (requiredAccess == ACL.LEVEL_READER);
                break;

            case ACL.LEVEL_DESIGNER:
                allowed = (requiredAccess != ACL.LEVEL_MANAGER) && (requiredAccess != ACL.LEVEL_NOACCESS);
                break;
                
            case ACL.LEVEL_MANAGER:
                allowed = (requiredAccess != ACL.LEVEL_NOACCESS);
        }
                
        return allowed;
    }

    public String getAccess()
        throws JspException
    {
        // A level matching no case keeps this literal, unlocalized text; every other level is
        // looked up in Resource with the tag's resolved locale.
        String access = "UNKNOWN";
        switch(queryAccess())
        {
            case ACL.LEVEL_NOACCESS:
                access = Resource.getString(i_thisTag.resolveLocale(),"ACL.LEVEL_NOACCESS");
                break;
            
            case ACL.LEVEL_DEPOSITOR:
                access = Resource.getString(i_thisTag.resolveLocale(),"ACL.LEVEL_DEPOSITOR");
                break;
                
            case ACL.LEVEL_READER:
                access = Resource.getString(i_thisTag.resolveLocale(),"ACL.LEVEL_READER");
                break;
            
            case ACL.LEVEL_AUTHOR:
                access = Resource.getString(i_thisTag.resolveLocale(),"ACL.LEVEL_AUTHOR");
                break;
                
            case ACL.LEVEL_EDITOR:
                access = Resource.getString(i_thisTag.resolveLocale(),"ACL.LEVEL_EDITOR");
                break;

            case ACL.LEVEL_DESIGNER:
                access = Resource.getString(i_thisTag.resolveLocale(),"ACL.LEVEL_DESIGNER");
                break;
                
            case ACL.LEVEL_MANAGER:
                access = Resource.getString(i_thisTag.resolveLocale(),"ACL.LEVEL_MANAGER");
        }
                
        return access;
    }
}
