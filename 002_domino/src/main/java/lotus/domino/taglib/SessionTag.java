/*
 * Implements the domino:session JSP tag as a thin front for a SessionData. Attribute setters
 * forward to it, dominoStartTag opens the session and exposes it under the optional id before the
 * body runs, and dominoEndTag releases it. onTagInit gives each use of the tag a fresh
 * SessionData. onTagTerm terminates that data only if it is still initialised, which happens when
 * dominoEndTag has not already done so.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Session;

public class SessionTag extends DominoTag
{
    String      i_id        = null;
    SessionData i_data       = null;

    protected String getShortName() { return( "<domino:session>"); }

    protected String getDebugDesc()
    {
        DomStringBuffer desc = new  DomStringBuffer();
        desc.append( getShortName() );
        if( i_id != null ){ desc.append( "\n\tid="); desc.append( i_id ); }
        desc.append( i_data.getDebugDesc().toString() );
        return( desc.toString() );
    }
    
    public void setId( String id ) throws DominoTagException { i_id = idValue( id, "id"); }
    public void setUser( String user ){ i_data.setUser( user ); }
    public void setPassword( String password ){ i_data.setPassword( password );}
    public void setHost( String host ){ i_data.setHost( host );}
    public Session getSession(){ return( i_data.getSession() ); }

    /**
     * The id attribute is set after init, so it holds the session that init published.
     * EVAL_BODY_INCLUDE lets the nested content run while the session is open.
     */
    public int  dominoStartTag() throws JspException
    {
        i_data.init();
        if( i_id != null ) {
            pageContext.setAttribute( i_id, i_data.getSession() );
        }
        return( EVAL_BODY_INCLUDE );
    }      
    public int dominoEndTag() throws JspException
    {
        i_data.term();
        return( EVAL_PAGE );
    }

    public String  getDuration()
    {
        return( i_data.getDuration() );
    }
    public void    setDuration( String d )
    {
        i_data.setDuration( d );
    }
    public String  getSessionmgrkey()
    {
        return( i_data.getSessionMgrKey() );
    }
    public void    setSessionmgrkey( String k )
    {
        i_data.setSessionMgrKey( k );
    }
    public void    setSsl( String s )
    {
        i_data.setSSL( s );
    }
    protected void    onTagInit()
    {
        super.onTagInit();
        i_id = null;
        // Every setter forwards to i_data, so onTagInit must run before any attribute setter is
        // called.
        setData( new SessionData() );
        i_data = (SessionData) getData();
    }


    protected void onTagTerm()
    {
         // The isInitialized check stops a second term when dominoEndTag has already released the
         // session.
         if( i_data != null && i_data.isInitialized() )
             i_data.term();
        i_data = null; 
        super.onTagTerm();
    }
    public String getDojkey( )
    {
        return(  i_data.getDojkey() );
    }
    public void    setDojkey( String key )
    {
          i_data.setDojkey( key );
    }
    
    public String getHelpercontext()
    {
        return( i_data.getHelpercontext() );
    }
    public void setHelpercontext( String s )
    {
        i_data.setHelpercontext( s );
    }
}
