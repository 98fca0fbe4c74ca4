/*
 * Works with an EncoderBean shared through the session. The start tag finds the bean, or creates
 * and initializes it. The end tag either publishes the bean under the id attribute after giving it
 * the request's query string, or decodes the value attribute into the chosen character set and
 * prints the result. Without an id, the body output comes first and the decoded value follows it.
 */
package lotus.domino.taglib;

import java.beans.Beans;
import java.io.IOException;
import java.security.AccessControlException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import lotus.domino.beans.EncoderBean;

public class URLConvertTag extends DominoTag 
{
  private static final String DEFCHARSET="UTF-8";
  final String name= "URL Converter Tag";
  private String i_strCharsetTo=null;
  private String i_strValue=null;
  private String i_id=null;
  private boolean i_bEncoding=true;
  private EncoderBean bBean=null;

  protected String getDebugDesc()
  {
    final DomStringBuffer domstrbuf = new DomStringBuffer();
    domstrbuf.append(getShortName());

    if (i_id != null) 
    {
      domstrbuf.append("\n\tid=");
      domstrbuf.append(i_id);
    }
    if (i_strCharsetTo != null)
    {
      domstrbuf.append("\n\tTo Character Set=");
      domstrbuf.append(i_strCharsetTo);
    }
    if (i_strValue != null)
    {
      domstrbuf.append("\n\tValue=");
      domstrbuf.append(i_strValue);
    }
    return domstrbuf.toString();
  }
  
  public int dominoStartTag() throws JspException
    {
        getBean();
        return EVAL_BODY_INCLUDE;
    }
    public int dominoEndTag() throws JspException
    {
      JspWriter out = getOut();
      HttpServletRequest servletRequest = (HttpServletRequest)pageContext.getRequest();
      String strQuery = servletRequest.getQueryString();
      println("Character set used by this page is " + servletRequest.getCharacterEncoding());
 
      try
        {
	  // With an id set, nothing is printed; the page reads the bean from the page-scope attribute
	  // instead.
	  if (i_id != null) 
          {
            if(bBean!=null)
            {
              bBean.setQueryString(strQuery);
              pageContext.setAttribute(i_id,bBean);
            }
          }
	  else 
          {
            // If no bean is available or no value was given, the value is printed unchanged.
            if(bBean!=null)
              if(i_strValue!=null)
                i_strValue=bBean.decode(i_strValue,i_strCharsetTo);
            out.print(i_strValue);
          }
        }
      catch(IOException ioex)
	{
	  logException(ioex);
        }
        return EVAL_PAGE;
    }

  protected String getShortName()
    {
    return "<util:converttag>";
    }
  
  public void setValue( String e_value)
    {
    i_strValue=e_value;
    }
  
  public void setCharset( String e_value)
    {
    i_strCharsetTo=e_value;
    }
  

  public void setId( String e_value) throws DominoTagException
    {
    i_id = idValue(e_value, "id");
    }

  public String getName()
    {
      return getShortName();
    }


  private void getBean() throws JspException
    {
      try
      {
	// findAttribute searches the page, request, session and application scopes in turn, so a bean
	// placed in the session by an earlier tag is reused without being initialized again.
	bBean = (EncoderBean) pageContext.findAttribute("dominoEncoderBean");
                
		if (bBean == null) 
		{
    		    println("no bean found- attempting to create bean");
       		    // The class is loaded through this tag's class loader; a missing class raises
       		    // ClassNotFoundException, which is reported as err.missing_bean_jar below.
       		    bBean = (EncoderBean) Beans.instantiate(getClass().getClassLoader(), "lotus.domino.beans.EncoderBean");
		    if(bBean != null) 
		    {
		      // Session scope lets later tags and requests in the same session find this instance.
		      pageContext.setAttribute("dominoEncoderBean", bBean, PageContext.SESSION_SCOPE);
		    }

		  	// tell the bean what it's dominoDebug setting should be
		  	bBean.setDebug(i_debug);
			  
		  	// initialize the bean with the DCT config file
		  	boolean result = bBean.initialize();
		  	// The debug setting and initialization run only for a newly created bean; initialize
		  	// returning false is reported as a missing configuration file.
		  	if (!result) 
		    	   logException("err.missing_config_file");	
		  	else
		    	   println("bean initialization successful!");
                                        
		}
		else
		   println("found the bean");

      }
      catch(IOException ioex)
      {
	logException(ioex);
      }
      catch(ClassNotFoundException cnfex) 
      {
	logException("err.missing_bean_jar");
      }
      catch(AccessControlException ace) 
      {
	logException("err.bean_security");
      }
    }

  protected void onTagInit() 
    {
      super.onTagInit();
      i_strCharsetTo=null;
      i_strValue=null;
      i_id=null;
      i_bEncoding=true;
      // Clearing the bean forces a fresh lookup the next time this instance is used.
      bBean=null;
  }
  
}
