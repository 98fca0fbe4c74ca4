package lotus.domino.taglib;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Base of the tags. It implements Tag itself and routes the container callbacks to dominoStartTag
 * and dominoEndTag, replaying first any exception that an attribute setter logged. onTagInit runs
 * in setPageContext, before the container calls the attribute setters, and onTagTerm runs after
 * the end tag, so a pooled handler starts every use from its declared defaults.
 */
public abstract class DominoTag
    implements Tag
{

    protected DominoTag()
    {
    }

    protected abstract String getShortName();

    protected String getDebugDesc()
    {
        return getShortName();
    }

    public void setPageContext(PageContext pageContext)
    {
        this.pageContext = pageContext;
        i_nameSpace = ContainerAdapterAccess.encodeNS("", pageContext);
        onTagInit();
        i_termPending = true;
    }

    public void setParent(Tag parent)
    {
        i_parent = parent;
    }

    public Tag getParent()
    {
        return i_parent;
    }

    /**
     * A pending exception is handled and cleared in place of running dominoStartTag. After an
     * inline failure the hook is skipped and the body with it.
     */
    public int doStartTag()
        throws JspException
    {
        if(i_debug)
            println(getDebugDesc());
        return callback(true);
    }

    /**
     * Like doStartTag, then onTagTerm runs whatever happened.
     */
    public int doEndTag()
        throws JspException
    {
        try
        {
            return callback(false);
        }
        finally
        {
            onTagTerm();
        }
    }

    private int callback(boolean start)
        throws JspException
    {
        int rc = start ? SKIP_BODY : EVAL_PAGE;
        if(i_currentException == null)
            try
            {
                i_inTryBlock = true;
                if(!i_hadInlineException)
                    rc = start ? dominoStartTag() : dominoEndTag();
            }
            catch(JspException je)
            {
                handleException(je);
            }
            finally
            {
                i_inTryBlock = false;
            }
        else
        {
            JspException je = i_currentException;
            i_currentException = null;
            handleException(je);
        }
        return rc;
    }

    /**
     * The container calls this when it drops the handler, also after an exception stopped the
     * page before the end tag; onTagTerm then still runs once.
     */
    public void release()
    {
        if(i_termPending)
            onTagTerm();
        pageContext = null;
        i_parent = null;
    }

    public int dominoStartTag()
        throws JspException
    {
        return EVAL_BODY_INCLUDE;
    }

    public int dominoEndTag()
        throws JspException
    {
        return EVAL_PAGE;
    }

    protected void onTagInit()
    {
        i_debug = false;
        i_locale = null;
        i_timeZone = null;
        i_onFailure = null;
        i_currentException = null;
        i_inTryBlock = false;
        i_hadInlineException = false;
        i_tagData = null;
    }

    protected void onTagTerm()
    {
        i_termPending = false;
        i_currentException = null;
        i_hadInlineException = false;
        i_tagData = null;
    }

    public void setDebug(String debug)
        throws DominoTagException
    {
        if(debug != null)
            i_debug = boolValue(debug, "debug");
    }

    public void setLocale(String locale)
    {
        i_locale = locale;
    }

    public void setTimezone(String timeZone)
    {
        i_timeZone = timeZone;
    }

    /**
     * "exception" (the default) lets a failure end the page, "inline" writes its message into
     * the page in place of the tag and goes on, "ignore" drops it silently and goes on.
     */
    public void setOnfailure(String onFailure)
    {
        i_onFailure = onFailure;
    }

    public Data getData()
    {
        return i_tagData;
    }

    public void setData(Data data)
    {
        i_tagData = data;
        data.setTag(this);
    }

    public PageContext getPageContext()
    {
        return pageContext;
    }

    public boolean getDebug()
    {
        return i_debug;
    }

    public String getNamespace()
    {
        return i_nameSpace;
    }

    protected JspWriter getOut()
    {
        return pageContext.getOut();
    }

    public void println(String message)
    {
        if(i_debug)
            System.out.println(message);
    }

    public void trace(String message)
    {
        if(i_debug)
            Dbg.trace(message);
    }

    public void print(NotesException e)
    {
        if(i_debug)
        {
            System.out.println("NOTES EXCEPTION: (" + e.id + ") " + e.text);
            e.printStackTrace(System.out);
        }
    }

    public void logException(NotesException ne)
        throws DominoTagException
    {
        log(new DominoTagException(ne));
    }

    public void logException(Exception e)
        throws DominoTagException
    {
        log(e instanceof DominoTagException ? (DominoTagException)e : new DominoTagException(e));
    }

    public void logException(String key)
        throws DominoTagException
    {
        log(key, Resource.getString(resolveLocale(), key));
    }

    public void logException(String key, Object p1)
        throws DominoTagException
    {
        log(key, Resource.getString(resolveLocale(), key, p1));
    }

    public void logException(String key, Object p1, Object p2)
        throws DominoTagException
    {
        log(key, Resource.getString(resolveLocale(), key, p1, p2));
    }

    public void logException(String key, Object p1, Object p2, Object p3)
        throws DominoTagException
    {
        log(key, Resource.getString(resolveLocale(), key, p1, p2, p3));
    }

    public void logException(String key, Object p1, Object p2, Object p3, Object p4)
        throws DominoTagException
    {
        log(key, Resource.getString(resolveLocale(), key, p1, p2, p3, p4));
    }

    private void log(String key, String message)
        throws DominoTagException
    {
        log(new DominoTagException(Resource.mapKeyToExceptionId(key), message));
    }

    /**
     * Inside a container callback the exception is thrown. Outside one, for example in an
     * attribute setter, it is kept (the first one wins) and replayed by the next callback, and
     * this returns.
     */
    private void log(DominoTagException e)
        throws DominoTagException
    {
        if(i_inTryBlock)
            throw e;
        if(i_currentException == null)
            i_currentException = e;
    }

    /**
     * Applies the onfailure setting (attribute, else resolve index 10). Any value other than
     * "inline" and "ignore" rethrows.
     */
    protected void handleException(JspException je)
        throws JspException
    {
        String mode = resolve(Names.ONFAILURE, i_onFailure);
        if("inline".equalsIgnoreCase(mode))
        {
            i_hadInlineException = true;
            try
            {
                getOut().print(HTML.escapeBody(je.getMessage()));
            }
            catch(IOException e)
            {
                throw new DominoTagException(e);
            }
        } else
        if("ignore".equalsIgnoreCase(mode))
            i_hadInlineException = true;
        else
            throw je;
    }

    private void invalid(String key, String attrName, String value)
        throws DominoTagException
    {
        logException(key, attrName, getShortName(), value);
    }

    /**
     * true, yes, 1 and on are true; false, no, 0 and off are false, in any case.
     */
    public boolean boolValue(String value, String attrName)
        throws DominoTagException
    {
        if(Util.boolValue(value))
            return true;
        if(!value.equalsIgnoreCase("false") && !value.equalsIgnoreCase("no") && !value.equals("0") && !value.equalsIgnoreCase("off"))
            logException("err.invalid_attribute_value", attrName, getShortName(), "true, false", value);
        return false;
    }

    public int intValue(String value, String attrName)
        throws DominoTagException
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch(NumberFormatException e)
        {
            invalid("err.invalid_attribute_int", attrName, value);
        }
        return 0;
    }

    public double doubleValue(String value, String attrName)
        throws DominoTagException
    {
        try
        {
            return Double.parseDouble(value.trim());
        }
        catch(NumberFormatException e)
        {
            invalid("err.invalid_attribute_number", attrName, value);
        }
        return 0.0D;
    }

    /**
     * Parsed through the session with the tag's locale and time zone.
     */
    public DateTime dateValue(String value, String attrName)
        throws DominoTagException
    {
        DateTime dt = null;
        Session s = getSession();
        if(s == null)
        {
            logException("err.invalid_context", getShortName(), "domino:session");
            return null;
        }
        try
        {
            dt = Util.datetimeValue(s, value, resolveLocale(), resolveTimeZone());
        }
        catch(NotesException ne)
        {
            logException(ne);
        }
        if(dt == null)
            invalid("err.invalid_attribute_date", attrName, value);
        return dt;
    }

    /**
     * Key type codes: 1 string, 2 number, 3 date, 4 daterange.
     */
    public int typeValue(String value, String attrName)
        throws DominoTagException
    {
        String[] types = { "string", "number", "date", "daterange" };
        for(int i = 0; i < types.length; i++)
            if(types[i].equalsIgnoreCase(value.trim()))
                return i + 1;
        logException("err.invalid_attribute_value", attrName, getShortName(), "string, number, date, daterange", value);
        return 1;
    }

    public boolean ascendingDirection(String value, String attrName)
        throws DominoTagException
    {
        if(value.equalsIgnoreCase("descending"))
            return false;
        if(!value.equalsIgnoreCase("ascending"))
            logException("err.invalid_attribute_value", attrName, getShortName(), "ascending, descending", value);
        return true;
    }

    /**
     * Names of scripting variables and page attributes must be Java identifiers.
     */
    public String idValue(String value, String attrName)
        throws DominoTagException
    {
        if(value == null || !Util.isValidJavaIdentifier(value))
        {
            invalid("err.invalid_attribute_id", attrName, value);
            return null;
        }
        return value;
    }

    /**
     * Names used in the generated HTML and script must be script identifiers for the browser.
     */
    public String nameValue(String value, String attrName)
        throws DominoTagException
    {
        if(value == null || !Util.isValidJavaScriptIdentifier(value, (HttpServletRequest)pageContext.getRequest()))
        {
            invalid("err.invalid_attribute_name", attrName, value);
            return null;
        }
        return value;
    }

    public void validateLimit(String attrName, int value, int lower)
        throws DominoTagException
    {
        if(value < lower)
            logException("err.invalid_attribute_range", attrName, getShortName(), String.valueOf(value), String.valueOf(lower));
    }

    /**
     * The value itself when given, else the preset, request or default value for the index.
     */
    public String resolve(int nameIndex, String value)
    {
        if(value == null)
            return Names.lookup(nameIndex, pageContext, i_nameSpace);
        // A preset wins over the given value: its init parameter, then its attribute from
        // application to page scope, in Names.lookup's order.
        String preset = pageContext.getServletContext().getInitParameter(Names.c_presets[nameIndex]);
        for(int scope = PageContext.APPLICATION_SCOPE; preset == null && scope >= PageContext.PAGE_SCOPE; scope--)
            preset = (String) pageContext.getAttribute(Names.c_presets[nameIndex], scope);
        return preset != null ? preset : value;
    }

    public Locale resolveLocale()
    {
        return Util.mapLocale(resolve(Names.LOCALE, i_locale), pageContext);
    }

    /**
     * Null (no time zone anywhere) means the default zone.
     */
    public TimeZone resolveTimeZone()
    {
        String tz = resolve(Names.TIMEZONE, i_timeZone);
        return tz == null ? null : TimeZone.getTimeZone(tz);
    }

    public String getRequestParameter(String name)
    {
        return getRequestParameter(pageContext.getRequest(), name);
    }

    public String getRequestParameter(ServletRequest request, String name)
    {
        return DominoCmd.getRequestParameter(pageContext, i_nameSpace, request, name);
    }

    /**
     * Request flags let the first tag of a page that does something tell later ones.
     */
    public boolean checkRequestFlag(String flag)
    {
        return pageContext.getAttribute(Attributes.REQUESTFLAGS + "." + flag, PageContext.REQUEST_SCOPE) != null;
    }

    public void setRequestFlag(String flag)
    {
        pageContext.setAttribute(Attributes.REQUESTFLAGS + "." + flag, Boolean.TRUE, PageContext.REQUEST_SCOPE);
    }

    public Object getSessionAttribute(String name)
    {
        return DominoCmd.getSessionAttribute(pageContext, i_nameSpace, pageContext.getSession(), name);
    }

    public void setSessionAttribute(String name, Object value)
    {
        DominoCmd.setSessionAttribute(pageContext, i_nameSpace, pageContext.getSession(), name, value);
    }

    /**
     * Walks up the parents of from and returns the first that is an instance of klass, which may
     * be an interface; null when there is none.
     */
    public static Tag findAncestorWithClass(Tag from, Class klass)
    {
        if(from == null || klass == null)
            return null;
        for(Tag t = from.getParent(); t != null; t = t.getParent())
            if(klass.isInstance(t))
                return t;
        return null;
    }

    private Tag ancestor(Class klass)
    {
        return findAncestorWithClass(this, klass);
    }

    public FormTag getFormTag()
    {
        return (FormTag)ancestor(FormTag.class);
    }

    public DocumentContext getDocumentContext()
    {
        DocumentContextSource src = (DocumentContextSource)ancestor(DocumentContextSource.class);
        return src == null ? null : src.getDocumentContext();
    }

    public DatabaseSource getDatabaseSource()
    {
        return (DatabaseSource)ancestor(DatabaseSource.class);
    }

    protected DocLoopSource getDocLoopSource()
    {
        return (DocLoopSource)ancestor(DocLoopSource.class);
    }

    public ViewLoopSource getViewLoopSource()
    {
        return (ViewLoopSource)ancestor(ViewLoopSource.class);
    }

    public LoopSource getLoopSource()
    {
        return (LoopSource)ancestor(LoopSource.class);
    }

    public ViewLoopTag getViewLoopTag()
    {
        return (ViewLoopTag)ancestor(ViewLoopTag.class);
    }

    public ViewTag getViewTag()
    {
        return (ViewTag)ancestor(ViewTag.class);
    }

    public SessionTag getSessionTag()
    {
        return (SessionTag)ancestor(SessionTag.class);
    }

    public ProfileDocumentTag getProfileDocumentTag()
    {
        return (ProfileDocumentTag)ancestor(ProfileDocumentTag.class);
    }

    public OptionTag getOptionTag()
    {
        return (OptionTag)ancestor(OptionTag.class);
    }

    public SelectTag getSelectTag()
    {
        return (SelectTag)ancestor(SelectTag.class);
    }

    public DbSelectTag getDbSelectTag()
    {
        return (DbSelectTag)ancestor(DbSelectTag.class);
    }

    /**
     * The enclosing session tag's data, else the session of the database this tag (when it is a
     * database source) or its nearest database source works in.
     */
    public SessionData getSessionData()
    {
        SessionTag st = getSessionTag();
        if(st != null)
            return (SessionData)st.getData();
        DatabaseSource ds = (this instanceof DatabaseSource) ? (DatabaseSource)this : getDatabaseSource();
        DbData db = ds == null ? null : ds.getDbData();
        return db == null ? null : db.getSessionData();
    }

    public Session getSession()
    {
        SessionData sd = getSessionData();
        return sd == null ? null : sd.getSession();
    }

    /**
     * Writes, once per page, the script the generated links and forms call: the <ns>DominoArgs
     * object with the preserved arguments, <ns>navSubmit(op), <ns>navPage(name, page) and
     * <ns>selfNavigate().
     */
    protected void generateSelfSubmitCode(PageContext pc, JspWriter out)
        throws IOException
    {
        String flag = "selfSubmit." + (i_nameSpace == null ? "" : i_nameSpace);
        if(checkRequestFlag(flag))
            return;
        setRequestFlag(flag);
        String ns = i_nameSpace == null ? "" : i_nameSpace;
        String uri = DominoCmd.getPageName(pc);
        out.println(HTML.scriptOpen());
        out.println("var " + ns + "DominoArgs = new Object();");
        DominoCmd.writePreserveList(pc, out);
        // The query string of the arguments the page carries on; DominoArgs keys and values are
        // already encoded.
        out.println("function " + ns + "DominoQuery() {");
        out.println("\tvar q = '';");
        out.println("\tfor (var k in " + ns + "DominoArgs) {");
        out.println("\t\tvar v = " + ns + "DominoArgs[k];");
        out.println("\t\tif (typeof v != 'object') v = [v];");
        out.println("\t\tfor (var i = 0; i < v.length; i++) q += (q == '' ? '?' : '&') + k + '=' + v[i];");
        out.println("\t}");
        out.println("\treturn q;");
        out.println("}");
        // Posts the page's form with the operation in its das_op field and the arguments on the
        // action.
        out.println("function " + ns + "navSubmit(op) {");
        out.println("\tvar f = " + ns + "DominoForm;");
        out.println("\tf.elements['" + ns + "das_op'].value = op;");
        out.println("\tf.action = '" + uri + "' + " + ns + "DominoQuery();");
        out.println("\tf.performSubmit();");
        out.println("}");
        // Requests the page again with the given page of the named page tag; next and prev count
        // from the page number shown, when the page tag published one.
        out.println("function " + ns + "navPage(name, page) {");
        out.println("\tvar shown = parseInt(" + ns + "DominoArgs[escape(name)]);");
        out.println("\t" + ns + "DominoArgs[escape(name)] = isNaN(shown) ? page : page == 'next' ? shown + 1 : page == 'prev' ? shown - 1 : page;");
        out.println("\tlocation.href = '" + uri + "' + " + ns + "DominoQuery();");
        out.println("}");
        // Requests the page again with the arguments: the form's inputs go along when there is a
        // form.
        out.println("function " + ns + "selfNavigate() {");
        out.println("\tif (typeof(" + ns + "DominoForm) == 'undefined') { location.href = '" + uri + "' + " + ns + "DominoQuery(); return; }");
        out.println("\tvar f = " + ns + "DominoForm;");
        out.println("\tf.action = '" + uri + "' + " + ns + "DominoQuery();");
        out.println("\tf.submit();");
        out.println("}");
        out.println(HTML.scriptClose());
    }

    protected PageContext pageContext;
    protected String i_nameSpace;
    protected boolean i_debug;
    protected String i_locale;
    protected String i_timeZone;
    protected String i_onFailure;
    protected JspException i_currentException;
    protected boolean i_inTryBlock;
    protected boolean i_hadInlineException;
    private Data i_tagData;
    private Tag i_parent;
    private boolean i_termPending;
}
