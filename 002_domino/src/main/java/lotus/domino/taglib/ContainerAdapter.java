package lotus.domino.taglib;

/**
 * The ContainerAdapter class allows a set of services to be provided to our custom tags
 * so that they can be used in containers other than websphere.
 * These functions are abstractions of methods whose actions differ for each
 * application server; each server needs its own container adapter class.
 */

 public abstract class ContainerAdapter {
 	
 	  /**
 	   * Every operation takes the calling page's PageContext, and each application server provides
 	   * its own implementation.
 	   */
 	  public abstract String encodeNS(String s, javax.servlet.jsp.PageContext pageContext);
  
  	public abstract String createURI(java.lang.String s, javax.servlet.jsp.PageContext pageContext);

  	/**
  	 * Variant of createURI that also takes a Param.
  	 */
  	public abstract String createURI(java.lang.String s, javax.servlet.jsp.PageContext pageContext,
							 Param param);
							 
    public abstract String encodeAction(String s, javax.servlet.jsp.PageContext pageContext);
    public abstract String decodeAction(String s, javax.servlet.jsp.PageContext pageContext);
    
    public abstract String encodeURL(String s, javax.servlet.jsp.PageContext pageContext);
  }
