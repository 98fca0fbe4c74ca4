/*
 * Looks up named configuration values, such as database name, server, bundle or locale, identified
 * by the int constants DBNAME through SESSIONHELPER. Each constant indexes parallel tables:
 * c_name_map, the default keys c_defaults and the preset keys c_presets. c_params is derived from
 * c_defaults when the class loads. lookup searches init parameters, scoped attributes and request
 * parameters in a fixed order, so a preset beats a request parameter and a default applies only
 * when the request supplies none.
 */
package lotus.domino.taglib;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;

public class Names {
    public static final int DBNAME = 0;
    public static final int DBSERVER = 1;
    public static final int VIEWNAME = 2;
    public static final int UNID = 3;
    public static final int RESPONSETO = 4;
    public static final int HOST = 5;
    public static final int BUNDLE = 6;
    public static final int USER = 7;
    public static final int PASSWORD = 8;
    public static final int LOCALE = 9;
    public static final int ONFAILURE = 10;
    public static final int TIMEZONE = 11;
    public static final int STSERVER = 12;
    public static final int PROFILE = 13;
    public static final int SESSIONDURATION = 14;
    public static final int SESSIONMGRKEY = 15;
    public static final int SSL = 16;
    public static final int SESSIONHELPER = 17;
    /**
     * Highest valid index; lookup rejects any name above it. A new constant needs this raised and
     * an entry at the same index in every table.
     */
    private static final int LAST = 17;
    // Names of the values above, by index.
    //
    static String[] c_name_map = {
        "DBNAME",
        "DBSERVER",
        "VIEWNAME",
        "UNID",
        "RESPONSETO",
        "HOST",
        "BUNDLE",
        "USER",
        "PASSWORD",
        "LOCALE",
        "ONFAILURE",
        "TIMEZONE",
        "STSERVER",
        "PROFILE",
        "SESSIONDURATION",
        "SESSIONMGRKEY",
        "SSL",
        "SESSIONHELPER",
    };

    /**
     * Default keys, checked at steps 4 and 5 of lookup; the BUNDLE entry ends in msgbundle rather
     * than bundle.
     */
    static String[] c_defaults = {
        "lotus.domino.default.dbname",
        "lotus.domino.default.dbserver",
        "lotus.domino.default.viewname",
        "lotus.domino.default.unid",
        "lotus.domino.default.responseto",
        "lotus.domino.default.host",
        "lotus.domino.default.msgbundle",
        "lotus.domino.default.user",
        "lotus.domino.default.password",
        "lotus.domino.default.locale",
        "lotus.domino.default.onfailure",
        "lotus.domino.default.timezone",
        "lotus.domino.default.stserver",
        "lotus.domino.default.profile",
        "lotus.domino.default.sessionduration",
        "lotus.domino.default.sessionmgrkey",
        "lotus.domino.default.ssl",
        "lotus.domino.default.sessionhelper",
    };

    /**
     * Preset keys, checked first in lookup, so they override request parameters and defaults
     * alike.
     */
    static String[] c_presets = {
        "lotus.domino.preset.dbname",
        "lotus.domino.preset.dbserver",
        "lotus.domino.preset.viewname",
        "lotus.domino.preset.unid",
        "lotus.domino.preset.responseto",
        "lotus.domino.preset.host",
        "lotus.domino.preset.msgbundle",
        "lotus.domino.preset.user",
        "lotus.domino.preset.password",
        "lotus.domino.preset.locale",
        "lotus.domino.preset.onfailure",
        "lotus.domino.preset.timezone",
        "lotus.domino.preset.stserver",
        "lotus.domino.preset.profile",
        "lotus.domino.preset.sessionduration",
        "lotus.domino.preset.sessionmgrkey",
        "lotus.domino.preset.ssl",
        "lotus.domino.preset.sessionhelper",
    };

    /**
     * Sized from c_defaults so the indexes line up with the name constants.
     */
    static String[] c_params = new String[c_defaults.length];

    static {
        for (int i = 0; i < c_defaults.length; i++) {
            // The request parameter name is the text after the last dot:
            // lotus.domino.default.msgbundle gives msgbundle, and lotus.domino.default.dbname
            // gives dbname. A key with no dot would give a null parameter name.
            int dot = c_defaults[i].lastIndexOf('.');
            if (dot >= 0) {
                c_params[i] = c_defaults[i].substring(dot + 1);
            } else {
                c_params[i] = null;
            }
        }
    }

    //
    // This method will look for name's value in the following order:
    //
    // 1. Servlet engine init parameter named by the preset key
    // 2. preset key attribute in application, session, request and page scope
    // 3. request parameter named by the last part of the default key
    // 4. default key attribute in application, session, request and page scope
    // 5. Servlet engine init parameter named by the default key
    //
    // returns null if no value is found
    //
    public static String lookup(int name, PageContext pageContext, String desc) {
        String value;
        Dbg.dbgAssert(name >= DBNAME && name <= LAST && pageContext != null);

        // Whatever the assertion does, this check returns null for an out-of-range name or a
        // missing pageContext before any table is indexed.
        if (name < DBNAME || name > LAST || pageContext == null) {
            return null;
        }

        // Preset init parameter and attributes (#1, #2)
        //
        String presetKey = c_presets[name];
        ServletContext appScope = pageContext.getServletContext();
        value = appScope.getInitParameter(presetKey);
        if (value != null) {
            return value;
        }
        // Preset attributes are searched in application, session, request, page order, and the
        // first non-null value wins. The cast expects any attribute under these keys to be a
        // String.
        value = (String) pageContext.getAttribute(presetKey, PageContext.APPLICATION_SCOPE);
        if (value != null) {
            return value;
        }
        value = (String) pageContext.getAttribute(presetKey, PageContext.SESSION_SCOPE);
        if (value != null) {
            return value;
        }
        value = (String) pageContext.getAttribute(presetKey, PageContext.REQUEST_SCOPE);
        if (value != null) {
            return value;
        }
        value = (String) pageContext.getAttribute(presetKey, PageContext.PAGE_SCOPE);
        if (value != null) {
            return value;
        }

        // Now try to get the request parameter (#3)
        //
        String param = c_params[name];
        ServletRequest request = pageContext.getRequest();
        // Skipped when the page has no request; a request parameter outranks every default
        // attribute and the default init parameter.
        if (request != null) {
            value = DominoCmd.getRequestParameter(pageContext, desc, request, param);
            if (value != null) {
                return value;
            }
        }

        // See if there's a default attribute (#4)
        //
        String defaultKey = c_defaults[name];

        // Default attributes use the same application, session, request, page order as the
        // presets.
        value = (String) pageContext.getAttribute(defaultKey, PageContext.APPLICATION_SCOPE);
        if (value != null) {
            return value;
        }
        value = (String) pageContext.getAttribute(defaultKey, PageContext.SESSION_SCOPE);
        if (value != null) {
            return value;
        }
        value = (String) pageContext.getAttribute(defaultKey, PageContext.REQUEST_SCOPE);
        if (value != null) {
            return value;
        }
        value = (String) pageContext.getAttribute(defaultKey, PageContext.PAGE_SCOPE);
        if (value != null) {
            return value;
        }

        // Finally the default init parameter (#5)
        value = appScope.getInitParameter(defaultKey);
        // The default init parameter has the lowest precedence; if it is absent too, the result is
        // null.
        if (value != null) {
            return value;
        }

        return value;
    }

}
