/*
 * A JspException that carries a numeric id from DominoTagErrors, a copy of its message in text,
 * and optionally the exception it wraps, so callers can inspect an underlying NotesException.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import lotus.domino.NotesException;

public class DominoTagException extends JspException
{

    public DominoTagException(int id, String text)
    {
        super(text);
        i_associatedException = null;
        this.id = id;
        this.text = text;
    }

    public DominoTagException(NotesException ne)
    {
        // The message is the resource text for "err.domino_error", then ": (", the Notes id, ") "
        // and the Notes text; id 12 with text "x" ends in ": (12) x".
        super(Resource.getString(null, "err.domino_error") + ": (" + ne.id + ") " + ne.text);
        i_associatedException = null;
        id = DominoTagErrors.DOMINO_ERROR;
        text = getMessage();
        i_associatedException = ne;
    }

    public DominoTagException(Exception e)
    {
        super(e.getMessage());
        i_associatedException = null;
        // IOException maps to IO_ERROR. Any other wrapped exception maps to JAVA_ERROR.
        if(e instanceof IOException)
            id = DominoTagErrors.IO_ERROR;
        else
            id = DominoTagErrors.JAVA_ERROR;
        text = getMessage();
        i_associatedException = e;
    }

    public Exception getException()
    {
        return i_associatedException;
    }

    /**
     * Returns null for exceptions built with the (int, String) constructor and for wrapped
     * non-Notes exceptions, so callers such as DocumentTag check for null.
     */
    public NotesException getNotesException()
    {
        if(i_associatedException instanceof NotesException)
            return (NotesException)i_associatedException;
        else
            return null;
    }

    public int id;
    public String text;
    private Exception i_associatedException;
}
