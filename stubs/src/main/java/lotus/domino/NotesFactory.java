/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/** Sessions with the stand-in: no sign-in and no network; the user name given becomes the session's user. */
public class NotesFactory {
    public static Session createSession() throws NotesException {
        return new Session("", null);
    }

    public static Session createSession(String a, ServletRequest b) throws NotesException {
        return new Session(a, webUser(b));
    }

    public static Session createSession(String a, String b, String c) throws NotesException {
        return new Session(a, b);
    }

    public static Session createSession(String a, String[] b, ServletRequest c) throws NotesException {
        return new Session(a, webUser(c));
    }

    public static Session createSession(String a, String[] b, String c, String d) throws NotesException {
        return new Session(a, c);
    }

    /** The IOR text names the stand-in's host after '@', e.g. "IOR:stand-in@127.0.0.1". */
    public static Session createSessionWithIOR(String a, String b, String c) throws NotesException {
        if (a == null || !a.startsWith("IOR:"))
            throw new NotesException(4616, "Not an IOR: " + a);
        return new Session(a.substring(a.indexOf('@') + 1), b);
    }

    /** The request's authenticated user, or null (Anonymous). */
    private static String webUser(ServletRequest r) {
        if (!(r instanceof HttpServletRequest))
            return null;
        HttpServletRequest h = (HttpServletRequest) r;
        return h.getRemoteUser() != null ? h.getRemoteUser() : h.getUserPrincipal() != null ? h.getUserPrincipal().getName() : null;
    }
}
