package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;

//----------------------------------------------------------------------------

/**
 * <p>
 * The <b>domino:richtext</b> tag provides support for rich-text.
 * </p>
 */
public class RichTextTag extends DominoTag {
	//---- Static constants-----------------------------
	private static final int IE5     = 1;
	private static final int APPLET  = 2;
  	private static final int CHECK   = 3;
  	private static final int RTHTML  = 4;

	// Default for applet, width, height, cols/rows
	public static final String DEFCODEPATH = "/domjava";
	public static final String DEFWIDTH = "100%";
	private static final String DEFHGHT = "300";
	private static final String DEFCOLS = "40";
	private static final String DEFROWS = "10";

	/*
	 * initialized to null; defaults are set in onTagInit
	 */
	String i_name     = null;
	String i_itemname = null;
	String i_codePath = null;
	String i_width    = null;
	String i_height   = null;
	String i_cols     = null;
	String i_rows     = null;
	int    i_controlType = CHECK;
	int    i_clientvalidate = InputBase.CV_NONE;
	boolean i_bHasBlur = false;
	boolean i_validateOnClient = false;
	Properties i_properties = null;
	FormTag i_formTag = null;
	String i_richTextServlet = "MimeHandler";

    // Internal consts

    private static IdLookupTable s_controlTable = new IdLookupTable();
    static {
        s_controlTable.add("ie5", IE5);
        s_controlTable.add("applet", APPLET);
        s_controlTable.add("check", CHECK);
        s_controlTable.add("rthtml", RTHTML);
    }//static

	/**
	 * <p> Low level tag name. </p>
	 * <p> Internal used for generating debugging output </p>
	 */
	 protected String getShortName(){
	     return "<domino:richtext>" + i_name + ":";
	    }

	/**
	 * <p> Sets "onblur" attribute eg onblur="javascript()" can be
	 * 		used with applet,text, textarea, password input types</p>
	 * @param onblur The onblur string to be set
	 */
    public void setOnblur( String onblur ){
        i_properties.put( "onblur", onblur );
        i_bHasBlur = true;
        i_validateOnClient = false;
	}

	/**
	 * <p> Sets "onchange" attribute eg onchange="javascript()" can be
	 * 		used with text, textarea, selectmenu, selectlist</p>
	 * @param onchange The onchange string to be set
	 */
    public void setOnchange( String onchange ){
        i_properties.put( "onchange", onchange );
        i_bHasBlur = true;
        i_validateOnClient = false;
    }

	/**
	 * <p> Sets "accesskey" attribute </p>
	 * @param accesskey The accesskey string to be set
	 */
    public void setAccesskey( String accesskey ){
        i_properties.put( "accesskey", accesskey );
    }

    /**
	 * <p> Sets "tabindex" attribute </p>
	 * @param tabindex The tabindex string to be set
	 */
    public void setTabindex( String tabindex ){
        i_properties.put( "tabindex", tabindex );
    }

    /**
	 * <p> Sets "title" attribute </p>
	 * @param title The title string to be set
	 */
    public void setTitle( String title ){
        i_properties.put( "title", title );
    }

	// JSP Attributes
    /**
     * The richtext form is an HTML entity type thing that takes rows and cols
     * @param ver rows
     */
    public void setRows(String ver){
        if (ver != null)
          i_rows=ver;
    }//setRows

    /**
     * The richtext form is an HTML entity type thing that takes rows and cols
     * @param hor cols
     */
    public void setCols(String hor){
        if(hor!=null)
          i_cols=hor;
    }//setCols

		//----------------------------------------------------

	 /**
	  * <p> Debug - Trace level tags only </p>
	  */
	 protected String getDebugDesc(){
	     DomStringBuffer buf = new DomStringBuffer();
	     buf.append( getShortName() );
	     return buf.toString();
	    }//getDebugDesc


    /**
     * Name of the notes item to retrieve and display, defaults to name of the richtext entity
     *
     * @param name String
     */
    public void setItemname(String name) {
        i_itemname = name;
      }

