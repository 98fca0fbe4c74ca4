package lotus.domino.taglib;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Pass-through adapter: names, URLs and actions come back unchanged.
 */
public class DefaultContainerAdapter extends ContainerAdapter
{
	public String encodeNS( String name, javax.servlet.jsp.PageContext pageContext )
    {
        return name;
    }

	/**
	 * An explicit uri wins. Otherwise the current request URI is used, which carries no query
	 * string. Null is returned only when there is no request.
	 */
	public String createURI( String uri, javax.servlet.jsp.PageContext pageContext )
    {
        if (uri != null) {
            return uri;
        }
        
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        if (request != null) {
            return request.getRequestURI();
        }
        
        return null;
    }
	
	/**
	 * Appends only parameters whose value is non-null, as name=value; values are URL-encoded but
	 * names are not. Example: "page.jsp#top" with a=1 and b="x y" gives "page.jsp?a=1&b=x+y#top".
	 * A skipped parameter does not use up the leading '?'.
	 */
	public String createURI( String uri, javax.servlet.jsp.PageContext pageContext, Param params )
    {
        String baseURI = createURI(uri, pageContext);
        if (params == null) {
            return baseURI;
        }
        
        pageContext.getRequest();

        // split the baseURI into two parts:
        int anchorNdx = baseURI.indexOf('#');
        DomStringBuffer buff = null;
        if (anchorNdx != -1) 
            buff = new DomStringBuffer(baseURI.substring(0,anchorNdx));
        else
            buff = new DomStringBuffer(baseURI);

        // obtain starting delim, set up params loop
        char delim = (baseURI.indexOf("?") == -1) ? '?' : '&';
        
        Param p = params;
        String paramName;
        String paramVal;
        
        while (p != null)
        {
            paramName = p.getName();
            paramVal = p.getValue();
            Dbg.trace("value of " + paramName + " = " + paramVal);

            if (paramVal != null)
            {
                // emit delim
                buff.append(delim);
                
                // after the first one, delim is always &
                delim = '&';
                
                // emit the name=value pair. Will be like this: &name=value
                buff.append(paramName);
                buff.append("=");
                buff.append(URLEncoder.encode(paramVal));
            }
            
            // advance to next parameter
            p = p.getNext();
        }
        
        // re-append the anchor part
        if (anchorNdx != -1)
		{
            buff.append(baseURI.substring(anchorNdx));
		}
        return buff.toString();
    }
    
    // we don't fiddle with any encoding. This does not do '..' processing, for instance
    public String encodeURL(String url, javax.servlet.jsp.PageContext pageContext) 
    {
        return url;
    }
    
    public String encodeAction( String actionName, PageContext pageContext )
    {
        return actionName;
    }
    
    public String decodeAction( String encodedActionName, PageContext pageContext )
    {
        return encodedActionName;
    }

}
