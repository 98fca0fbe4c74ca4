/*
 * Serves one MIME part of a document item as the HTTP response body. init reads the item name and
 * part id from request parameters, but only after the base class init succeeds. processAction then
 * fetches the item's MIME entity and passes it to outputMimeImage. That method walks the entity
 * tree depth-first until it finds a part whose Content-ID header contains the requested id, then
 * writes that part's bytes. Domino objects are released through i_msess.recycleThis once each is
 * finished with, and i_doc is cleared after processing.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import lotus.domino.ACL;
import lotus.domino.MIMEEntity;
import lotus.domino.MIMEHeader;
import lotus.domino.NotesException;
import lotus.domino.Stream;

/**
 * Servlet action that writes the MIME part of a document item whose
 * Content-ID matches the requested id to the response.
 */
public class MimeDownloadAction extends ServletAction {

    /**
     * Item name taken from the "item" request parameter; processAction uses it to fetch the
     * document's MIME entity.
     */
    String      i_itemName = null;
    /**
     * Part id taken from the "m" request parameter; it is matched as a substring of a part's
     * Content-ID value, so "abc" matches "<abc@host>".
     */
    String      i_mimeId = null;

    /* (non-Javadoc)
     * @see lotus.domino.taglib.ServletAction#init(java.util.HashMap, javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, boolean, javax.servlet.ServletContext)
     */
    public boolean init(
        HashMap htVals,
        HttpSession session,
        HttpServletRequest request,
        boolean validated,
        ServletContext ctx)
        throws NotesException, JspException, java.io.IOException {

        boolean ok = super.init(htVals, session, request, validated, ctx);

        // A failed base init stops here, so neither field is set and the action reports failure.
        if (!ok) {
            return false;
        }
        
        DCTServlet.getRequestParameter(request, "unid");
        i_itemName  = DCTServlet.getRequestParameter(request, "item");        
        i_mimeId    = DCTServlet.getRequestParameter(request, "m");

        return true;
    }

    /**
     * success reflects only that no exception was thrown. An item with no MIME entity, or a tree
     * with no matching part, still returns true with nothing written to the response.
     */
    public boolean processAction(HttpServletResponse response) {
        boolean success = false;

        try {
            MIMEEntity mp = i_doc.getMIMEEntity(i_itemName);
            if (mp!=null) {
                ServletOutputStream out = response.getOutputStream();
                outputMimeImage(mp, i_mimeId, response, out);
                // Only the top entity is recycled here; the children visited during the search are
                // recycled inside outputMimeImage.
                i_msess.recycleThis(mp);
            }
            i_msess.recycleThis(i_doc);
            // Cleared after recycling so the released document handle is not used again.
            i_doc = null;
            success = true;
        }

        catch (java.lang.IllegalStateException ex) {
            // Each failure is traced and swallowed, leaving success false instead of propagating
            // to the caller.
            trace("Throwing illegal state exception"+ex.getMessage());
        }
        catch (NotesException notesEX) {
            trace("NOTES EXCEPTION: ("+notesEX.id+") "+notesEX.text);
        }
        catch (java.io.IOException ioEx) { 
            trace("IO EXCEPTION: ("+ioEx.getMessage()+") ");
        }

        return success;
    }

    /**
     * Returns true once this entity or one of its descendants has been written. An entity without
     * a Content-Type header is skipped whole, children included.
     */
    private boolean outputMimeImage(MIMEEntity mp, String mimeId, HttpServletResponse response,ServletOutputStream out) throws NotesException, java.io.IOException {
        boolean done = false;

        MIMEHeader mh = mp.getNthHeader ("Content-Type");
        MIMEHeader cIdH = mp.getNthHeader ("Content-ID");

        if (mh != null) { 
            String contentType = mh.getHeaderVal();
            // Without a Content-ID header the part never matches, so the search continues into its
            // children.
            boolean isId = ((cIdH!=null) ? (cIdH.getHeaderVal().indexOf(mimeId) != -1) : false);
            if (isId) { done = true; }

            if (done) {
                response.setContentType(contentType);
                mp.decodeContent();
                mp.encodeContent(1725);
                Stream stm = i_msess.getSession().createStream();
                mp.getContentAsBytes(stm,false);
                // The length is taken from the stream's byte count, then the position is reset to
                // 0 so read() returns the content from its start.
                response.setContentLength(stm.getBytes());
                stm.setPosition(0);
                out.write(stm.read());
                stm.close();
                stm.recycle();
            }
            else {
                // search the child parts for the matching Content-ID
                MIMEEntity mpChild = mp.getFirstChildEntity();
                MIMEEntity mpDel = null;
                // Stops at the first child that reports a match. The next sibling is fetched
                // before the current child is recycled, because navigation starts from that child.
                while (mpChild != null && !done) {
                    done = outputMimeImage(mpChild,mimeId,response,out);
                    mpDel = mpChild;
                    if (!done) { mpChild = mpChild.getNextSibling(); }
                    i_msess.recycleThis(mpDel);
                }
            }
            i_msess.recycleThis(mh);
        }
        return done;
    }

    /* (non-Javadoc)
     * @see lotus.domino.taglib.DCTServlet#userHasAccess(int)
     */
    public boolean userHasAccess(int accessLevel) {
        boolean access = false;
        // Depositor to manager grant access; every other value denies it.
        switch (accessLevel) {
        case ACL.LEVEL_DEPOSITOR:
        case ACL.LEVEL_READER:
        case ACL.LEVEL_AUTHOR:
        case ACL.LEVEL_EDITOR:
        case ACL.LEVEL_DESIGNER:
        case ACL.LEVEL_MANAGER:
            access = true; break;
        default:
            access = false; break;
        }

        return access;
    }

    /* (non-Javadoc)
     * @see lotus.domino.taglib.ServletAction#getOperation()
     */
    public String getOperation() {
        return "Mime Download";
    }
}
