/*
 * Streams one file attachment of a document to the HTTP response. init runs the parent setup and,
 * only when that succeeds, reads the attachment name from the "filename" request parameter.
 * userHasAccess decides from the ACL level whether the action may run. processAction copies the
 * attachment's bytes to the response output stream in 1024-byte chunks, using i_doc and i_msess
 * from the parent class.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import lotus.domino.ACL;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesException;

public class DownloadAction extends ServletAction
{

    public DownloadAction()
    {
        i_fileName = null;
    }

    public boolean init(HashMap restrictions, HttpSession session, HttpServletRequest request, boolean debug, ServletContext application)
        throws NotesException, JspException, IOException
    {
        boolean result = super.init(restrictions, session, request, debug, application);
        if(result)
            i_fileName = DCTServlet.getRequestParameter(request, "filename");
        return result;
    }

    public boolean userHasAccess(int protectionLevel)
    {
        boolean allow = false;
        // Depositor to manager are allowed. Every other value, such as no access, is refused.
        switch(protectionLevel)
        {
        case ACL.LEVEL_DEPOSITOR:
        case ACL.LEVEL_READER:
        case ACL.LEVEL_AUTHOR:
        case ACL.LEVEL_EDITOR:
        case ACL.LEVEL_DESIGNER:
        case ACL.LEVEL_MANAGER:
            allow = true;
            break;
        }
        return allow;
    }

    /**
     * Returns false on any I/O, Notes or other exception; these are traced or printed rather than
     * rethrown, and bytes already written stay in the response.
     */
    public boolean processAction(HttpServletResponse res)
    {
        boolean success = true;
        try
        {
            ServletOutputStream out = res.getOutputStream();
            trace("trying to download an attachment..." + i_fileName);
            EmbeddedObject eo = i_doc.getAttachment(i_fileName);
            // Only an attached file (EMBED_ATTACHMENT) is streamed. Any other type sends no data
            // and still returns success.
            if(eo.getType() == EmbeddedObject.EMBED_ATTACHMENT)
            {
                InputStream in = eo.getInputStream();
                int srcFilelen = eo.getFileSize();
                int chunk = 1024;
                int totalread = 0;
                byte buf[] = new byte[chunk];
                try
                {
                    // Reads until read returns -1, and each write covers only the bytesRead bytes.
                    // A 2500-byte file is copied as 1024, 1024 and 452 bytes.
                    do
                    {
                        int bytesRead = in.read(buf, 0, chunk);
                        if(bytesRead == -1)
                            break;
                        out.write(buf, 0, bytesRead);
                        totalread += bytesRead;
                    } while(true);
                }
                finally
                {
                    // The stream is closed even when a write fails; that exception then reaches
                    // the catches below.
                    in.close();
                }
                trace("total bytes read from the document " + totalread);
                trace("total bytes I expect  the document " + eo.getFileSize());
            }
            // Reached for every embedded-object type, so non-attachment objects are recycled too.
            i_msess.recycleThis(eo);
        }
        catch(IOException e)
        {
            trace(e.getMessage());
            success = false;
        }
        catch(NotesException ne)
        {
            ne.printStackTrace();
            trace("NOTES EXCEPTION: (" + ne.id + ") " + ne.text);
            trace("download failed!!!");
            success = false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public String getOperation()
    {
        return "Attachment Download";
    }

    String i_fileName;
}
