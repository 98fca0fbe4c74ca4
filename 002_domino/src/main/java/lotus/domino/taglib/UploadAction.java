/*
 * Receives a multipart upload from the request stream, saves each file under a per-session folder
 * of the system temp directory, and attaches it to one rich text item on the target document,
 * saving after each file. init must run first, since it captures the input stream and the redirect
 * target. processAction then consumes the stream. It answers with either a plain status line
 * carrying the document UNID or a script that sends the browser to the redirect target.
 */
package lotus.domino.taglib;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import lotus.domino.ACL;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.upload.FileUpload;

public class UploadAction extends ServletAction
{
  private static final String UPLOAD_ITEMNAME = "UploadHandler_file";

  /** the servlet input stream */
  ServletInputStream i_inStr = null;

  /** the output stream */
  PrintWriter i_out = null;

  /** the referer that we will redirect to upon completion. */
  String i_referer = null;

  public boolean init(HashMap e_paramMap, HttpSession e_hSess,
    HttpServletRequest e_req, boolean e_bDebug, ServletContext e_servletCtx)
      throws NotesException, JspException, IOException
  {
    boolean bSuccess = super.init(e_paramMap, e_hSess, e_req,
        e_bDebug, e_servletCtx);

    if (bSuccess)
    {
      // Read only after the base init succeeds; processAction consumes this stream.
      i_inStr = e_req.getInputStream();
      // take the redirect target from the request parameter,
      // falling back to the referer header
      i_referer = DCTServlet.getRequestParameter(e_req, "uploadURL");
      if (i_referer == null)
      {
        i_referer = e_req.getHeader("referer");
      }
      // A target that fails isWebLocation is dropped, so the reply falls back to a status line.
      if (i_referer != null && !isWebLocation(i_referer))
      {
        i_referer = null;
      }
    }
    return bSuccess;
  }

  /** accepts relative locations and absolute http or https locations */
  private static boolean isWebLocation(String e_value)
  {
    for (int n = 0; n < e_value.length(); n++)
    {
      char c = e_value.charAt(n);
      if (c == '/' || c == '?' || c == '#')
      {
        return true;
      }
      if (c == ':')
      {
        String scheme = e_value.substring(0, n);
        return scheme.equalsIgnoreCase("http")
            || scheme.equalsIgnoreCase("https");
      }
    }
    return true;
  }

  public boolean processAction(HttpServletResponse e_resp)
  {
    boolean bSuccess = true;
    DomStringBuffer sb = null;
    File f = null;
    File tempFile = null;
    String fDir = null;
    String key = null;

    try
    {
      i_out = e_resp.getWriter();
      sb = generateTempDirectory();
      if (sb == null)
      {
        return false;
      }
      // The folder is the temp directory, a separator, the session id and another separator, for
      // example "/tmp/" plus the session id plus "/", so different sessions use separate folders.
      sb.append(i_hSess.getId());
      sb.append(File.separator);
      fDir = sb.toString();
      f = createDirectory(fDir);

      // start the upload
      FileUpload upload = new FileUpload(fDir, i_inStr, i_bDebug);

      // get all the files in the upload object
      Enumeration enumNames = upload.getFileNames();

      // No files means failure, but the reply below is still written.
      if (!enumNames.hasMoreElements())
      {
        bSuccess = false;
      }

      while (enumNames.hasMoreElements())
      {
        // step through all the files
        key = (String) enumNames.nextElement();
        trace("next file is called :" + key);

        // get the file type
        String type = upload.getContentType(key);
        trace("File type is : " + type);

        // get File reference
        tempFile = upload.getFile(key);

        // now want to embed the object in the rich text item that receives the attachment
        RichTextItem rt = (RichTextItem) i_doc.getFirstItem(UPLOAD_ITEMNAME);
        // All files go into the same item, which is created on the first file if the document
        // lacks it.
        if (rt == null)
        {
          rt = i_doc.createRichTextItem(UPLOAD_ITEMNAME);
        }

        // embed the object
        rt.embedObject(EmbeddedObject.EMBED_ATTACHMENT, null,
            tempFile.getPath(), key);

        // save document and recycle the item
        i_doc.save();
        i_msess.recycleThis(rt);

        i_doc.save();
        // Each temp file is removed once it is embedded. The finally block removes the file in
        // progress when an exception interrupts the loop, and also removes the folder, which
        // File.delete only does when the folder is empty.
        tempFile.delete();
      }
    }
    catch(IOException ioe)
    {
      trace("IOException caught:" + ioe.getMessage());
      bSuccess = false;
    }
    catch(NotesException ne)
    {
      trace("NOTES EXCEPTION: (" + ne.id + ") " + ne.text);
      bSuccess = false;
    }
    catch(Exception e)
    {
      // something went really wrong here
      trace("Exception caught " + e.getMessage());
      e.printStackTrace();
      bSuccess = false;
    }
    finally
    {
      if (tempFile != null)
      {
        tempFile.delete();
      }
      if (f != null)
      {
        f.delete();
      }
    }
    if (i_bDebug && i_referer != null)
    {
      trace("redirecting to " + i_referer);
    }

    if (i_out != null)
    {
      // Without a redirect target, the caller gets "SUCCESS;UNID=" or "ERROR;UNID=" followed by
      // the UNID; with a target, both outcomes send the same redirect script.
      if (bSuccess)
      {
        if (i_referer == null)
        {
          i_out.println("SUCCESS;UNID=" + i_unid);
        }
        else
        {
          i_out.println("<script>location.href=\"" + jsEscape(i_referer) +
              "\";</script>");
        }
      }
      else
      {
        trace("UploadHandler bSuccess is FALSE");
        if (i_referer == null)
        {
          i_out.println("ERROR;UNID=" + i_unid);
        }
        else
        {
          trace("UploadHandler redirecting to " + i_referer);
          i_out.println("<script>location.href=\"" + jsEscape(i_referer) +
              "\";</script>");
        }
      }
    }
    i_inStr = null;
    return bSuccess;
  }

