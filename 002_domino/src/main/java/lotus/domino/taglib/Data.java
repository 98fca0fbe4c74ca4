/*
 * Base for the data objects behind the taglib's tags. Each instance is bound to one DominoTag by
 * setTag, and its lookups are delegated to that tag: the page context, the enclosing session or
 * view data, the loop sources, name resolution and exception logging. Debug output is printed only
 * while i_debug is true. An optional DOJ key names an attribute from which getDOJ fetches a shared
 * object, looking in the request before the session.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.PageContext;

import lotus.domino.NotesException;

/**
 * Data is the base class for tag data. tags extend their behavior by implementing a subclass
 * of one of the data types.
 */

public class Data
{
    /**
     * Owning tag; setTag must run before any delegating method, since those dereference this field
     * directly.
     */
    protected DominoTag      i_thisTag       = null;
    protected boolean        i_debug         = false;
    /**
     * Changed only through setInitialized and read back by isInitialized.
     */
    protected boolean        i_initialized   = false;
    /**
     * Attribute name that getDOJ searches for; while it is null, getDOJ returns null without
     * touching the page context.
     */
    protected String 		 i_DOJKey        = null;        
    
    public void setDebug(boolean debug)
    {
        i_debug = debug;
    }
    
    public void setTag(DominoTag thisTag)
    {
        i_thisTag = thisTag;
        // A flag set earlier by setDebug is overwritten here, because the tag's own debug flag is
        // copied.
        i_debug   = i_thisTag.getDebug();
    }

	public PageContext getPageContext()
    {
        return i_thisTag.getPageContext();
    }

    public boolean isInitialized()
    {
        return i_initialized;
    }
    
    public void setInitialized(boolean init)
    {
        i_initialized = init;
    }
    
    public void print(String message)
	{
        if(i_debug==true)
        {
    		System.out.print(message);
        }
	}
    
    public void println(String message)
	{
        if(i_debug==true)
        {
            System.out.println(message);
        }
	}
    
    /**
     * Only when debugging, writes the Notes error id and text to standard output, followed by the
     * stack trace.
     */
    public void print(NotesException e)
	{
        if(i_debug==true)
        {
            System.out.println("NOTES EXCEPTION: ("+e.id+") "+e.text);
            e.printStackTrace(System.out);
        }
	}

    public void trace(String message)
	{
        if(i_debug==true)
	    {
	    	Dbg.trace(message);
	    }
	}
    
    /**
     * Returns null when there is no enclosing session tag; otherwise that tag's data is cast, so
     * it must hold a SessionData.
     */
    protected SessionData getSessionData()
    {
        SessionData sessionData = null;
        SessionTag sessionTag   = i_thisTag.getSessionTag();
        if ( sessionTag != null )
        {
            sessionData = (SessionData) sessionTag.getData();    
        }
        return sessionData;
    }

    /**
     * Returns null when there is no enclosing view tag; otherwise that tag's data is cast, so it
     * must hold a ViewData.
     */
    protected ViewData getViewData()
    {
        ViewData viewData = null;
        ViewTag viewTag   = i_thisTag.getViewTag();
        if ( viewTag != null )
        {
            viewData = (ViewData) viewTag.getData();    
        }
        return viewData;
    }
    
    protected ViewLoopSource getViewLoopSource()
    {
        return i_thisTag.getViewLoopSource();

    }

    protected DocLoopSource getDocLoopSource()
    {
        return i_thisTag.getDocLoopSource();

    }
    
    public void logException(NotesException ne) throws DominoTagException
    {
        i_thisTag.logException(ne);
    }

    public void logException(Exception e) throws DominoTagException
    {
        i_thisTag.logException(e);
    }

    public void logException(String errKey) throws DominoTagException
    {
        i_thisTag.logException(errKey);
    }

    public void logException(String errKey, Object p1) throws DominoTagException
    {
        i_thisTag.logException(errKey,p1);
    }

    public void logException(String errKey, Object p1, Object p2) throws DominoTagException
    {
        i_thisTag.logException(errKey,p1,p2);
    }

    public void logException(String errKey, Object p1, Object p2, Object p3) throws DominoTagException
    {
        i_thisTag.logException(errKey,p1,p2,p3);
    }

    public void logException(String errKey, Object p1, Object p2, Object p3, Object p4) throws DominoTagException
    {
        i_thisTag.logException(errKey,p1,p2,p3,p4);
    }

	/**
	 * Passes the name index and raw value unchanged to the owning tag's resolve and returns its
	 * answer.
	 */
	public String resolve(int nameIndex, String value)
	{
	    return i_thisTag.resolve( nameIndex, value );
	}
    
    /** dojkey accessor */
    public String getDojkey() {
        return i_DOJKey;
    }
    
    /**
     * allow the dojkey value to be set
     * 
     * @param dojkey the key the DOJ is stored under in the request or session
     */
    public void setDojkey(String dojkey) {
            i_DOJKey = dojkey;
    }
    
    /**
     * look up the DOJ under the dojkey, first in the request, then in the session
     */
    public Object getDOJ() {
            Object doj = null;
            PageContext pc = null;
            
            // A request attribute takes precedence over a session attribute of the same name; if
            // neither scope holds one, null is returned.
            if (i_DOJKey != null) {
                    pc = getPageContext();
                    doj = pc.getRequest().getAttribute(i_DOJKey);
                    if (doj == null) {
                        doj = pc.getSession().getAttribute(i_DOJKey);
                    }
            }
            return doj;
    }    
}
