/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/** Sessions with the stand-in: no sign-in and no network; the user name given becomes the session's user. */
public class NotesFactory {
    public static Session createSession() throws NotesException {
        return new Session("", null);
    }

    public static Session createSession(String host, ServletRequest request) throws NotesException {
        return new Session(host, webUser(request));
    }

    public static Session createSession(String host, String user, String password) throws NotesException {
        return new Session(host, user);
    }

    public static Session createSession(String host, String[] args, ServletRequest request) throws NotesException {
        return new Session(host, webUser(request));
    }

    public static Session createSession(String host, String[] args, String user, String password) throws NotesException {
        return new Session(host, user);
    }

    /** The IOR text names the stand-in's host after '@', e.g. "IOR:stand-in@127.0.0.1". */
    public static Session createSessionWithIOR(String ior, String user, String password) throws NotesException {
        if (ior == null || !ior.startsWith("IOR:"))
            throw new NotesException(4616, "Not an IOR: " + ior);
        return new Session(ior.substring(ior.indexOf('@') + 1), user);
    }

    /** The request's authenticated user, or null (Anonymous). */
    private static String webUser(ServletRequest r) {
        if (!(r instanceof HttpServletRequest))
            return null;
        HttpServletRequest h = (HttpServletRequest) r;
        return h.getRemoteUser() != null ? h.getRemoteUser() : h.getUserPrincipal() != null ? h.getUserPrincipal().getName() : null;
    }
}
