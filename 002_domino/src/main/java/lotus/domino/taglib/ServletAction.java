/*
 * Base for servlet-side actions on one Domino document. init reads connection settings from a
 * value map and the request, gets a managed session through a DominoSessionManager shared under
 * one key in the map and the HTTP session, opens the named database and fetches the document by
 * UNID. canPerformOperation gates that lookup on the database being open and on userHasAccess
 * approving the current access level. Subclasses supply processAction, userHasAccess and
 * getOperation; the defaults print a reminder and refuse. term recycles the managed session and
 * clears every reference, so calls made after term find no session, database or document.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;

public class ServletAction {

    boolean   i_bDebug      = false;
    HttpSession    i_hSess  = null;
    String      i_host      = null;
    ManagedSession i_msess  = null;
    String      i_dbName    = null;
    Database    i_db        = null;
    String      i_unid      = null;
    Document    i_doc       = null;
    boolean     i_bSuccess  = false;
    /**
     * True when no uploadserver value is given; init then treats the session as local.
     */
    boolean     i_bisLocal  = false;
    String      i_queryString = null;

    /**
     * Default reports failure; nothing in this class calls it, so it is the entry point left for
     * subclasses.
     */
    public boolean processAction(HttpServletResponse response)
    {
        System.out.println("override processAction please");
        return(false);
    }

    /**
     * canPerformOperation passes the database's current access level here, so this default false
     * stops init from fetching any document.
     */
    public boolean userHasAccess(int iLevel)
    {
        System.out.println("override userHasAccess please");
        return(false);
    }

    /**
     * Its result appears only in the debug trace written by canPerformOperation.
     */
    public String getOperation()
    { 
        System.out.println("override getOperation please");
        return(null);
    }

    /**
     * Returns true only when the database is open, userHasAccess approves and getDocumentByUNID
     * finds the document. A missing dbname or unid is only traced, not rejected, so the lookups
     * proceed with null.
     */
    public boolean init(HashMap htVals, HttpSession hSession,
                        HttpServletRequest request, boolean bDebug,
                        ServletContext webapp    )
                  throws NotesException, JspException, IOException
    {
        i_bDebug = bDebug;
        i_hSess = hSession;  

        i_queryString = request.getQueryString();
        String sDuration;

        i_host = (String)htVals.get("uploadserver");
        // A null or empty host both count as local, and a local session has its duration forced to
        // PAGE. This overrides any uploadsmduration passed in and also changes the caller's map.
        i_bisLocal = (i_host == null || i_host.length() <= 0 );
        if( i_bisLocal)
        {
            htVals.put("uploadsmduration", "PAGE");   
        }

        String sSMKey = (String)htVals.get("uploaddsmkey");
        if( sSMKey == null) 
        {
            sSMKey = Attributes.SESSIONMGRKEY;
        }

        DominoSessionManager dsMgr =  getDsm( htVals, sSMKey  , i_hSess );

        // The duration is read after the local override above, so a local session always ends up
        // with PAGE.
        sDuration = (String)htVals.get("uploadsmduration" );

        String sUser = (String) htVals.get("uploaduser");
        String sPassword = (String) htVals.get("uploadpw");       
        String ssl = (String) htVals.get("uploadssl");
        boolean isSSL = false;
        // Only the exact lowercase string "true" enables SSL, so "TRUE" leaves it off.
        if ((ssl != null) && (ssl.compareTo("true")==0)) isSSL = true;
        int iSessionDurationTimeout = 0;
        // For TIMED, the timeout comes from the map's idleTimeout first, then the context init
        // parameters PRE_SESSIONDURATION and DEF_SESSIONDURATION in that order. If none is set,
        // the timeout stays 0 and the duration stays TIMED.
        if ((sDuration != null) && (sDuration.compareTo( "TIMED" )==0))
        {
            String idleTimeout = (String) htVals.get("idleTimeout");
            if (idleTimeout == null)
                idleTimeout = webapp.getInitParameter(Attributes.PRE_SESSIONDURATION);
            if (idleTimeout == null) 
                idleTimeout = webapp.getInitParameter(Attributes.DEF_SESSIONDURATION);
            if( idleTimeout != null )
            {
                try{ 
                    iSessionDurationTimeout = Integer.parseInt( idleTimeout );
                } catch (NumberFormatException e) { 
                    // A non-numeric value such as "abc" falls back to PAGE, and the timeout stays
                    // 0.
                    sDuration = "PAGE";
                }
            }
        }

        // A request parameter takes precedence over the map's dbname, and the same holds for unid
        // below.
        i_dbName = DCTServlet.getRequestParameter(request, "dbname");
        if (i_dbName==null)
            i_dbName = (String) htVals.get("dbname"); 
        if ( i_dbName == null )
        {
            trace("ERROR:No Database specified" );
        }

        i_unid = DCTServlet.getRequestParameter(request, "unid");
        if ( i_unid == null )
            i_unid = (String) htVals.get("unid");
        if ( i_unid == null )
            trace("ERROR: No document unid specified" );

        i_msess = dsMgr.getManagedSession( false, sUser, sPassword, i_host,
                 request, sDuration, null, isSSL, iSessionDurationTimeout );

        // createonfail is false, so a missing database is not created; canPerformOperation handles
        // both a null result and an unopened database.
        i_db = i_msess.getSession().getDatabase(null, i_dbName, false);

        if (canPerformOperation())
            i_doc = i_db.getDocumentByUNID(i_unid);

        return(i_doc != null);
    } 


    /**
     * Finds or creates the manager stored under sSMKey in the map and keeps the HTTP session
     * attribute of that key in step. A map value of another type is ignored and replaced by a new
     * manager, which is also registered with the map's contextkey and servletContext entries. For
     * an existing manager, the session attribute is set only when absent. Static synchronization
     * serializes concurrent requests sharing one map, so they cannot both create a manager.
     */
    private static synchronized DominoSessionManager getDsm( HashMap htVals, String sSMKey, HttpSession hSession )
    {
        Object objDsm = htVals.get( sSMKey );
        DominoSessionManager dsm = null;
        if (objDsm != null)
        {
             try{
                dsm = (DominoSessionManager )objDsm;

            }catch( ClassCastException ex ){}
        }
        if( dsm == null )
        {
            dsm = new DominoSessionManager( false );
            htVals.put( sSMKey, dsm );
            hSession.setAttribute( sSMKey, dsm );
            dsm.addParamKey( (String)htVals.get("contextkey"), (ServletContext)htVals.get("servletContext") );
        }
        else{
             Object o = null;
             try { 
                o = hSession.getAttribute( sSMKey );
              }catch  (NullPointerException ne) {}
            if( o == null )
            {
                hSession.setAttribute( sSMKey, dsm );
            }
        }
        return( dsm );
    }


    /**
     * Releases only this action's managed session; the shared session manager and the HTTP session
     * attribute are left in place.
     */
    public void term( )
    {
        if (i_msess != null)
        {
            i_msess.recycle();
        } 
        i_hSess = null;
        i_host = null; 
        i_db = null;
        i_doc = null;
        i_msess = null;
        i_queryString = null;
        i_dbName = null;
        i_unid = null;
    } 
  
    void trace(String sMessage )
    { 
        if (i_bDebug)
        {
            System.out.println(sMessage);
        }
    }


    /**
     * Opens an unopened database as a side effect. When the database is missing or fails to open,
     * it returns false without consulting userHasAccess.
     */
    public boolean canPerformOperation() throws NotesException
    {
        boolean bCanPerform = (i_db!=null);

        if (bCanPerform)
        {
            bCanPerform = i_db.isOpen();
            if (!bCanPerform)
            {
                bCanPerform = i_db.open();
                if (!bCanPerform)
                    trace("unable to open database "+i_dbName);
            }
        }
        else
        {
            trace("database " +i_dbName + " not found in session");
        }

        if (bCanPerform)
        {
            trace("database "+i_dbName+ " has been opened for "+getOperation()+" operation ");
            bCanPerform = userHasAccess(i_db.getCurrentAccessLevel());
        }
        return(bCanPerform);
    }

}//end class servletaction
