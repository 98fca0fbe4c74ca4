/*
 * Binds an HTML form in a JSP page to a Domino document held in a FormData object. Attribute
 * setters store HTML attributes in a Properties map and pass the document's location settings
 * through to FormData. dominoStartTag reads the das_mode and das_op request parameters and
 * initializes FormData. dominoAfterBody then deletes or saves the document, and either clears the
 * buffered body to run it again or writes the form open tag, hidden state fields, the body and
 * generated script. onTagInit must run before any setter, because it creates the properties map,
 * FormData and FormValidate, and nested tags share these through the accessors.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * Serves as the document and database source for nested tags by handing out its FormData through
 * getDocumentContext and getDbData.
 */
public class FormTag extends DominoBodyTag implements BodyTag,DocumentContextSource,DatabaseSource {   
   public static final String COUNTER = "formcounter";
   public static final String FILLER = "formfill";
   public static final String UNID = "unid";
   public static final String DASOP = "das_op";
   public static final String EDITMODE = "das_mode";
   private final String modeDOC = "DOC";
   public static final String PARAMID = "DCTParams";
   public static final String DISPLAY = "DISPLAY";
   public static final String EDIT = "EDIT";
   public static final String DELETE = "DELETE";      
   
   /**
    * HTML attributes keyed by their HTML names, for example accept-charset. They become defaults
    * for the form open tag and are also read for id, name and onsubmit.
    */
   Properties i_properties;
   
   String i_counter = COUNTER;
   boolean i_filling = false;
   String i_mode = modeDOC;
   String i_validhref = null;
   String i_name = null;
   boolean i_clientValidate = false;
   boolean i_hasAttachments = false;
   /**
    * Built once per tag use by getParamMapKey and cleared again in onTagInit.
    */
   String i_paramMapKey = null;
   AttachmentListTag attList = null;
   FormData i_fd = null;
   FormValidate i_formValidate = null;   
   /**
    * Stays null unless a client-validate setter is called. While it is null,
    * firstValidationTagForClass answers true for every tag.
    */
   HashSet i_validationClassSet = null;
   /**
    * Set by setEditmode, by the das_mode request parameter, or forced to EDIT in dominoStartTag.
    * It is written back to the page as the das_mode hidden field.
    */
   String i_editmode = DISPLAY;
   String i_schema = null;
   /**
    * The das_op request value, classified by the DocNavTag helpers. resetForSecondPass clears it
    * so a rerun of the body does not save or delete a second time.
    */
   String i_operation = null;
   boolean bCreate = false;
   
   protected String getShortName() {
      // Example: for page /app/edit.jsp with name myForm, getPageName gives .app.edit.jsp and the
      // result is form.app.edit.jsp.myForm. Without a name attribute the last part is "unknown".
      return "form" + getPageName() + "." + i_properties.getProperty("name","unknown");   
   }   

   /**
    * Builds a debug text: the short name, then each stored attribute as a tab-indented key=value
    * line.
    */
   protected String getDebugDesc() {
      DomStringBuffer sb = new DomStringBuffer();
      sb.append(getShortName());
      Enumeration names = i_properties.propertyNames();
      while (names.hasMoreElements()) {
         String key = (String)names.nextElement();
         sb.append("\n\t");
         sb.append(key);
         sb.append("=");
         sb.append(i_properties.getProperty(key,""));
      }
      sb.append("\n");
      return sb.toString();
   }   
   
   public String getEditMode() {
      return i_editmode;
   }

   public void setAttachments(boolean bHasAttachments) {
      i_hasAttachments = bHasAttachments;
   }

   /**
    * The key joins the session cookie value with the decimal hashCode of the resolved host name,
    * with a null host treated as an empty name. It is registered with the session manager only
    * when first built. The call also sets the attachments flag, which makes dominoAfterBody fill
    * the map with upload settings.
    */
   public String getParamMapKey(SessionData sd,
                                ServletContext context,
                                DominoSessionManager dominoSessionManager) {
      if (i_paramMapKey == null) {
         String serverName = sd.resolveHost();
         setAttachments(true);
         DomStringBuffer sb = new DomStringBuffer();
         HttpServletRequest httpReq = (HttpServletRequest)pageContext.getRequest();
         sb.append(Util.getSessionCookieVal(httpReq));
         if (serverName == null) {
            serverName = "";
         }
         sb.append(serverName.hashCode());
         i_paramMapKey = sb.toString();
         dominoSessionManager.addParamKey(i_paramMapKey,context);
      }
         
      return i_paramMapKey;
   }
   