    /**
     * Path to directory with RICH TEXT related jars, helperservlet and javascript
     *
     * @param name String
     */
    public void setCodepath(String name) throws DominoTagException {
        if(name!=null && name.length()>0){
         if(i_formTag==null){
                i_formTag = getFormTag();
              }//if
            if(i_formTag==null) return;
              i_codePath=i_formTag.addToSessionHelperContext(name);
        }//if
      }//setCodepath

    /**
     * Name of the richtext field
     */
    public void setName( String strName )	throws DominoTagException
    {	i_name = nameValue( strName, "name" ); }

	 /**
     * The richtext form is an HTML entity type thing that takes width/height
     *
     * @param hor String
     */
    public void setWidth(String hor) {
        if(hor!=null)
           i_width=hor;
      }

    /**
     * The richtext form is an HTML entity type thing that takes width/height
     * @param ver height
     */
    public void setHeight(String ver) {
        if(ver!=null)
          i_height=ver;
      }

    /**
    * <p> Name of the the richtext control to be used</p>
    * <p> The richtext handler has following methods:
    *  <ul>
    *  <li>Applet    : Powerful Applet based Rich Text Control
    *  		<code><domino:richtext control="applet"></code>
    *  <li>Active X  : Windows Rich Text Control
    *  		<code><domino:richtext control="ie5"></code>
    *  <li>Plain Text: If request is made for Plain Text mime
    *  		<code><domino:richtext control="rthtml"></code>
    *  <li>Rich Text HTML/Plain Text: Automatically choose the appropriate
    *		control depending on the client and selected type
    *		<code><domino:richtext control="check"></code>
    *  </ul>
    *</p>
    * @param control The richtext handler
    */
    public void setControl(String control) throws DominoTagException {
        if(control==null) return;
    	i_controlType = s_controlTable.lookup(control, "control", this);
	}

	/**
     * Sets the client validation type; an unknown type leaves the current setting unchanged.
     * @param strValidate name of the client validation type
     */
       public void setClientvalidate (String strValidate) {
           if (strValidate == null)
             return;
           for (int i=InputBase.CV_BLUR; i<=InputBase.CV_NONE; i++) {
             if (strValidate.compareToIgnoreCase(InputBase.clientValidateType[i]) == 0) {
               i_clientvalidate = i;
               break;
             }
           }
           if (i_clientvalidate < InputBase.CV_NONE)
             i_validateOnClient = true;
           println( getShortName() + InputBase.clientValidateType[i_clientvalidate] );
       }

       //----------------------------------------------------

    public String getName() throws DominoTagException
    {	String name = i_name;
        if ( name == null )		// name is not set
        	logException( "err.missing_name" );	// required argument [name] is missing

        return name;
    }


		//----------------------------------------------------

    // Check Control Type as valid for the current DOM Platform
    private int getControlType() {
    	int ctrltype = i_controlType;
    	if (i_controlType == CHECK || i_controlType == IE5) {
    	  ctrltype = APPLET;
    	  if( Util.isIE5((HttpServletRequest) pageContext.getRequest()) )
    		ctrltype = IE5;
    	}
    	return ctrltype;
    }

    /**
     * Method is used to check if any required attributes are missing
     */
    boolean isValid(){
    	return true;
    }

    public boolean isClientValidate() {
      return i_validateOnClient;
    }
//----------------------------------------------------

public String getServlet(){
   return i_richTextServlet;
}//getServlet

public void setServlet(String name) throws DominoTagException{
	 if(name==null || name.length()==0) return;

     if(i_formTag==null){
      i_formTag = getFormTag();
      }
     if(i_formTag==null) return;

      FormData formdata = i_formTag.getFormData();
      if( formdata == null ) return;

      formdata.setRichtextservlet(i_formTag.addToSessionHelperContext(name));
}//setServlet.


