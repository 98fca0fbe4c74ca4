/*
 * Servlet action that removes named file attachments from the action's document and saves it. init
 * records whether the request is a POST, keeps the body reader for a POST and reads the filename
 * parameter. processAction then removes either that one file or every file named in the posted
 * lines, through removeFile. A plain-text SUCCESS or ERROR line with the document's UNID is
 * written only when the request carried no referer header.
 */
package lotus.domino.taglib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import lotus.domino.ACL;
import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;

public class DetachAction extends ServletAction
{
	boolean i_bIsPost = false;
    String i_requestedFile = null;

    BufferedReader i_reader = null;

	String i_referer = null;

    public boolean init(HashMap actionArgs, HttpSession session, HttpServletRequest request, boolean acceptStreams, ServletContext context) throws NotesException, JspException, IOException
	{
		boolean still_ok = super.init(actionArgs, session, request, acceptStreams, context);
        if( still_ok )
		{
			// The method name is compared case-sensitively, so only exactly POST selects the
			// body-reading path.
			i_bIsPost = ((request.getMethod().compareTo("POST")==0)? true : false);
			if(i_bIsPost)
			{
				// processAction reads the posted lines from this reader after init has returned.
				i_reader = request.getReader();
			}
			i_referer =  request.getHeader("referer");
            i_requestedFile = DCTServlet.getRequestParameter(request, "filename" );
        }
        return still_ok;
    }

    public boolean processAction( HttpServletResponse resp )
    {
        String filename = null;
		boolean success = true;
		boolean fileDeleted  = false;

		try
		{
			if( !i_bIsPost )
			{
				// request is for a single file
				fileDeleted = removeFile(i_doc, i_requestedFile );
				filename = i_requestedFile;
			}
			else
			{
				// every posted line containing "filename" names a file to remove
				for( String line = i_reader.readLine(); line != null; line = i_reader.readLine() )
				{
					if (line.indexOf("filename")>-1)
					{
						// The file name is everything after the first '=', so filename=report.pdf
						// gives report.pdf. A line with no '=' yields the whole line, because
						// indexOf returns -1 and substring(0) is used.
						filename= line.substring(line.indexOf("=")+1);
						fileDeleted = removeFile(i_doc, filename);
					}
				}
			}

			// For a POST this flag comes from the last removal only. It stays false when no line
			// names a file, which skips the save and reports an error.
			if( fileDeleted )
			{
				i_doc.save();
				trace("I have removed -->" + filename);
			}
			else
			{
				trace("I couldn't remove -->" + filename);
				success = false;
			}
		}
		catch( IOException e )
		{
			trace(e.getMessage());
			success = false;
		}
		catch( NotesException e )
		{
			trace("NOTES EXCEPTION: (" + e.id + ") " + e.text);
			success = false;
		}

		// Requests with a referer get no body, and the caller sees only the returned flag.
		if( i_referer == null )
		{
			PrintWriter writer = null;
			try
			{
				writer = resp.getWriter();
				if( success )
				{
					writer.println( "SUCCESS;UNID=" + i_unid);
				}
				else
				{
					writer.println( "ERROR;UNID=" + i_unid);
				}
			}
			catch( IOException e ){ e.printStackTrace(); }
		}
		return success;
    }

    private boolean removeFile(Document doc, String filenameToBeRemoved ) throws NotesException
    {
	      trace("trying to remove " + filenameToBeRemoved);

	      EmbeddedObject attachment = doc.getAttachment( filenameToBeRemoved );
		  // A file the document no longer has counts as removed.
		  if( attachment == null ) return true;
		  RichTextItem rt = (RichTextItem)attachment.getParent();
		  // The name of the rich text item holding the attachment decides which MIME entities are
		  // closed below. Without a name, closeMIMEEntities runs for the whole document.
		  String rtName = null;
		  if( rt != null )
		  {
		  	rtName = rt.getName();

		  }

		  attachment.remove();
		  // attachment is recycled immediately and must not be used after this.
		  i_msess.recycleThis( attachment );

		  if( rt != null )
		  {
		  	if (rtName != null)
		  	{
	          	i_doc.closeMIMEEntities(true, rtName);
		  	}
		  	else
		  	{
	          	i_doc.closeMIMEEntities(true);
		  	}
		  }
		  else
		  {
	          i_doc.closeMIMEEntities(true);
		  }
          return true;
    }

	public boolean userHasAccess(int accessThisMuch)
	{
		// Depositor and author to manager are allowed. No access, reader and anything above
		// manager are refused.
		switch( accessThisMuch )
		{
			case ACL.LEVEL_DEPOSITOR:
			case ACL.LEVEL_AUTHOR:
			case ACL.LEVEL_EDITOR:
			case ACL.LEVEL_DESIGNER:
			case ACL.LEVEL_MANAGER:
						return true;
		}
      return false;
	}

  /**
   * Used to get the AttachmentTimes field of a doc.
   */
  private String getAttachmentTimes() throws NotesException
  {
    String formulaString = "@AttachmentTimes";

	trace("calling session.evaluate");
    String rawResult = null;
    Vector results = null;
    if (results == null)
    {
      return null;
    }

    rawResult = (String)results.firstElement();
	trace("vector first element is " + rawResult);
	trace("vector has " + results.size() + " elements");
	trace("vector toString is " + results.toString());

    Enumeration elt = results.elements();
    while (elt.hasMoreElements()) {
       rawResult = rawResult + (String)elt.nextElement();
	   trace("attachment times are " + rawResult);

	    if (elt.hasMoreElements()) // for semicolons
			rawResult=rawResult + ";";
       }

    return rawResult;
  }

  public String getOperation()
  {
    return "Detach";
  }
}