   /**
    * Looks up the session helper servlet context only when one is named; otherwise null is passed
    * along with the key. The map itself comes from ContainerAdapterAccess.
    */
   public HashMap getParamMap(SessionData sd) throws IOException,
                                                     DominoTagException {
      HttpSession httpSession = (HttpSession) 
         pageContext.getAttribute(PageContext.SESSION);
      DominoSessionManager dominoSessionManager = 
                         sd.getManagedSession().getDominoSessionManager();
      String sessionHelperContext = sd.getSessionHelperContext();
      ServletContext servletContext = pageContext.getServletContext();
      ServletContext sessionHelperCtx = null;
      if (sessionHelperContext != null) {
         sessionHelperCtx =
            servletContext.getContext(sessionHelperContext);
      }
      return ContainerAdapterAccess
             .getParameterMap(getParamMapKey(sd,
                                             sessionHelperCtx,
                                             dominoSessionManager),
                              httpSession,
                              servletContext,
                              sessionHelperContext,
                              dominoSessionManager);
   }
   
   public void setAccept(String accept){i_properties.put("accept",accept);}
   public void setAccept_charset(String charset){i_properties.put("accept-charset",charset);}
   public void setAction(String action){i_properties.put("action",action);}
   public void setClass(String classId){i_properties.put("class",classId);}
   public void setDir(String dir){i_properties.put("dir",dir);}
   public void setEnctype(String enctype){i_properties.put("enctype",enctype);}
   /**
    * The id later names a page attribute that holds the bound Document.
    */
   public void setId(String id)throws DominoTagException{i_properties.put("id",nameValue(id,"id"));}
   public void setLang(String lang){i_properties.put("lang",lang);}
   public void setLanguage(String language){i_properties.put("language",language);}
   /**
    * The name is also used as a JavaScript identifier: writeFunctions refers to document.<ns>name
    * and writeSubmit defines name_performSubmit.
    */
   public void setName(String name)throws DominoTagException{i_name = nameValue(name,"name");i_properties.put("name",i_name);}
   public void setStyle(String style){i_properties.put("style",style);}
   public void setTarget(String target){i_properties.put("target",target);}
   public void setTitle(String title){i_properties.put("title",title);}
   public void setOnclick(String onclick){i_properties.put("onclick",onclick);}
   public void setOndblclick(String ondblclick){i_properties.put("ondblclick",ondblclick);}
   public void setOndragstart(String ondragstart){i_properties.put("ondragstart",ondragstart);}
   public void setOnhelp(String onhelp){i_properties.put("onhelp",onhelp);}
   public void setOnkeydown(String onkeydown){i_properties.put("onkeydown",onkeydown);}
   public void setOnkeypress(String onkeypress){i_properties.put("onkeypress",onkeypress);}
   public void setOnkeyup(String onkeyup){i_properties.put("onkeyup",onkeyup);}
   public void setOnmousedown(String onmousedown){i_properties.put("onmousedown",onmousedown);}
   public void setOnmousemove(String onmousemove){i_properties.put("onmousemove",onmousemove);}
   public void setOnmouseout(String onmouseout){i_properties.put("onmouseout",onmouseout);}
   public void setOnmouseover(String onmouseover){i_properties.put("onmouseover",onmouseover);}
   public void setOnmouseup(String onmouseup){i_properties.put("onmouseup",onmouseup);}
   public void setOnreset(String onreset){i_properties.put("onreset",onreset);}
   public void setOnselectstart(String onselectstart){i_properties.put("onselectstart",onselectstart);}
   public void setOnsubmit(String onsubmit){i_properties.put("onsubmit",onsubmit);}   
   
   // extended properties
   public void setCounter(String counter) {i_counter = counter;}
   /**
    * Target for the script redirect after a delete or a closing save. adjustValidHref may replace
    * it.
    */
   public void setValidhref(String s){i_validhref= s;println("setting validhref to " + i_validhref);}
   /**
    * Requires the FormData created in onTagInit.
    */
   public void setSchema(String s){i_schema = s;i_fd.setSchema(i_schema);}
   
   public boolean isFilling(){return i_filling;}
   