   public int dominoStartTag() throws JspException {

     if ( i_itemname == null ) {
            i_itemname = i_name;
     }

	i_formTag = getFormTag();
	if ( i_formTag == null )
		logException( "err.invalid_context", "domino:richtext", "domino:form" );

      if (i_validateOnClient) {
        InputProxy inputProxy = i_formTag.getFormValidator().getInputProxy(i_name, i_nameSpace);
				inputProxy.setClientValidate(true);
        inputProxy.setInputType(InputProxy.INPUT_RICHTEXT);
      }

      FormData formdata = i_formTag.getFormData();

      if(formdata.getRichtextservlet()==null)
         setServlet(getServlet());
      return SKIP_BODY;
	}


         //----------------------------------------------------

   public int dominoEndTag() throws JspException
          {
            try {
                printRichTextTag( getOut() );
            } catch (IOException e ) {
                logException( e );
            }

            return EVAL_PAGE;
    	  }//dominoEndTag

    private void printRichTextTag( JspWriter out ) throws DominoTagException, IOException, JspException {

        String strValue = getRequestParameter(i_name);
        FormData formdata = i_formTag.getFormData();
        DbData dbdata = formdata.getDbData();
        String rtHTML = null;
	    DomStringBuffer buf = new DomStringBuffer();
	    SessionData sessiondata = dbdata.getSessionData();

 	    try {
		    if ( i_formTag.isSaving() ) {

                // Propagate Form values to corresponding document properties
                String mimetype = null;
                if ( sessiondata.getSupportsRemoteRichText() )
                    mimetype = "text/html";
                else
                    mimetype = "text/plain";

		        if(strValue!=null && !formdata.updateRichTextItem(i_itemname, strValue, mimetype)){
		        	println( getShortName() + " failed to update " + i_name + " with " + strValue );
		        }

		    } else {

			    // READ-ONLY or EDIT MODE
		        // Get the current document

                Document doc = formdata.getDocument();
                if( doc == null )
                    logException( "err.no_document");	// There is no document found

                if ( sessiondata.getSupportsRemoteRichText() )
                    rtHTML = Util.extractHTMLFromItem( sessiondata, doc, i_itemname, this );

                // If nothing was extracted, read the item directly
                if ( rtHTML == null  ) {
    			    Item item = doc.getFirstItem( i_itemname );
    		        if ( item != null ) {
    			    	if ( item instanceof RichTextItem )
    				    	rtHTML = ((RichTextItem) item).getFormattedText( false, Integer.MAX_VALUE, Integer.MAX_VALUE );
    				    else
    				    	rtHTML = item.getValueString();
                    }

				    if (i_debug){
				    	if ( rtHTML != null )
				    		trace( "item: " + i_itemname + " has value: " + rtHTML );
				    	else
				        	trace( "item: " + i_itemname + " has no value" );
				    }//if

		        }
		    } // updateMode
        } catch (NotesException  e ) {
        	logException( e );
        }//try

		if(rtHTML==null){
			// A request value that is not being saved is text: shown read-only it is escaped, as the
			// editors below escape it.
        	rtHTML= i_formTag.isEditMode() || i_formTag.isSaving() ? strValue : HTML.escapeBody( strValue );
		}//if

	    if( !i_formTag.isEditMode() ){
			out.print( rtHTML );

	    } else {
	    	if ( sessiondata.getSupportsRemoteRichText() && RTHTML != getControlType() ) {
	    	    // Re-fabricate existing rich text value as hidden field, so it will be saved
	    	    buf.append( "<input type='hidden' name='" );
		   	    if (i_nameSpace != null)
		   	        buf.append(i_nameSpace);
		   	    buf.append(i_name);
	    	    buf.append( "' value='" );
                buf.append( HTML.escape( rtHTML, "&<>'" ) );
                buf.append( "'>" );
                out.println(buf.substring(0,buf.length()));

		   	    buf.setLength(0);
                switch (getControlType()) {
                case IE5 :
                    if ( i_codePath == null ) {
                        logException( "err.invalid_context", getShortName(), "missing codePath" );
                    }

                    printIE5Editor( out, formdata );
                    break;
                case APPLET :
                    printAppletEditor( out, formdata );
                    break;
                }
            } else {
            	i_properties.put("cols",i_cols);
            	i_properties.put("rows",i_rows);
            	i_properties.put("name",i_name);
                if(!i_formTag.isEditMode())
            	  i_properties.put("readonly", "true");

            	out.println(HTML.textareaOpen(i_properties,i_nameSpace));
            	out.print(rtHTML!=null ? HTML.escapeBody(rtHTML) : "");
            	out.println( HTML.textareaClose() );
            }//if
    	}//if
    }//printRichTextTag()


