/*
 * Holds the attributes of a domino:session tag and, between init and term, the managed Domino
 * session for one page. init resolves host, user, password, duration and SSL through the inherited
 * resolve calls and fetches the DominoSessionManager. Once per HTTP session it releases a pending
 * helper parameter map. It then obtains a ManagedSession and publishes its Session in the page
 * context under Attributes.SESSION. term reverses this: it restores the previous page attribute,
 * recycles the managed session and removes the marker this instance set. The session-helper
 * methods split a helpercontext string into a web-app path and a servlet path, cached both here
 * and in the manager.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.Base;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class SessionData extends Data implements SessionInfo
{
    private ManagedSession i_Msession = null;
    /**
     * True when the resolved host is null or empty.
     */
    boolean         i_isLocalSession = false;
    boolean         i_supportsRemoteRichText = true;
    String          i_path     = null;
    String          i_user     = null;
    String          i_password = null;
    String          i_host     = null;
        /**
         * The value under Attributes.SESSION before init overwrote it; term puts it back, so an
         * enclosing value is restored.
         */
        Object      i_oldAttrib = null;
    /**
     * After setDuration it is one of REQUEST, SESSION, PAGE or TIMED; init replaces it with the
     * managed session's own duration.
     */
    String     i_duration      = null;
    String     i_sessmgrKey    = null;
    String     i_nameSpace     = null;
    String     i_DOJKey        = null;
    String     i_ssl           = null;
    String     i_protocol      = null;
    String     i_helperContext = null;
    /**
     * Set only when setDuration receives a number; it is passed to the manager as the TIMED
     * timeout.
     */
    int         i_timeDuration = 0;
    /**
     * Cached by getSessionHelperContext, where an empty string records that no helper is
     * configured.
     */
    String     i_sessionHelperWebApp   = null;
    String     i_sessionHelperServlet  = null;


    SessionData()
    {
        super();
    }


    /**
     * Marks the data initialised before anything can fail, so SessionTag.onTagTerm still calls
     * term after a failure. A NotesException or IllegalArgumentException is passed to
     * logException, which can leave i_Msession null.
     */
    void init() throws JspException
    {
        try{
            PageContext pageContext;

            setInitialized( true );

            String host = resolveHost();
            if( host == null ) host = "";
            i_isLocalSession = (host.length() == 0);

            pageContext = getPageContext();
            i_nameSpace = ContainerAdapterAccess.encodeNS( "", pageContext );
            DominoSessionManager dsMgr = DominoSessionManager.getSessionMgr( resolveDSMKey(), pageContext );

            HttpSession hSess = pageContext.getSession();
            // The "omst" attribute marks the first SessionData in this HTTP session. Only that one
            // releases the helper parameter map, whose key is the session cookie value followed by
            // the host's hash code; for example, a cookie value ABC and a host hash of 42 give
            // ABC42.
            SessionData cleanUp = (SessionData)hSess.getAttribute( "omst" );
            if (cleanUp == null)
            {
                hSess.setAttribute( "omst", this);
                try
                { 
                    DomStringBuffer parmKey = new  DomStringBuffer();
                    parmKey.append(Util.getSessionCookieVal( (HttpServletRequest)pageContext.getRequest()) ); 
                    parmKey.append(host.hashCode());
                    String sParmKey = parmKey.toString();
                    ServletContext OHIservletContext = dsMgr.getHelperServletContext( sParmKey );
                    ContainerAdapterAccess.releaseParameterMap( sParmKey , hSess, 
                            OHIservletContext,
                             (HttpServletRequest)pageContext.getAttribute("javax.servlet.jsp.jspRequest"), 
                             (HttpServletResponse)pageContext.getAttribute("javax.servlet.jsp.jspResponse"),
                             getSessionHelperServlet( dsMgr ) );
                     // The manager drops the key only when it held a helper servlet context for
                     // it.
                     if (OHIservletContext != null)
                    {
                        dsMgr.removeParamKey( sParmKey );
                    }
                } catch (IOException iOE) {
                    // An IOException from the release is logged, and init carries on to create the
                    // session.
                    logException(iOE);
                }
            }
            
            String user = resolve( Names.USER, i_user );
            String password = resolve( Names.PASSWORD, i_password );

            boolean preview = false;
            // Without a user the session is anonymous, with an empty user name and a null
            // password. A local anonymous session becomes a preview session when the servlet
            // context attribute lotus.domino.db.preview is "1".
            if (user == null)
            {
                user = "";
                password = null;
                if (i_isLocalSession)
                {
                    ServletContext sc = pageContext.getServletContext();
                    String p = (String) sc.getAttribute( "lotus.domino.db.preview" );
                    if ((p != null) && p.equals("1"))
                        preview = true;
                }
            }

            Dbg.println( "SessionData.init(): host=" + host + " user=" + user +
                " password=******" );
             
            if ( !i_isLocalSession )
                Dbg.println( "*** Session - Remote connection is active ***" );

            String duration = resolve( Names.SESSIONDURATION, i_duration );
            if (duration == null) duration = "PAGE";
            // The != compares references. Only a value that is not the very object already in
            // i_duration goes through setDuration, which maps it to REQUEST, SESSION, PAGE or
            // TIMED.
            if (duration != i_duration)
                setDuration( duration );

            String ssl = resolveSSL();
            boolean isSSL = false;
            if (ssl != null) isSSL = ssl.equalsIgnoreCase( "true" );

            // The fields i_duration and i_timeDuration are passed rather than the local variable,
            // so the normalised values reach the manager.
            i_Msession = dsMgr.getManagedSession( preview, user, password, host,
                     pageContext.getRequest(), i_duration,
                     i_DOJKey, isSSL, i_timeDuration  );
            // getDuration then reports the duration the managed session actually uses, not the one
            // requested.
            i_duration = i_Msession.getDuration();

            Dbg.println( "SessionData.init(): Logged in user=" + i_Msession.getSession().getUserName() );

            // The previous page attribute is saved before it is overwritten, so term can restore
            // it.
            try { 
                 i_oldAttrib = pageContext.getAttribute( Attributes.SESSION );
            }catch( NullPointerException ex ) {
                i_oldAttrib = null;
            }
            pageContext.setAttribute( Attributes.SESSION, i_Msession.getSession() );
        } catch( lotus.domino.NotesException de ) {
            logException(de) ;
        } catch (IllegalArgumentException iae) {            
            logException(iae) ;
        }
    }


    /**
     * Removes the "omst" marker only when this instance set it, so it never clears another
     * instance's marker. An exception there is dumped, and the finally block still restores or
     * removes the page's Attributes.SESSION and recycles the managed session.
     */
    void term()
    {
         PageContext pageContext;
         pageContext = getPageContext();
         try
         {
            HttpSession hSess = pageContext.getSession();
            SessionData cleanUp = (SessionData)hSess.getAttribute( "omst");
            if( cleanUp == this )
            {
                hSess.removeAttribute( "omst" ); 
            }
         }catch (Exception e ) 
             { Dbg.dump( e );}
          finally{
             if ( pageContext != null )
             {
                if( i_oldAttrib != null )
                {
                    pageContext.setAttribute( Attributes.SESSION, i_oldAttrib );
                    i_oldAttrib = null;
                }
                else{
                    pageContext.removeAttribute( Attributes.SESSION );
                }
             }
             if( i_Msession != null )
             {
                 i_Msession.recycle();
                 i_Msession = null;
             }
         }
         setInitialized( false );
    }


    void  setUser( String user ){ i_user = user; }
    String getUser() { return( i_user ); } 
    void  setPassword( String password ){ i_password = password; }
    String getPassword() { return( i_password ); }
    void  setHost( String host ){ i_host = host; }    
    String resolveHost() { return( resolve( Names.HOST, i_host )); }
    /**
     * Valid only between init and term, because i_Msession is null before init and after term.
     */
    public  Session getSession(){ return( i_Msession.getSession() );}

    DomStringBuffer getDebugDesc()
    {
        DomStringBuffer desc = new DomStringBuffer();

        if ( i_host != null  ){ desc.append( "\nhost=" );  desc.append( i_host ); }
        if ( i_user != null ) {  desc.append( "\nuser=" ); desc.append( i_user ); }
        if ( i_password != null )  desc.append( "\npassword=********" );
        return( desc );
    }


    public void addDbToCleanUp( lotus.domino.Database db, String session, String path )
    {
        i_Msession.addDbToCleanUp( db,session, path );
    }


    public lotus.domino.Database getDb( String session, String path ) throws NotesException
    {
        return(  i_Msession.getDb( session, path ) );
    }


    /**
     * Built on first call from the request's server name and then cached; for example, server
     * host1 gives "//host1/".
     */
    public String getPath()
    {
        if( i_path  == null )
        {
            HttpServletRequest req = (HttpServletRequest)getPageContext().getRequest();
            i_path = "//"+ req.getServerName()+"/";
        }
        Dbg.println( "SERVER NAME:" + i_path );
        return( i_path );
    }


    public boolean isLocalSession(){ return( i_isLocalSession ); }
    public String  getDuration(){ return( i_duration );  }
    /**
     * Names are matched case-insensitively and stored in canonical upper case. Any other text must
     * be an integer: "30" gives TIMED with i_timeDuration 30, while "abc" falls back to PAGE and
     * leaves i_timeDuration unchanged. d must not be null.
     */
    public void    setDuration( String d )
    {
        Dbg.println("SessionData:setDuration to " + d );
        String sD = d.toUpperCase();
        if( sD.compareTo( "REQUEST") == 0 )
            i_duration = "REQUEST";
        else if( sD.compareTo( "SESSION") == 0 )
            i_duration = "SESSION";
        else if( sD.compareTo( "PAGE") == 0 )
            i_duration = "PAGE";
        else
        {
            try{ 
                i_timeDuration = Integer.parseInt( d );
                i_duration = "TIMED";
            } catch (NumberFormatException e) { i_duration = null; }
        }
        if( i_duration == null ) i_duration = "PAGE";
    }
    public String  getSessionMgrKey(){ return( i_sessmgrKey ); }
    public void    setSessionMgrKey( String k ){ i_sessmgrKey = k; }
    /**
     * A null or empty key falls back to Attributes.SESSIONMGRKEY, the same default ServletAction
     * uses.
     */
    String   resolveDSMKey()
    {
        String sDSM = super.resolve( Names.SESSIONMGRKEY, i_sessmgrKey );
        if( sDSM == null || sDSM.length() == 0 )
        {
            sDSM = Attributes.SESSIONMGRKEY;
        }
        return( sDSM );
    }



    public boolean getSupportsRemoteRichText(){ return( i_supportsRemoteRichText );}
    public void    setSupportsRemoteRichText( boolean val ){ i_supportsRemoteRichText  = val; }
    public String  getNameSpace(){ return( i_nameSpace ); }
    public String  getDojkey(){ return( i_DOJKey ); }
    public void    setDojkey( String v ){ i_DOJKey = v;}
    public void    setSSL( String isSSL ) { i_ssl = isSSL; }
    public String  getSSL() { return( i_ssl ); }
    public String  resolveSSL()
    {
        return( super.resolve( Names.SSL, i_ssl ) );
    }
    //returns the resolved helperContext attribute
    public String getHelpercontext() 
    {
        return( resolve(  Names.SESSIONHELPER, i_helperContext ) ); 
    }

    public void    setHelpercontext( String s ) 
    {
        i_helperContext = s; 
    }

    /**
     * Needs init to have created the managed session, which is the only route to its manager.
     */
    public String getSessionHelperContext() throws DominoTagException
    {
        DominoSessionManager dsm = getManagedSession().getDominoSessionManager();
        return( getSessionHelperContext( dsm ) );
    }
    /**
     * Prefers helper paths the manager already holds, and otherwise derives them from the
     * helpercontext attribute. Backslashes become slashes, and the first segment becomes the web
     * app with a leading slash: "webapp\servlet\x" gives "/webapp" and "/servlet/x", while
     * "/webapp/servlet" gives "/webapp" and "/servlet". A value without a second segment, such as
     * "webapp", throws INVALID_SESSIONHELPER. When helpercontext is missing, empty strings are
     * registered, and the null check then treats them as cached.
     */
    public String getSessionHelperContext( DominoSessionManager dsm ) throws DominoTagException
    {
        if( i_sessionHelperWebApp == null )
        {
            i_sessionHelperWebApp = dsm.getSessionHelperWebApp();
            i_sessionHelperServlet = dsm.getSessionHelperServlet();
        }
        if( i_sessionHelperWebApp == null )
        {
            String helperContext = getHelpercontext();
            if( helperContext == null ) 
            {
                i_sessionHelperWebApp = "";
                i_sessionHelperServlet = "";
                dsm.addHelpers( i_sessionHelperWebApp, i_sessionHelperServlet );
                return( i_sessionHelperWebApp );
            }
            
            DomStringBuffer  sPath = new DomStringBuffer();
            int     iFindSlash = -1;
            helperContext = helperContext.replace( '\\', '/' ); 
            
            if( ! helperContext.startsWith("/") )
            {
                sPath.append( '/' );
                iFindSlash = helperContext.indexOf('/');
            }
            else{
                 iFindSlash = helperContext.indexOf('/', 1 );
            }
            if( iFindSlash <= 0 )//must be c:/server/... or /webapp/...
            {
                String msg = Resource.getString( null, "err.invalid_sessionHelper", helperContext);
                throw( new DominoTagException( DominoTagErrors.INVALID_SESSIONHELPER, msg ) );
            }
            sPath.append( helperContext.substring(0,iFindSlash) );
            i_sessionHelperWebApp =   sPath.toString();    
            i_sessionHelperServlet = helperContext.substring( iFindSlash ); 
            dsm.addHelpers( i_sessionHelperWebApp, i_sessionHelperServlet );
        }
        return( i_sessionHelperWebApp );
    }
    /**
     * A single getSessionHelperContext call fills both helper fields together.
     */
    public String getSessionHelperServlet( DominoSessionManager dsm ) throws DominoTagException
    { 
        if( i_sessionHelperServlet == null )
            getSessionHelperContext( dsm );
        return( i_sessionHelperServlet );
    }
    /**
     * Appends "https" when the resolved ssl value equals "true" in any case, and "http" otherwise.
     * The choice is cached on the first call, so later SSL changes do not affect it.
     */
    public void    protocol( DomStringBuffer sProtocol )
    {
        if( i_protocol == null )
        {
             String ssl = resolveSSL();
            boolean isSSL = false;
            if (ssl != null) isSSL = ssl.equalsIgnoreCase( "true" );
           if( isSSL )
            {
                 i_protocol = new String("https");
            }
            else{
                i_protocol = new String("http");
            }
        }
        sProtocol.append( i_protocol );
    }
    /**
     * Hands the object to the managed session for recycling, so init must have run first.
     */
    public void recycleThis(Base baseobj) {

        if ( baseobj instanceof Base )
            i_Msession.recycleThis(baseobj);
        else
        {
            try
            {
                Class cl = baseobj.getClass();
                throw new Exception("Expecting Base, got " + cl);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
            
    }
       public int getTimeDuration() {
        return i_timeDuration;
    }

    public ManagedSession getManagedSession() {
        return i_Msession;
    }

}