   // passthru methods to formData
   public void setUnid(String s){i_fd.setUnid(s);}
   public void setResponseto(String s){i_fd.setResponseTo(s);}      
   public void setViewname(String s){i_fd.setViewName(s);}
   public void setDbname(String s){i_fd.setDbName(s);}      
   public void setDbserver(String s){i_fd.setDbServer(s);}            
   public void setUser(String s){i_fd.setUser(s);}         
   public void setPassword(String s){i_fd.setPassword(s);}      
   public void setHost(String s){i_fd.setHost(s);}            
   
   /**
    * A null value leaves client validation off and the class set null. Any other value creates a
    * fresh, empty class set, even when it parses to false.
    */
   public void setClientvalidate(String s)throws DominoTagException
   {
      if (s != null)
      {
         i_clientValidate = boolValue(s,"clientvalidate");
         i_validationClassSet = new HashSet();         
      }
   }

   /**
    * Like the string overload, this always starts a new, empty class set.
    */
   public void setClientvalidate(boolean b){
      i_clientValidate = b;
      i_validationClassSet = new HashSet();
   }
   
   /**
    * Matching ignores case, so "edit" is stored as EDIT. An unknown value is logged and the
    * earlier mode is kept.
    */
   public void setEditmode(String s)throws DominoTagException{
      if (s == null)
         return;
      String ms = s.toUpperCase();
      if (ms.equals(EDIT)==false &&
         ms.equals(DISPLAY)==false &&
         ms.equals(DELETE)==false) {
         logException("err.invalid_attribute_value",
                      "editmode",
                      getShortName(),
                      EDIT + ", " + DISPLAY + ", " + DELETE,
                      ms);
         return;
      }
      i_editmode = ms;
   }
   
   /**
    * Marks the validator invalid, so the isValid check in dominoAfterBody skips the save.
    */
   public void stopSave() {
      i_formValidate.markInvalid();
   }
   
   public boolean isEditMode() {
      return i_editmode.equals(EDIT);
   }
   
   public boolean isClientValidate(){
      return i_clientValidate ;
   }
   
   /**
    * Returns true for both DELETE and EDIT; only DISPLAY gives false.
    */
   public boolean isDeleteMode() {
      return i_editmode.equals(DELETE) || i_editmode.equals(EDIT);
   }
   
   public boolean isSaving() {
      return DocNavTag.isSaving(i_operation);          
   }
   
   public void setTagFilling(boolean b) {
      i_filling = b;
   }      

   /**
    * The order matters. The request mode is applied before FormData.init. After init, a new
    * document or an edit operation forces EDIT and overrides the request mode. A respond operation
    * moves the resolved UNID into responseTo and clears the UNID, so the form works on a response
    * to that document. EVAL_BODY_BUFFERED makes nested tags write into bodyContent, which
    * dominoAfterBody later wraps in the form.
    */
   public int dominoStartTag()throws JspException
   {
      HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
      
      String mode = getRequestParameter(request,EDITMODE);
      i_operation = getRequestParameter(request,DASOP);
      
      if (mode != null)
         i_editmode = mode;
         
      if (DocNavTag.wantsNew(i_operation)) {
         i_fd.setNewOperation();
         println("request for a new document");
      }
      
      if (DocNavTag.wantsRespond(i_operation)) {
         String unid = resolve(Names.UNID, i_fd.getUNID());
         i_fd.setUnid(null);
         i_fd.setResponseTo(unid);                           
         println("request for a new response document");             
         i_editmode = EDIT;          
      }
           
      if (DocNavTag.isSaving(i_operation)) {
         // consume responseto
         DominoCmd.addPreserveValue(pageContext,"responseto",null);    
      }
     
      // Only a missing-document error is absorbed. It sets the NODOCUMENT request attribute and
      // skips the body, so no form is rendered. Any other init failure propagates.
      boolean noDocument = false;
      try {
         i_fd.init();
      } catch (DominoTagException dte) {
         NotesException ne = dte.getNotesException(); 
         // 4091: the requested document does not exist
         if (ne != null && ne.id == 4091) {
            noDocument = true;
         }
         else {
            throw dte;
         }
      }
      if (noDocument) {
         getPageContext().setAttribute(Attributes.NODOCUMENT,"true",PageContext.REQUEST_SCOPE);
         return SKIP_BODY;
      }
      // A new document is always edited, whatever mode was requested.
      if (i_fd.isNewDocument())
         i_editmode = EDIT;

      if (DocNavTag.isEdit(i_operation))
         i_editmode = EDIT;
            
      // Only the presence of the formfill parameter counts; its value is ignored.
      if (getRequestParameter(request,FILLER) != null) {
         i_filling = true;
         Dbg.trace("###Filling is true");
      }

      // Exposes the Document to the body under the id attribute's name. dominoAfterBody refreshes
      // it after a second-pass reset.
      String id = i_properties.getProperty("id");
      if (id != null)
         pageContext.setAttribute(id,getDocument());
         
      // generate self submit code if needed
      try {
         JspWriter out = getOut();
         // I/O failures here are logged only, and the body is still evaluated.
         generateSelfSubmitCode(pageContext,out);
      }catch(IOException e) {logException(e);}
         
      return  EVAL_BODY_BUFFERED;
   }
   
