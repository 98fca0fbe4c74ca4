package lotus.domino.taglib;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
  * Tag for generating a Domino attachment list.
  */
public class AttachmentListTag
    extends DominoBodyTag
    implements BodyTag
{
    private static final String TARGETID = "target";
    private static final String TARGETVAL = "_self";
    private static final String CHECKSTR = "attlist";

    /**
     * Enclosing FormTag
     */
    FormTag i_ft = null;

    String i_check = null;
    String i_name = null;
    String i_bgColor = null;
    String i_format = null;

    /**
    * Anchor properties.
    */
    Properties i_properties = null;

    /**
    * Flag indicating if the deletion of attachments is allowed
    */
    boolean i_bEnableDelete = false;

    /**
     * Flag indicating if the user should be prompted to confirm delete of
     * an attachment.
     */
    boolean i_bConfirm = false;

    /**
     * Number of attachments on the doc.
     */
    int i_attCount = 0;

    /**
     * Flag indicating if this attachment list tag is a delete attachments tag.
     */
    boolean i_deleteAttachmentsTag = false;

    /**
     * servlet used to download the attachments
     */
    String i_servlet = "UploadHandler";

    /**
     * Returns back string &lt;domino:attachmentlist&gt;.
     *
     * @return String
     */
    protected String getShortName ()
    {
        return ("<domino:attachmentlist>");
    }

    /**
     * Returns back a comprehensive list of tag settings. A child tag may override
     * this method to add to the buffer in order to produce a debug description
     * for this tag.
     *
     * @return String buffer of tag settings
     */
    protected String getDebugDesc ()
    {
        DomStringBuffer buf = new DomStringBuffer ();

        buf.append (getShortName ());
        if (i_name != null)
        {
            buf.append ("\n\tname=");
            buf.append (i_name);
        }

        return (buf.toString ());
    }

    /**
     * Checks if AttachmentListTag is valid. Currently, does nothing.
     *
     * @return boolean returns true.
     */
    boolean isValid ()
    {
        return (true);
    }

    /**
     * Set format string;
     *
     * @param format String
     */
    public void setFormat (String format)
    {
        i_format = format;
    }

    /**
     * Sets the name of this attachment list tag used by the domino:form tag as the
     * logical name of this attachment list control.
     *
     * @param name String
     */
    public void setName (String name)
    {
        i_name = name;
        if (name != null)
            i_check = name;
    }

    /**
     * Specify whether attachments may be deleted when using this attachment list.
     *
     * @param strEnableDelete
     */
    public void setEnabledelete (String strEnableDelete)
    {
        i_bEnableDelete = Util.boolValue (strEnableDelete);
    }

    /**
     * Specify whether to enable the confirmation dialog when deleting attachments
     *
     * @param strConfirmString
     */
    public void setEnableconfirm (String strConfirmString)
    {
        i_bConfirm = Util.boolValue (strConfirmString);
    }

    /**
     * Gets if attachments may be deleted from this attachment list.
     *
     * @return boolean
     */
    public boolean getEnableDelete ()
    {
        return (i_bEnableDelete);
    }

    /**
     * Gets the class attribute for the attachment list tag. Always returns null.
     *
     * @return String
     */
    public String getclass ()
    {
        return (null);
    }

    /**
     * Sets the class attribute for the attachment list tag. This attribute is
     * passed along to the HTML generation.
     *
     * @param cssClass String
     */
    public void setClass (String cssClass)
    {
        i_properties.put ("class", cssClass);
    }

    /**
     * Sets the style attribute for the attachment list. Style is used for
     * CSS style attributes.
     *
     * @param strStyle String
     */
    public void setStyle (String strStyle)
    {
        i_properties.put ("style", strStyle);
    }

    /**
     * Sets the lang attribute for the attachment list. This is the language
     * for the attachment list.
     *
     * @param strLang String
     */
    public void setLang (String strLang)
    {
        i_properties.put ("lang", strLang);
    }

    /**
     * Sets the tab index attribute for the attachment list.
     *
     * @param tabIndex String
     */
    public void setTabindex (String tabIndex)
    {
        i_properties.put ("tabindex", tabIndex);
    }

    /**
     * Sets the target attribute. Target specifies the frame for linked documents.
     *
     * @param strTarget String
     */
    public void setTarget (String strTarget)
    {
        i_properties.put ("target", strTarget);
    }

    /**
     * Sets the title context for HTML attachment tag generation.
     *
     * @param strTitle String
     */
    public void setTitle (String strTitle)
    {
        i_properties.put ("title", strTitle);
    }

    /**
     * Method called at the start of the Domino element.
     *
     * @return int returns EVAL_BODY_BUFFERED
     * @throws javax.servlet.jsp.JspException
     *
     */
    public int dominoStartTag ()
        throws JspException
    {
        i_ft = getFormTag ();
        if (i_ft == null)
        {
            logException ("err.invalid_context", "domino:attachmentlist", "domino:form");
        }

        i_ft.setAttachmentList (this);

        if (i_ft.getFormData ().getFileListservlet () == null)
        {
            setServlet (getServlet ());
        }

        // On delete attachment or save document, remove the attachments
        // listed in the request from the document

        if (i_debug)
        {
            Dbg.println ("AttachmentListTag.dominoStartTag form operation: " + i_ft.getOperation ());
        }

        // locals for use below, if required
        Document doc;
        DomStringBuffer paramNameBuf;
        HttpServletRequest request;
        int nameStart;
        String serializedList;

        if (DocNavTag.isDeleteAttachment (i_ft.getOperation ()) ||
            DocNavTag.isSaving (i_ft.getOperation ()))
        {
            request =
                (HttpServletRequest) pageContext.getAttribute (PageContext.REQUEST);
            doc = i_ft.getDocument ();

            paramNameBuf = new DomStringBuffer ();
            nameStart = 0;

            if (i_nameSpace != null)
            {
                paramNameBuf.append (i_nameSpace);
                nameStart = paramNameBuf.length ();
            }
            paramNameBuf.append (i_check);
            paramNameBuf.append ("_fileList");

            serializedList =
                getRequestParameter (request,
                paramNameBuf.substring (nameStart, paramNameBuf.length ()));

            if (i_debug)
            {
                if (serializedList == null)
                    Dbg.println (i_check + "_fileList = " + serializedList);
                else
                    Dbg.println (i_check + "_fileList = " + serializedList +
                        " len=" + serializedList.length ());
            }

            if (serializedList != null && serializedList.length () > 0)
            {
                int start = 0;
                boolean removedAny = false;
                EmbeddedObject eo;
                try
                {
                    int end = serializedList.indexOf (';', start);

                    while (end != -1)
                    {
                        if (i_debug)
                            Dbg.println ("removing " + serializedList.substring (start, end));
                        eo = doc.getAttachment (serializedList.substring (start, end));
                        if (eo != null)
                        {
                            eo.remove ();
                            eo.recycle ();
                            removedAny = true;

                        }
                        start = end + 1;
                        end = serializedList.indexOf (';', start);
                    }
                    if (removedAny) doc.save ();
                }
                catch (NotesException e)
                {
                    logException (e);
                }
            }
        }

        return EVAL_BODY_BUFFERED;
    }

    /**
     * Method called at the end of the Domino element.
     *
     * @return int the result of the parent processing
     */
    public int dominoEndTag ()
        throws JspException
    {
        // display the attachment list
        try
        {
            printAttachments (getOut(), i_bodyText);
        }
        catch (IOException e)
        {
            logException (e);
        }

        // Allow the parent processing to do its thing.
        return (super.dominoEndTag ());
    }

    private void printAttachments (JspWriter writer, String bodyText)
        throws DominoTagException, IOException, JspException
    {
        try
        {
            FormData fData = i_ft.getFormData ();
            Document doc = fData.getDocument ();

            String databaseName = resolve (Names.DBNAME, fData.i_dbName);
            if (databaseName == null)
            {
                logException ("err.db_not_specified", getShortName ());
            }

            Session s = fData.getSession ();
            if (s == null)
            {
                logException ("err.missing_session");
                return;
            }

            SessionData sessionData = fData.getSessionData ();
            if (sessionData == null)
            {
                logException ("err.missing_session");
                return;
            }

            String host = sessionData.resolveHost ();

            Vector attachments = s.evaluate ("@Attachments", doc);
            int totAttach = (int) Util.doubleValue (attachments.firstElement ().toString ());
            // remember this so it can be used for the calculation of checkboxes
            i_attCount = totAttach;

            // The formatted entries, when a format is given
            Vector formattedValues = null ;

            // Load up the one if needed.
            if ( i_format != null )
            {
                formattedValues = new Vector ( totAttach ) ;
            }
            else
                writer.println ( "<UL>" ) ;

            if (totAttach > 0)
            {
                // Get the attachment names
                Vector names = s.evaluate ("@AttachmentNames", doc);
                DomStringBuffer attBuff = new DomStringBuffer ();

                i_ft.getParamMap (i_ft.getSessionData ());

                Param param = new Param ("tagaction", "download", null);
                param = new Param ("dbname", databaseName, param);
                param = new Param ("unid", doc.getUniversalID (), param);
                param = new Param ("dctid", Integer.toString (host.hashCode ()),
                    param);

                if (i_debug)
                {
                    param = new Param ("debug", "1", param);
                }

                for (int i = 0; i < totAttach; i++)
                {

                    String name = (String) names.elementAt (i);
                    String encName = URIEncoder.encode (name);

                    Param fileParam = new Param ("filename", encName, param);

                    // Create the href
                    i_properties.put (
                        "href",
                        ContainerAdapterAccess.defCreateURI (
                            fData.getFileListservlet (),
                            pageContext,
                            fileParam,
                            sessionData.getSessionHelperContext ())
                        );

                    attBuff.setLength (0);

                    if (i_bEnableDelete && i_ft.isEditMode ())
                    {
                        attBuff.append ("<input type=checkbox name=\"");
                        if (i_nameSpace != null)
                            attBuff.append (i_nameSpace);
                        attBuff.append (i_check);
                        attBuff.append ('_');
                        attBuff.append (i);
                        attBuff.append ("\" value=\"");
                        attBuff.append (encName); // the encoded name is the checkbox value
                        attBuff.append ("\">&nbsp;");
                    }
                    attBuff.append (HTML.anchorOpen (i_properties, i_nameSpace));
                    if (bodyText != null)
                        attBuff.append (bodyText);
                    attBuff.append (escapeHtml (name));
                    attBuff.append (HTML.anchorClose ());

                    if ( i_format != null )
                        formattedValues.add ( attBuff.substring ( 0, attBuff.length () ) ) ;
                    else
                        writer.println ( "<li>" +
                            attBuff.substring ( 0, attBuff.length () ) ) ;
                }

                // Hidden fields for the database, the document and the list of files to delete

                attBuff.setLength (0);
                attBuff.append ("<input type=hidden name=\"");
                if (i_nameSpace != null)
                    attBuff.append (i_nameSpace);
                attBuff.append (i_check);
                attBuff.append ("_db\" value=\"");
                attBuff.append (databaseName);
                attBuff.append ("\">");
                writer.println (attBuff.substring (0, attBuff.length ()));

                attBuff.setLength (0);
                attBuff.append ("<input type=hidden name=\"");
                if (i_nameSpace != null)
                    attBuff.append (i_nameSpace);
                attBuff.append (i_check);
                attBuff.append ("_unid\" value=\"");
                attBuff.append (doc.getUniversalID ());
                attBuff.append ("\">");
                writer.println (attBuff.substring (0, attBuff.length ()));

                attBuff.setLength (0);
                attBuff.append ("<input type=hidden name=\"");
                if (i_nameSpace != null)
                    attBuff.append (i_nameSpace);
                attBuff.append (i_check);
                attBuff.append ("_fileList\" value=\"\">");
                writer.println (attBuff.substring (0, attBuff.length ()));


            }

            if ( i_format != null )
            {
                // Create the formatter
                Formatter formatter = Formatter.getFormatter ( i_format + " RAW" ) ;

                // Execute the formatter
                writer.println (
                    formatter.format ( formattedValues, null, null ) ) ;
            }
            else
                writer.println ( "</li></UL>" ) ;
        }
        catch (NotesException e)
        {
            logException (e);
        }
    }

    /**
     * Encodes plain text for inclusion in HTML content.
     */
    private static String escapeHtml (String text)
    {
        if (text == null)
            return null;

        StringBuffer buf = new StringBuffer (text.length ());
        for (int i = 0; i < text.length (); i++)
        {
            char c = text.charAt (i);
            switch (c)
            {
                case '&': buf.append ("&amp;"); break;
                case '<': buf.append ("&lt;"); break;
                case '>': buf.append ("&gt;"); break;
                case '"': buf.append ("&quot;"); break;
                case '\'': buf.append ("&#39;"); break;
                default: buf.append (c);
            }
        }
        return buf.toString ();
    }

    // Build the JavaScript functions to set the values of the attachment list
    // and remove deleted attachments at save document time
    public String buildAttachmentScript ()
    {
        DomStringBuffer jScrBuf = new DomStringBuffer ();

        // If deletion is not turned on then return the empty script
        if (!getEnableDelete ())
            return jScrBuf.toString ();

        // If this is not the delete attachment button return empty script
        if (!isADeleteAttachmentsTag ())
            return jScrBuf.toString ();

        jScrBuf.append ("\nfunction ");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append ("dominoSetAttachments(){");
        jScrBuf.append ("\n\t");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append ("DominoForm.");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append (i_check);
        jScrBuf.append ("_fileList.value=\"\";");
        jScrBuf.append ("\n\tvar counter = 0 ;");
        jScrBuf.append ("\n\tvar numchecked = 0 ;");
        jScrBuf.append ("\n\tvar deleteFiles = \"\" ;");
        jScrBuf.append ("\n\tfor( counter = 0 ;counter < ");
        jScrBuf.append (i_attCount);
        jScrBuf.append (";counter++ ){");
        jScrBuf.append ("\n\t\tvar current = \"");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append (i_check);
        jScrBuf.append ("_\" + counter ; ");
        jScrBuf.append ("\n\t\tif( ");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append ("DominoForm.elements[current].checked == true ){");

        HttpServletRequest request =
            (HttpServletRequest) pageContext.getRequest ();

        if (i_bConfirm)
        {
            // Get the current locale from the HTTP request
            Locale locale = request.getLocale ();

            // Initialize the confirmation dialog string with the prompt.
            DomStringBuffer buffer = new DomStringBuffer ();
            buffer.append (Resource.getString (locale, "msg.confirmDeleteAttachments"));

            if (i_ft.isEditMode ())
            {
                // Append additional detail
                buffer.append ("\"+\"\\n\\n\"+\"");
                buffer.append (Resource.getString (locale, "msg.deleteAttachmentsTiming"));
            }

            // Confirm once, before the first checked attachment
            jScrBuf.append ("\n\t\t\tif (numchecked == 0) {");
                jScrBuf.append ("\n\t\t\t\tif( !confirm(\"");
                    jScrBuf.append (buffer);
                    jScrBuf.append ("\") )");
                    jScrBuf.append ("\n\t\t\t\t\treturn ;");
                jScrBuf.append ("\n\t\t\t}");
        }

        // Count the checked attachment and add it to the list
        jScrBuf.append ("\n\t\t\tnumchecked++;");
        jScrBuf.append ("\n\t\t\tdeleteFiles+= (");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append ("DominoForm.elements[current].value + \";\");");
        jScrBuf.append ("\n\t\t} // end if ...checked == true ");
        jScrBuf.append ("\n\t} // end for loop");
        jScrBuf.append ("\n\tif ( numchecked > 0) {");
        jScrBuf.append ("\n\t\t");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append ("DominoForm.");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append (i_check);
        jScrBuf.append ("_fileList.value=deleteFiles;");
        jScrBuf.append ("\n\t}");

        jScrBuf.append ("\n}");
        jScrBuf.append ("\nfunction ");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append ("dominoDeleteAttachments(){");
        jScrBuf.append ("\n\t");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append ("dominoSetAttachments();");
        jScrBuf.append ("\n\t");
        if (i_nameSpace != null)
            jScrBuf.append (i_nameSpace);
        jScrBuf.append ("navSubmit( 'DA' );");

        jScrBuf.append ("\n}");

        return (jScrBuf.toString ());

    }

    // ---------------------------------------------- Initializers

    /**
     * Sets elements of this attachment list tag for HTML generation.
     */
    protected void onTagInit ()
    {
        super.onTagInit ();

        // In tag context
        i_ft = null;
        i_check = CHECKSTR;
        i_name = null;
        i_bgColor = "#FFFFFF";
        i_format = null;
        i_properties = new Properties ();
        i_properties.put (TARGETID, TARGETVAL);

        // Whether delete is enabled
        i_bEnableDelete = false;

        // Whether to confirm upon delete
        i_bConfirm = false;

        i_deleteAttachmentsTag = false;
        i_attCount = 0;
    }

    protected void onTagTerm ()
    {
    }

    /**
    * Terminate after form tag
    */
    protected void onFormTagTerm ()
    {
        super.bodyContent = null;
        i_bodyText = null;

        super.onTagTerm ();
    }

    /**
     * Determines if this attachment list tag is a "delete attachments" tag.
     *
     * @return boolean
     */
    public boolean isADeleteAttachmentsTag ()
    {
        return i_deleteAttachmentsTag;
    }

    /**
     * Sets whether this attachment list tag is a "delete attachments" tag
     */
    public void setDeleteAttachmentsTag (boolean bIsDeleteAttachmentsTag)
    {
        i_deleteAttachmentsTag = bIsDeleteAttachmentsTag;

    }

    /**
     * Gets the number of attachments in this list (calculated at runtime)
     *
     * @return int
     */
    public int getAttCount ()
    {
        return i_attCount;
    }

    /**
     * Gets the servlet to download the attachments
     *
     * @return String
     */
    public String getServlet ()
    {
        return i_servlet;
    }

    /**
     * Set the servlet to download the attachments
     */
    public void setServlet (String servlet)
        throws DominoTagException
    {
        // A null or empty servlet should have no effect.
        if (servlet == null || servlet.length () == 0)
            return;

        // Cache our enclosing FormTag
        if (i_ft == null)
            i_ft = getFormTag ();
        if (i_ft == null)
            return;

        // Now find our enclosing FormData
        FormData fData = i_ft.getFormData ();
        if (fData == null)
            return;

        fData.setFileListservlet (i_ft.addToSessionHelperContext (servlet));
    }
}