    private void printAppletEditor(JspWriter out, FormData formdata) throws IOException, DominoTagException {

        DomStringBuffer buf= new DomStringBuffer();
        buf.append("lna");
        if (i_nameSpace != null)
            buf.append(i_nameSpace);
        buf.append(i_name);
        String appletName=buf.substring(0,buf.length());
        buf.setLength(0);


        String helpercontext = formdata.getSessionData().getSessionHelperContext(); 
	
	    // build form object creation
	    buf.append("<applet name='");
	    buf.append(appletName);
	    buf.append("' code='lotus.notes.apps.editorapplet.EditorApplet.class' codebase='");
	    String codeBase = ContainerAdapterAccess.defEncodeURL(i_codePath,pageContext, helpercontext);
	    buf.append(codeBase);
	    buf.append("' archive='editor.jar' alt='Editor' id='");
        if (i_nameSpace != null)
            buf.append(i_nameSpace);
	    buf.append(i_name);
	    buf.append("' height = '");
	    buf.append(i_height);
	    buf.append("' width = '");
	    buf.append(i_width);
	    buf.append("' ");
	    out.print( buf.substring(0,buf.length()) );

	    // set object parameters
	    Enumeration keys = i_properties.propertyNames();
	    String thekey = null;

	    buf.setLength(0);
	    while ( keys.hasMoreElements() ) {
		thekey = (String)keys.nextElement();
		buf.append( thekey );
		buf.append("=\"");
		buf.append( i_properties.getProperty(thekey,"") );
		buf.append("\" ");
	        out.print( buf.substring(0,buf.length()) );
		buf.setLength(0);
	    }

	    out.println(" mayscript>");

	    buf.append("<param name='iconPath' value='");
	    buf.append(codeBase + "/icons");
	    buf.append("'>");
	    out.print( buf.substring(0,buf.length()) );
	    buf.setLength(0);

	    out.println("<param name='cabbase' value='editor.cab'>");

	    out.println("<param name='locale' value='en-us'>");

	    out.println("</applet>");

	    // add javascript for handling Submit
	    out.println("<SCRIPT>");
	    out.println("<!--");
	    buf.append("function ");
	    buf.append(appletName);
	    buf.append(	"OnSubmit() {");
	    out.println(buf.substring(0,buf.length()));
		buf.setLength(0);

	    out.println("\ttry {");
	    buf.append( "\t  var contents = document." );
	    buf.append( appletName );
	    buf.append( ".getText('text/html');");
	    out.println(buf.substring(0,buf.length()));
		buf.setLength(0);

	    buf.append( "\t  ");
        if (i_nameSpace != null)
            buf.append(i_nameSpace);
	    buf.append( "DominoForm.elements['" );
        if (i_nameSpace != null)
            buf.append(i_nameSpace);
	    buf.append( i_name );
	    buf.append( "'].value = contents;" );
	    out.println(buf.substring(0,buf.length()));
		buf.setLength(0);

	    out.println("return true;");
	    out.println("\t} catch(e) {window.status='Editor applet did not finish loading.';}");
        out.println( "return false;" );
        out.println( "}" );
        buf.append( "function " );
        if (i_nameSpace != null)
            buf.append(i_nameSpace);
        buf.append( "isFormReady(fieldName) {" );
        out.println(buf.substring(0,buf.length()));
        buf.setLength(0);
        out.println( "if(eval('document.forms[0].'+fieldName))" );
        out.println( "return eval('document.forms[0].'+fieldName+'.value');" );
        out.println( "else return null;" );
        out.println( "}" );

	    // add script to initialize Rich Text
        buf.append( "rto" );
        if (i_nameSpace != null)
            buf.append(i_nameSpace);
	    buf.append( i_name );
	    buf.append( " = new RichTextObject();" );
	    out.println(buf.substring(0,buf.length()));
		buf.setLength(0);

	    buf.append( "rto" );
        if (i_nameSpace != null)
            buf.append(i_nameSpace);
	    buf.append( i_name );
	    buf.append( ".RichTextData = document.forms[0]." );
        if (i_nameSpace != null)
            buf.append(i_nameSpace);
	    buf.append( i_name );
	    buf.append( ".value;" );
	    out.println(buf.substring(0,buf.length()));
		buf.setLength(0);
        out.println("-->");
	    out.println( "</SCRIPT>" );

       formdata.addOnSubmitMethod(appletName + 
    		   					  "OnSubmit");

    }//printAppletEditor