   /**
    * Runs after each evaluation of the body. It first handles delete, then save, then decides
    * whether the body must run again. It returns EVAL_BODY_AGAIN after resetForSecondPass has
    * emptied the buffer. When no rerun is needed, it writes the complete form and releases
    * FormData.
    */
   public int dominoAfterBody()throws JspException {
      boolean needPass2 = false;
      DomStringBuffer sb = new DomStringBuffer();

      try {              
         JspWriter out = getOut();                     
         boolean isNewDocument = false;
         String servletPath = getServletPath();

         isNewDocument =  i_fd.isNewDocument();            
         // The neighbour UNID is read before deleteDocument, so the redirect can point at it.
         if (DocNavTag.isDelete(i_operation) && !isNewDocument) {            
            String next = i_fd.getNext();
            if (next == null)
               next = i_fd.getPrevious();               
            if (i_fd.deleteDocument()) {
               String servletPathFinal = null;
               Param params = null;
               // A validhref wins and gets no unid parameter. Otherwise the same page is reloaded
               // with the unid of the next document, or the previous one. If neither exists, the
               // URL carries no unid.
               if (i_validhref != null && i_validhref.length() > 0){
                  servletPathFinal = i_validhref;
               } else {
                  servletPathFinal = servletPath;
                  if (next != null){
                     params = new Param(UNID,next, params);
                  }
               }
               
               params = DominoCmd.addPreserveListToParams(params, pageContext);                     
               servletPathFinal = ContainerAdapterAccess.createURI(servletPathFinal, pageContext, params);
               if (i_debug) {
                  sb.append(getShortName());
                  sb.append(" the new path is now ");
                  sb.append(servletPathFinal);
                  println(sb.substring(0,sb.length()));
                  sb.setLength(0);
               }
               
               // The redirect is client script written into the output. Processing continues after
               // it, so the form may still be rendered below it, without the unid field because
               // the operation is a delete.
               out.println("<script>location.href=\"" + servletPathFinal + "\";</script>");            
            }         
         }  

         boolean isValid = false;
         isValid =  i_formValidate.isValid();
                        
         // Saving needs both a valid form and a saving das_op. If the save fails, SKIP_BODY is
         // returned without writing the form, and FormData is left for onTagTerm to end.
         if (isValid && isSaving()) {            
            if (i_debug) {         
               sb.append("operation requested is ");
               sb.append(i_operation);
               println(sb.substring(0,sb.length()));
               sb.setLength(0);               
            }
            if (!i_fd.saveDocument())
               return SKIP_BODY;

            // A closing save with a validhref redirects there, passing the saved UNID. An
            // IllegalStateException from URI creation is logged, and the form is not written.
            if (DocNavTag.isClosing(i_operation) && i_validhref != null) { // redirect to validhref
               try{
                  Param params = new Param(UNID, i_fd.getUNID(), null);
                  String action = ContainerAdapterAccess.createURI(i_validhref, pageContext, params);                  
                  if (i_debug) {
                     sb.append(getShortName());
                     sb.append(" action is ");
                     sb.append(action);
                     println(sb.substring(0,sb.length()));
                     sb.setLength(0);
                  }                     
                  sb.append("<script>location.href=\"");
                  sb.append(action);
                  sb.append("\";</script>");
                  out.println(sb.substring(0,sb.length()));
                  sb.setLength(0);
                  return SKIP_BODY;
               }catch(IllegalStateException e){
                  logException("err.invalid_redirect", i_validhref,e.getMessage());
                  return SKIP_BODY;
               }
            }
            // after save stay on the same page
            if (isNewDocument) {
               resetForSecondPass();
               needPass2 = true;
            }
         }
         
         // Both rerun checks apply only while getPass() is 1: pending input failures, or an
         // invalid form with an incomplete validation summary.
         if (i_fd.getPass() == 1 && i_fd.pendingInputValidationFailures()) {
            resetForSecondPass();
            needPass2 = true;
         } else {
            // if data validation errors are found on the current pass
            // then we always need a second pass.
            if(i_fd.getPass() ==1 && isValid == false && i_formValidate.incompleteValidationSummary()) {
               resetForSecondPass();
               needPass2 = true;
            }
         }
      
         if (!needPass2) { 
            // The tag attributes act only as defaults. method and action are put directly, so the
            // form always posts to the current page, whatever action attribute was given.
            Properties props = new Properties(i_properties);
            props.put("method","POST");
            props.put("action",servletPath);
            out.println(HTML.formOpen(props,i_nameSpace));

            // Sends the response character encoding back with the post in the %%PostCharset field.
            String charSet = pageContext.getResponse().getCharacterEncoding();
            sb.append("<input type=\"hidden\" name=\"%%PostCharset\" value=\"");
            sb.append(charSet);
            sb.append("\">");
            out.println(sb.substring(0,sb.length()));
            sb.setLength(0);

            // The UNID field is written for an existing document, or for a new one just saved
            // validly, but never during a delete. Its value is attribute-escaped.
            if ((!isNewDocument || (isSaving() && isValid)) && !DocNavTag.isDelete(i_operation)) {                      
               sb.append("<input type=\"hidden\" name=\"");
               if (i_nameSpace != null) {
                  sb.append(i_nameSpace);
               }
               sb.append(UNID);
               sb.append("\" value=\"");                  
               sb.append(escapeAttribute(i_fd.getUNID()));
               sb.append("\">");                  
               out.println(sb.substring(0,sb.length()));
               sb.setLength(0);
            }
            
            // responseto is carried forward only while the document is still new.
            if (isNewDocument) {
               String responseTo = i_fd.getResponseTo();
               if (responseTo != null) {
                  sb.append("<input type=\"hidden\" name=\"");
                  if (i_nameSpace != null) {
                     sb.append(i_nameSpace);
                  }
                  sb.append("responseto");
                  sb.append("\" value=\"");                  
                  sb.append(escapeAttribute(responseTo));
                  sb.append("\">");
                  out.println(sb.substring(0,sb.length()));
                  sb.setLength(0);
               }                  
            }
            // das_op is always written with an empty value.
            sb.append("<input type=\"hidden\" name=\"");
            if (i_nameSpace != null) {
               sb.append(i_nameSpace);
            }
            sb.append(DASOP);
            sb.append("\" value=\"");                  
            sb.append("\">");
            out.println(sb.substring(0,sb.length()));
            sb.setLength(0);

            // Carries the current mode, so the next request's dominoStartTag restores it from
            // das_mode.
            sb.append("<input type=\"hidden\" name=\"");
            if (i_nameSpace != null) {
               sb.append(i_nameSpace);
            }
            sb.append(EDITMODE);
            sb.append("\" value=\"");
            sb.append(escapeAttribute(i_editmode));
            sb.append("\">");
            out.println(sb.substring(0,sb.length()));
            sb.setLength(0);

            // The buffered body goes between the form tags. The script comes after the form is
            // closed, so document.<name> already exists when it runs.
            bodyContent.writeOut(out);
            out.print(HTML.formClose());      
            writeFunctions(out);
      
            if (i_debug) {
               println(getShortName() + ":terminating database connection");
            }
         
            // persist SessionData
            if (i_hasAttachments) {
               SessionData sd = i_fd.getSessionData();
               HashMap map = getParamMap(sd);
               if (map != null && null == map.get("uploaduser")) {
                  String serverName = sd.resolveHost();
                  if (serverName != null)
                       map.put("uploadserver", serverName);
                  map.put("uploaduser", resolve(Names.USER,sd.getUser()));
                  map.put("uploadpw", resolve(Names.PASSWORD,sd.getPassword()));
                  String dsmkey = sd.resolveDSMKey();
                  map.put("uploaddsmkey", dsmkey);
                  map.put("uploadsmduration",sd.getDuration());
                  if (sd.getDuration().compareTo("TIMED")==0)
                    map.put("idleTimeout",Integer.toString(sd.getTimeDuration()));
                  if (i_nameSpace == null) {
                     map.put(dsmkey,
                             DominoSessionManager.getSessionMgr(dsmkey,pageContext));
                  }
                  String ssl = sd.resolveSSL();
                  if (ssl != null)
                     map.put("uploadssl", ssl);
               }
            }
            // FormData is ended here and the field is nulled, so onTagTerm does not end it again.
            // Accessors that use FormData cannot be used after this point.
            i_fd.term();
            i_fd = null;
         }         
      }catch(IOException e){logException(e);needPass2=false;}catch(NotesException e){logException(e);needPass2=false;}
         
      // After a reset, the id attribute is rebound to FormData's current document before the body
      // runs again.
      if (needPass2 == true) { 
         String id = i_properties.getProperty("id");
         if (id != null)
            pageContext.setAttribute(id,getDocument());
      }
            
      return needPass2 ? EVAL_BODY_AGAIN : SKIP_BODY;
   }

