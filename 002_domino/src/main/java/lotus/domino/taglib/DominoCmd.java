/*
 * Static helpers that carry preserved arguments and selected request parameters from one page to
 * the next, plus namespace-scoped access to request parameters and session attributes.
 * addPreserveValue(s) store values in a Hashtable kept under Attributes.PRESERVE.
 * writePreserveList emits them as JavaScript assignments into DominoArgs, and
 * addPreserveListToParams prepends them to a Param list. Both then add each name in Names.c_params
 * that was not preserved, reading its request parameter first under the namespace prefix from
 * ContainerAdapterAccess.encodeNS. A scoped name is that prefix followed by the name.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class DominoCmd
{

    public DominoCmd()
    {
    }

    public static String getPageName(PageContext context)
    {
        return ContainerAdapterAccess.createURI(null, context);
    }

    /**
     * Prints one line per key. For example, key "sort" with values {"a b"} gives
     * DominoArgs[escape('sort')]=escape('a+b'); and values {"x", null, "y"} give
     * DominoArgs[escape('sort')]= new Array(escape('x'),escape('y')); each line is prefixed by the
     * namespace when it is not null. Keys are written as they are, without encoding.
     */
    public static void writePreserveList(PageContext context, JspWriter out)
        throws IOException
    {
        String ns = ContainerAdapterAccess.encodeNS("", context);
        // Preserved arguments are held in a request-scope Hashtable that maps names to String
        // arrays.
        Hashtable preserveArgs = (Hashtable)context.getAttribute(Attributes.PRESERVE, PageContext.REQUEST_SCOPE);
        HashSet already = new HashSet();
        // unid is marked as written from the start, so neither a preserved nor a request unid gets
        // a line here.
        already.add("unid");
        DomStringBuffer line = new DomStringBuffer();
        if(preserveArgs != null)
        {
            Enumeration e = preserveArgs.keys();
            do
            {
                if(!e.hasMoreElements())
                    break;
                String key = (String)e.nextElement();
                // Hashtable keys are unique, so this check only filters out unid.
                if(!already.contains(key))
                {
                    already.add(key);
                    String values[] = (String[])preserveArgs.get(key);
                    // A null or empty array writes nothing, and a single null value writes
                    // nothing. An array of two or more values that are all null still writes an
                    // empty new Array().
                    if(values != null && values.length >= 1)
                    {
                        if(values.length == 1)
                        {
                            if(values[0] != null)
                            {
                                if(ns != null)
                                    line.append(ns);
                                line.append("DominoArgs[escape('");
                                line.append(key);
                                line.append("')]=escape('");
                                line.append(URLEncoder.encode(values[0]));
                                line.append("');");
                                // The full contents are printed, then the buffer is emptied so the
                                // next key starts a fresh line.
                                out.println(line.substring(0, line.length()));
                                line.setLength(0);
                            }
                        } else
                        {
                            if(ns != null)
                                line.append(ns);
                            line.append("DominoArgs[escape('");
                            line.append(key);
                            line.append("')]= new Array(");
                            boolean first = true;
                            for(int i = 0; i < values.length; i++)
                                if(values[i] != null)
                                {
                                    if(first)
                                        first = false;
                                    else
                                        line.append(',');
                                    line.append("escape('");
                                    line.append(URLEncoder.encode(values[i]));
                                    line.append("')");
                                }

                            line.append(");");
                            out.println(line.substring(0, line.length()));
                            line.setLength(0);
                        }
                    }
                }
            } while(true);
        }
        ServletRequest request = context.getRequest();
        // Each base name not already written is looked up in the request; only non-null values are
        // written, using the single-value format.
        String base[] = Names.c_params;
        for(int i = 0; i < base.length; i++)
        {
            String key = base[i];
            if(!already.contains(key))
            {
                String value = getRequestParameter(context, ns, request, key);
                if(value != null)
                {
                    if(ns != null)
                        line.append(ns);
                    line.append("DominoArgs[escape('");
                    line.append(key);
                    line.append("')]=escape('");
                    line.append(URLEncoder.encode(value));
                    line.append("');");
                    out.println(line.substring(0, line.length()));
                    line.setLength(0);
                }
            }
        }

    }

    /**
     * Every preserved entry becomes a Param, including unid, with one Param per non-null value.
     * already only filters the request-parameter pass that follows. Returns the list with them added.
     */
    public static Param addPreserveListToParams(Param argsList, PageContext context)
    {
        String ns = ContainerAdapterAccess.encodeNS("", context);
        Hashtable preserveArgs = (Hashtable)context.getAttribute(Attributes.PRESERVE, PageContext.REQUEST_SCOPE);
        HashSet already = new HashSet();
        already.add("unid");
        ServletRequest request = context.getRequest();
        if(preserveArgs != null)
        {
            Enumeration e = preserveArgs.keys();
            do
            {
                if(!e.hasMoreElements())
                    break;
                String key = (String)e.nextElement();
                // The key is recorded before the null check, so a preserved key with a null array
                // still blocks the request value for that name below.
                already.add(key);
                String values[] = (String[])preserveArgs.get(key);
                if(values == null)
                    continue;
                for(int i = 0; i < values.length; i++)
                {
                    Dbg.trace("value of " + key + " = " + values[i]);
                    if(values[i] != null)
                        argsList = new Param(key, URLEncoder.encode(values[i]), argsList);
                }

            } while(true);
        }
        String base[] = Names.c_params;
        for(int i = 0; i < base.length; i++)
        {
            String key = base[i];
            if(!already.contains(key))
            {
                String value = getRequestParameter(context, ns, request, key);
                if(value != null)
                    argsList = new Param(key, URLEncoder.encode(value), argsList);
            }
        }
        return argsList;
    }

    public static void addPreserveValue(PageContext context, String name, String value)
    {
        addPreserveValue(context, name, value, PageContext.REQUEST_SCOPE);
    }

    public static void addPreserveValue(PageContext context, String name, String value, int scope)
    {
        String values[] = {
            value
        };
        addPreserveValues(context, name, values, scope);
    }

    public static void addPreserveValues(PageContext context, String name, String values[])
    {
        addPreserveValues(context, name, values, PageContext.REQUEST_SCOPE);
    }

    /**
     * put replaces any earlier array for the name, so repeated calls keep only the last values.
     */
    public static void addPreserveValues(PageContext context, String name, String values[], int scope)
    {
        ContainerAdapterAccess.encodeNS("", context);
        // The table is looked up, and created when missing, in the given scope.
        Hashtable preserveArgs = (Hashtable)context.getAttribute(Attributes.PRESERVE, scope);
        if(preserveArgs == null)
        {
            preserveArgs = new Hashtable();
            context.setAttribute(Attributes.PRESERVE, preserveArgs, scope);
        }
        preserveArgs.put(name, values);
    }

    /**
     * Only the request-scope table is checked, so values added under another scope are not seen
     * here.
     */
    public static boolean hasPreserveValue(PageContext context, String name)
    {
        boolean ret = false;
        ContainerAdapterAccess.encodeNS("", context);
        Hashtable preserveArgs = (Hashtable)context.getAttribute(Attributes.PRESERVE, PageContext.REQUEST_SCOPE);
        if(preserveArgs != null)
            ret = preserveArgs.containsKey(name);
        return ret;
    }

    /**
     * Returns null when context is null, the bare name when ns is null, and otherwise ns followed
     * by name; for example, ns "p1_" and name "sort" give "p1_sort".
     */
    protected static String makeScopedName(PageContext context, String ns, String name)
    {
        if(context != null)
            if(ns != null)
            {
                DomStringBuffer line = new DomStringBuffer();
                line.append(ns);
                line.append(name);
                return line.toString();
            } else
            {
                return name;
            }
        return null;
    }

    /**
     * Tries the scoped name first and then, when a namespace is set, the bare name; the first
     * non-null value is URL-decoded. With a null context the key is null and nothing is looked up.
     */
    public static String getRequestParameter(PageContext context, String ns, ServletRequest request, String name)
    {
        String key = makeScopedName(context, ns, name);
        if(key != null)
        {
            String value = request.getParameter(key);
            if(value != null)
                return URLDecoder.decode(value);
            if(ns != null)
            {
                value = request.getParameter(name);
                if(value != null)
                    return URLDecoder.decode(value);
            }
        }
        return null;
    }

    /**
     * The session helpers use the same scoped name as request parameters, so an attribute set
     * under one namespace is not visible under another.
     */
    public static void removeSessionAttribute(PageContext context, String ns, HttpSession session, String name)
    {
        String scopedname = makeScopedName(context, ns, name);
        session.removeAttribute(scopedname);
    }

    public static Object getSessionAttribute(PageContext context, String ns, HttpSession session, String name)
    {
        String scopedname = makeScopedName(context, ns, name);
        return session.getAttribute(scopedname);
    }

    public static void setSessionAttribute(PageContext context, String ns, HttpSession session, String name, Object value)
    {
        String scopedname = makeScopedName(context, ns, name);
        session.setAttribute(scopedname, value);
    }

    /**
     * Unlike getRequestParameter, only the scoped name is tried, and the values are returned
     * without decoding.
     */
    public static String[] getRequestParameterValues(PageContext context, String ns, ServletRequest request, String name)
    {
        String scopedname = makeScopedName(context, ns, name);
        String values[] = null;
        if(scopedname != null)
            values = request.getParameterValues(scopedname);
        return values;
    }
}