    private void printIE5Editor(JspWriter out, FormData formdata)	    throws IOException, DominoTagException {

        DomStringBuffer buf= new DomStringBuffer();
        String helpercontext = formdata.getSessionData().getSessionHelperContext(); 

	    buf.append("tb");
	    if (i_nameSpace != null)
	        buf.append(i_nameSpace);
	    buf.append(i_name);
	    String toolbarName=buf.substring(0,buf.length());
	    buf.setLength(0);

        buf.append("ec");
	    if (i_nameSpace != null)
	        buf.append(i_nameSpace);
	    buf.append(i_name);
	    String editctlName = buf.substring(0,buf.length());
	    buf.setLength(0);

		// build control toolbar
	    // if 0, no <link>/<script> includes are written
	    int includeFiles = 1;
        DomStringBuffer hbuf= new DomStringBuffer();

	    if (includeFiles != 0) {
	        buf.append(i_codePath);
	        buf.append("/editctrl/ie5ectb.css");
            hbuf.append("<link href='");
            hbuf.append(ContainerAdapterAccess.defEncodeURL(buf.substring(0,buf.length()), pageContext, helpercontext));
	        buf.setLength(0);
            hbuf.append("' rel='STYLESHEET' type='text/css'>");
			out.println( hbuf.substring(0,hbuf.length()) );
			hbuf.setLength(0);

			buf.append(i_codePath);
			buf.append("/editctrl/dhtmled.js");
			hbuf.append("<script language='JavaScript' src='");
			hbuf.append(ContainerAdapterAccess.defEncodeURL(buf.substring(0,buf.length()), pageContext, helpercontext));
	        buf.setLength(0);
			hbuf.append("'></script>");
			out.println( hbuf.substring(0,hbuf.length()) );
			hbuf.setLength(0);

			buf.append(i_codePath);
			buf.append("/editctrl/domec.js");
			hbuf.append("<script language='JavaScript' src='");
			hbuf.append(ContainerAdapterAccess.defEncodeURL(buf.substring(0,buf.length()), pageContext, helpercontext));
	        buf.setLength(0);
			hbuf.append("'></script>");
			out.println( hbuf.substring(0,hbuf.length()) );
			hbuf.setLength(0);
	    }

	    hbuf.append("<div id='");
	    hbuf.append(toolbarName);
	    hbuf.append("'></div>");
	    out.println( hbuf.substring(0,hbuf.length()) );
		hbuf.setLength(0);

		out.println("<script>");
		out.println("<!--");
	    hbuf.append("function ");
	    hbuf.append(editctlName);
	    hbuf.append(	"OnSubmit() {");
	    out.println(hbuf.substring(0,hbuf.length()));
		hbuf.setLength(0);

		out.println("\ttry {");
		hbuf.append("\t  var contents = document.all.");
		hbuf.append(editctlName);
		hbuf.append(".getText('text/html');");
		out.println(hbuf.substring(0,hbuf.length()));
				hbuf.setLength(0);

	    hbuf.append("\t  ");
		hbuf.append("\t  document.all.");
        if (i_nameSpace != null)
            hbuf.append(i_nameSpace);

		hbuf.append(i_name);
		hbuf.append(".value = contents;");
		out.println(hbuf.substring(0,hbuf.length()));
		hbuf.setLength(0);

	    out.println("return true;");
	    out.println("\t} catch(e) {window.status='Editor control did not finish loading.';}");
		out.println("return false;");
		out.println("}");

		hbuf.append("var ");
		hbuf.append(toolbarName);
		hbuf.append("Obj = null;");
		out.println(hbuf.substring(0,hbuf.length()));
		hbuf.setLength(0);

		out.println("try {");
		hbuf.append(toolbarName);
		hbuf.append("Obj = new ToolBar('");
		hbuf.append(toolbarName);
		hbuf.append("', '");
		hbuf.append(editctlName);
		hbuf.append("', '");
        buf.append(i_codePath);
        buf.append("/editctrl/");
        hbuf.append(ContainerAdapterAccess.defEncodeURL(buf.substring(0,buf.length()), pageContext, helpercontext));
        buf.setLength(0);
        
		hbuf.append("', 'btnPrompts');");
		out.println(hbuf.substring(0,hbuf.length()));
		hbuf.setLength(0);
        out.println( "} catch (err) { alert(\"richtext control not initialized, possible webapp configuration error; please inform web admin\") }" );

		hbuf.append("var ");
		hbuf.append(editctlName);
		hbuf.append("Obj = new EditControl('");
		hbuf.append(editctlName);
		hbuf.append("', '");
		hbuf.append(toolbarName);
		hbuf.append("');");
		out.println(hbuf.substring(0,hbuf.length()));
		hbuf.setLength(0);
		out.println("// -->");
		out.println("</script>");

	    // build form object creation
		i_properties.put("classid", "clsid:2D360201-FFF5-11d1-8D03-00A0C959BC0A");
		i_properties.put("id", editctlName);
		i_properties.put("width", i_width);
		i_properties.put("height", i_height);

		out.println(HTML.objectTagOpen(i_properties,i_nameSpace));
		out.println(HTML.objectTagClose());

        hbuf.append("<script language='javascript' for='");
        hbuf.append(editctlName);
        hbuf.append("' event='DocumentComplete'>");
		out.println(hbuf.substring(0,hbuf.length()));
		hbuf.setLength(0);
	    hbuf.append("\t");
	    hbuf.append(editctlName);
	    hbuf.append("Obj.doInit();");
		out.println(hbuf.substring(0,hbuf.length()));
		hbuf.setLength(0);
		out.println("</script>");

		hbuf.append("<script language='javascript' for='");
		hbuf.append(editctlName);
		hbuf.append("' event='DisplayChanged'>");
			out.println(hbuf.substring(0,hbuf.length()));
			hbuf.setLength(0);
		hbuf.append("\t");
		hbuf.append(editctlName);
		hbuf.append("Obj.doDisplayChanged();");
			out.println(hbuf.substring(0,hbuf.length()));
			hbuf.setLength(0);
		out.println("</script>");


		out.println("<script>");
		out.println("<!--");
		hbuf.append(editctlName);
		hbuf.append("Obj.doInit();");
		out.println(hbuf.substring(0,hbuf.length()));
		hbuf.setLength(0);
		out.println("// -->");
		out.println("</script>");

    	formdata.addOnSubmitMethod(editctlName + 
				  				   "OnSubmit");
	}//printIE5Editor

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#onTagInit()
	 */
	protected void onTagInit() {
		super.onTagInit ();

		i_name = null;
		i_itemname = null;
		i_codePath = DEFCODEPATH;
		i_width    = DEFWIDTH;
		i_height   = DEFHGHT;
		i_cols    = DEFCOLS;
		i_rows    = DEFROWS;
		i_controlType = CHECK;
		i_clientvalidate = InputBase.CV_NONE;
		i_bHasBlur = false;
	    i_validateOnClient = false;
		i_properties = new Properties();
		i_formTag = null;
	}//onTagInit

}//RichTextTag