   // escapes a value for use inside a double-quoted HTML attribute
   private static String escapeAttribute(String value) {
      // A null value returns null rather than an empty string. Example: a"b&c becomes
      // a&quot;b&amp;c.
      if (value == null)
         return null;
      StringBuffer escaped = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         switch (c) {
            case '&': escaped.append("&amp;"); break;
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&#39;"); break;
            default: escaped.append(c);
         }
      }
      return escaped.toString();
   }
   
   /**
    * Adds only debug tracing before the inherited end-tag handling.
    */
   public int dominoEndTag()throws JspException
   {
      if (i_debug){
         trace("FormTag.dominoEndTag");
         println("****************************" + getShortName() + ":processing complete ***************************");
      }
      return super.dominoEndTag();
   }
   //--------------------------------------------------------------------------------
   public String getServletPath()
   {
      return DominoCmd.getPageName(getPageContext());
   }
   
   /**
    * Example: /app/edit.jsp becomes .app.edit.jsp, and edit.jsp becomes .edit.jsp.
    */
   public String getPageName()
   {
      String servletPath = DominoCmd.getPageName(getPageContext());
      servletPath = servletPath.replace('/','.');
      if (servletPath.startsWith(".") == false)
         servletPath = "." + servletPath;
      return servletPath;
   }
               
   public boolean isValid()
   {
      return i_formValidate.isValid();   
   }
   
   public FormData getFormData(){return i_fd;}
   
   public Document getDocument()
   {
      return i_fd.getDocument();
   }   
   public String getDocumentPath()
   {
      // Passes FormData its own current UNID.
      return i_fd.getDocumentPath(i_fd.getUNID());
   }   
   
   public String getFormName(){return i_name;}
   
   public FormValidate getFormValidator(){return i_formValidate;}
      
   /**
    * Writes one script block in a fixed order. It sets a DominoForm alias for the form, adds the
    * submit counter, and swaps the onsubmit handler for performSubmit. It then adds the validation
    * functions when enabled, the performSubmit function, and the attachment script when an
    * attachment list is registered.
    */
   public void writeFunctions(JspWriter out) throws JspException, IOException
   {
      out.newLine();
      out.println(HTML.scriptOpen());      
      
      // define domino form accessor
      //
      DomStringBuffer sb = new DomStringBuffer();
      if (i_nameSpace != null)
         sb.append(i_nameSpace);
      sb.append("DominoForm = document.");
      if (i_nameSpace != null)
         sb.append(i_nameSpace);
      
      sb.append(i_name);
      
      sb.append(";");
      
      out.println(sb.substring(0,sb.length()));
      sb.setLength(0);
      
      // form counter
      if (i_counter != null && i_counter.length() > 0) {
         // The counter lives in the session and goes up on every render. Example: a stored 4
         // writes DominoArgs[escape('formcounter')]=5 and stores 5. A null or empty counter name
         // turns this off.
         Integer iCounter = (Integer) getSessionAttribute(Attributes.COUNTER);
         
         int count = 0;
         if (iCounter != null)
            count = iCounter.intValue();
            
         count++;
         iCounter = new Integer(count);
         
         if (i_nameSpace != null)
            sb.append(i_nameSpace);
         sb.append("DominoArgs[escape('");
         sb.append(i_counter);
         sb.append("')]=");
         sb.append(iCounter);
         sb.append(";");
       
         out.println(sb.substring(0,sb.length()));
         sb.setLength(0);         
          
         setSessionAttribute(Attributes.COUNTER,iCounter); 
      }      
      // gather onsubmit methods
      // var domino_formSubmit = <ns>DominoForm.onsubmit;
      // <ns>DominoForm.onsubmit=<ns><form-name>_performSubmit;
      
      out.println("// set the handler for onsubmit on the form");
      // Keeps the handler that was there before in a page-global variable, then points onsubmit at
      // the generated performSubmit.
      sb.append("var domino_formSubmit = ");               
      if(i_nameSpace != null)
         sb.append(i_nameSpace);
      sb.append("DominoForm.onsubmit ; ");
      out.println(sb.substring(0,sb.length()));
      sb.setLength(0);
      
      if (i_nameSpace != null)
         sb.append(i_nameSpace);
      sb.append("DominoForm.onsubmit=");
      if(i_nameSpace != null)
         sb.append(i_nameSpace);
      sb.append(i_name);
      sb.append("_performSubmit ; ");
      out.println(sb.substring(0,sb.length()));
      sb.setLength(0);      
      
      // Validation functions are written only when client validation is on and the mode is EDIT;
      // writeSubmit uses the same test.
      if (isClientValidate() && isEditMode()) {
         i_formValidate.writeClientValidationFunctions(out, i_nameSpace);
      }
      
      writeSubmit(out);
       
      // attachment scripts.
      if (attList != null) {
         out.println(attList.buildAttachmentScript());
      }
      out.println(HTML.scriptClose());
   }   
   
   
   private void writeSubmit(JspWriter out) throws IOException
   {
      // writes <ns><form-name>_performSubmit(), which runs the client
      // validation and onsubmit handlers and then submits the form, and
      // assigns it to <ns>DominoForm.performSubmit
      DomStringBuffer sb = new DomStringBuffer();
      sb.append("function ");
      if (i_nameSpace != null)
         sb.append(i_nameSpace);      
      sb.append(i_name);
      sb.append("_performSubmit() {");
      out.println(sb.substring(0,sb.length()));
      sb.setLength(0);     
      
      if (isClientValidate() && isEditMode())
      {
         i_formValidate.writeClientValidateOnSubmit(out, i_nameSpace);         
      }
       
      out.println("\t" + "var willSubmit = true;");
      out.println("\t" + "var temp;");
      // generate onsubmit functions writen to work with events
      ArrayList methods =  i_fd.getOnSubmitMethods();
      if(methods != null)
      {
         Iterator iter = methods.iterator();

         while(iter.hasNext())
         {
            String method = (String)iter.next();
            out.println("\tif (willSubmit) {");
            sb.append("\t\ttemp = ");
            sb.append(method);
            sb.append("();");
            out.println(sb.substring(0,sb.length()));      
            sb.setLength(0);
            out.println("\t\tif (typeof temp == \"boolean\")");
            out.println("\t\t\t" + "willSubmit = temp;");            
            out.println("\t}");            
         }
      }
      
      // generate onsubmit associated with this originating form tag.
      String onSubmit = i_properties.getProperty("onsubmit");
      // The tag's own onsubmit attribute is not guarded by willSubmit. When it returns a boolean,
      // that result replaces the earlier outcome.
      if (onSubmit != null)
      {
         sb.append("\t");
         sb.append("temp = ");
         sb.append(onSubmit);
         sb.append(" ;");
         out.println(sb.substring(0,sb.length()));      
         sb.setLength(0);
         out.println("\t" + "if (typeof temp == \"boolean\")");
         out.println("\t\t" + "willSubmit = temp;");          
      }
                  
      out.println("\t" + "if (willSubmit)");
      out.println("\t" + "\t" + "this.submit();");
      out.println("}");      
      out.println("");
      
      // Also exposes the function as DominoForm.performSubmit.
      if (i_nameSpace != null)
         sb.append(i_nameSpace);
      sb.append("DominoForm.performSubmit = ");
      //<ns>
      if (i_nameSpace != null)
         sb.append(i_nameSpace);      
      //<ns><form-name>_performSubmit
      sb.append(i_name);                  //<form-name>
      sb.append("_performSubmit;");
      out.println(sb.substring(0,sb.length()));      
      sb.setLength(0);
      
   }
   
   /**
    * With client validation on, this answers true once per ValidateBase class in each pass. For
    * example, of two tags of the same class, the first gets true and the second false.
    * resetForSecondPass clears the set, so the next pass starts over.
    */
   public boolean firstValidationTagForClass(ValidateBase tag)
   {
      if (i_validationClassSet == null)
         return true;
      boolean result = false;
      String className = tag.getClass().getName();
      if (i_validationClassSet.contains(className) == false)
      {
         i_validationClassSet.add(className);         
         result = true;
      }
      return result;
   }   

   public DbData getDbData()
   {
      return i_fd.getDbData();   
   }
   
   public DocumentContext getDocumentContext()
   {
      // Returns the FormData set in onTagInit, viewed as a DocumentContext.
      return (DocumentContext)getData();
   }
            
   public String getOperation(){return i_operation;}                 
   
   /**
    * Replaces validhref only when the requested operation equals the current das_op and href is
    * not null.
    */
   public void adjustValidHref(String operationRequested,String href)
   {
      String operation = getOperation();
      if (operationRequested == null)
         return;
      
      if(operationRequested.equals(operation))
      {
         if (i_debug)
            println(getShortName() + " validhref should be " + href);
         if (href != null)
            setValidhref(href);
      }      
   }
   
   /**
    * Clears das_op so save and delete are not repeated, and throws away the buffered body output.
    * It also empties the validation class set and resets both the validator and FormData for the
    * rerun.
    */
   private void resetForSecondPass() {
      i_operation = null;
      
      bodyContent.clearBody();
      if (i_validationClassSet != null)
         i_validationClassSet.clear();
      i_formValidate.resetForSecondPass();
      
      i_fd.resetForSecondPass();           
   }
      
   public int getPass() {
      return i_fd.getPass();
   }
   
   public AttachmentListTag getAttachmentList() {
      return attList;
   }
   
   public void setAttachmentList(AttachmentListTag listTag) {
      attList = listTag;
   }
      
   // jsp tag method onTagInit
   protected void onTagInit() {
      super.onTagInit();
      
      i_counter = COUNTER;
      i_filling = false;
      i_mode = modeDOC;
      i_validhref = null;
      i_name = null;
      i_clientValidate = false;
      i_hasAttachments = false;
      i_paramMapKey = null;
      attList = null;
      i_validationClassSet = null;
      i_editmode = DISPLAY;
      i_schema = null;
      i_operation = null;
      bCreate = false;
      
      i_formValidate = new FormValidate();
      setData(new FormData());
      i_fd = (FormData)getData();
      
      i_properties = new Properties();
   }
   
   // jsp tag method onTagTerm
   protected void onTagTerm() {
      if (attList != null)
         attList.onFormTagTerm();
      if (i_fd != null) {
         if (i_fd.isInitialized()) {
            try {
               i_fd.term();
            }catch(NotesException e) {Dbg.dump(e);}
         }
      }
      
      i_fd = null;
      
      super.onTagTerm();
   }
   /**
    * if a session helper context was set on the page then
    * that will be prepended to the URI.
    * There are two cases of a URI that comes in
    * 1) /name/nsf... 
    * 2) nsf...
    */
   public String addToSessionHelperContext(String uri)
   throws DominoTagException {
      // bail if this tag has not been configured for a db.
      // bail if there is no context
      String contextName;
      
      // Returns the uri unchanged when FormData is gone or the uri is null or empty.
      if (i_fd == null || uri == null || uri.length() == 0)
         return uri;
      
      SessionData sd = i_fd.getSessionData();
      contextName = sd.getSessionHelperContext();
      
      // With no helper context, a leading slash is removed: /db.nsf becomes db.nsf.
      if (contextName == null || contextName.length() <= 0) {
         if (uri.startsWith("/"))
            uri = uri.substring(1);
         return uri;
      }
      // Joins the context and the uri with exactly one slash. Example: both "helper" with db.nsf
      // and "helper/" with /db.nsf give helper/db.nsf.
      DomStringBuffer sb = new DomStringBuffer();
      sb.append(contextName);
      if (contextName.endsWith("/")) {
         if (uri.startsWith("/"))
            sb.append(uri.substring(1));
         else
            sb.append(uri);
      }
      else {
         if (uri.startsWith("/") == false)
            sb.append("/");
         sb.append(uri);
      }
      uri = sb.toString();
      
      return uri;
   }
}