  /** escapes a value for use inside a double-quoted script string */
  private static String jsEscape(String e_value)
  {
    StringBuffer sb = new StringBuffer();
    for (int n = 0; n < e_value.length(); n++)
    {
      char c = e_value.charAt(n);
      switch (c)
      {
        case '\\' :
          sb.append("\\\\");
          break;
        case '"' :
          sb.append("\\\"");
          break;
        case '<' :
          sb.append("\\u003c");
          break;
        case '\n' :
          sb.append("\\n");
          break;
        case '\r' :
          sb.append("\\r");
          break;
        default :
          sb.append(c);
      }
    }
    return sb.toString();
  }

  public boolean userHasAccess(int e_docAccess)
  {
    boolean bAccessGranted;

    // depositor, author, editor, designer and manager may upload
    switch (e_docAccess)
    {
      // Depositor through manager are accepted; reader, no access and any other value fall to the
      // default and are refused.
      case ACL.LEVEL_DEPOSITOR :
      case ACL.LEVEL_AUTHOR :
      case ACL.LEVEL_EDITOR :
      case ACL.LEVEL_DESIGNER :
      case ACL.LEVEL_MANAGER :
        bAccessGranted = true;
        break;
      default :
        bAccessGranted = false;
        break;
    }

    return bAccessGranted;
  }

  private DomStringBuffer generateTempDirectory()
  {
    DomStringBuffer tempDir = getSystemTempDirectory();
    tempDir.append(System.getProperty("file.separator"));

    if (i_bDebug)
    {
      trace("tempDir = " + tempDir.toString());
    }

    return tempDir;
  }

  /**
   * Learns the default temp directory by creating a temp file through File.createTempFile, taking
   * its parent path and deleting the file. On IOException the buffer stays empty, so the upload
   * folder path starts with just a separator.
   */
  private DomStringBuffer getSystemTempDirectory()
  {
    File f = null;
    DomStringBuffer tempDir = new DomStringBuffer();

    try
    {
      // find the temp dir
      f = new File("tempwar.txt");
      f = File.createTempFile("tempwar", "tmp");
      tempDir.append(f.getParent());
      f.delete();
    }
    catch(java.io.IOException ioe)
    {
      ioe.printStackTrace();
    }
    return tempDir;
  }

  private File createDirectory(String fullDirectory)
  {
    File f = new File(fullDirectory);

    // An existing folder is reused. null is returned only when the folder is missing and cannot be
    // created, which leaves nothing for the finally block to delete.
    if (!f.exists() && !f.mkdirs())
    {
      return null;
    }
    trace("create directory " + fullDirectory);
    return f;
  }

  public String getOperation()
  {
    return "Upload Attachment";
  }
} // ~UploadAction
