package lotus.domino.taglib;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * 
 * This class give access to the container specific adapter neccessary for
 * dealing with URI's, encoding etc.
 */
public class ContainerAdapterAccess {

	/**
	 * our local reference to the current container adaptor
	 */
	private static ContainerAdapter instance = null;

	/**
	 * our local reference to a default version of the container.
	 */	
	private static DefaultContainerAdapter defaultAdapter = new DefaultContainerAdapter();

	/**
	 * get the current container specific adapter
	 * 
	 * @return the current container specific adapter or our default if one
	 *         hasn't been explicitly set yet.
	 */
	private static ContainerAdapter getInstance() {
		// A null instance falls back to the default adapter on every call, so setInstance(null)
		// returns later calls to the default behaviour.
		if (instance == null)
			instance = defaultAdapter;
		return instance;
	}

	/**
	 * check to make sure the string is non-null and non-zero and if is valid
	 * return it, if invalid return null
	 * 
	 * @param encoded
	 *            string to check
	 * 
	 * @return encoded if valid, null if invalid
	 */
	private static String checkForValidLen(String encoded) {
		// Null and "" both come back as null, so callers have one "no value" case to test for.
		return (encoded != null && encoded.length() > 0) ? encoded : null;
	}

	/**
	 * set the container specific adapter that this taglib should use to deal
	 * with any differencies in various containers.
	 * 
	 * @param ca
	 *            the container adapter for this app.
	 */
	public static void setInstance(ContainerAdapter ca) {
		instance = ca;
	}

	/**
	 * if JSESSIONID exists encode it into the URI, otherwise just return uri
	 * 
	 * @param uri
	 *            the session consious (or non-session concious) URL source
	 * @param pageContext
	 *            the current pageContext
	 * @return the encoded URI if JSESSIONID was present or else the original
	 *        string
	 */
	public static String encodeNS(String uri, PageContext pageContext) {
		return checkForValidLen(getInstance().encodeNS(uri, pageContext));
	}

	/**
	 * given the pageContext fabricate a URI in a container specific manner. It
	 * is expected that the uri passed in cointains no parameters, but is little
	 * more than the servlet path.
	 * 
	 * @param defaultPortletPath
	 *            the portlet path to use if we cannot figure out the portlet
	 *            source path.
	 * @param pc
	 *            the pageContext of the current page being processed
	 * @return the String which is the URI
	 */
	public static String createURI(String defaultPortletPath, PageContext pc) {
		return checkForValidLen(getInstance().createURI(defaultPortletPath, pc));
	}	
	
	/**
	 * given the pageContext fabricate a URI in a container specific manner
	 * 
	 * @param defaultPortletPath
	 *            the portlet path to use if we cannot figure out the portlet
	 *            source path.
	 * @param pc
	 *            the pageContext of the current page being processed
	 * @param params
	 *            the parameters to append to the URI
	 * @return the String which is the URI
	 */
	public static String createURI(String defaultPortletPath, PageContext pc, Param params) {
		return checkForValidLen(getInstance().createURI(defaultPortletPath, pc, params));
	}
	
	/**
	 * Always uses the default adapter, even after setInstance. With a defaultPath, the URI is cut
	 * to start at it: "/ctx/app/page" with "/app" gives "/app/page".
	 */
	public static String defCreateURI(String defaultPortletPath,
			PageContext pc, String defaultPath) {
		if (defaultPath == null)
			return checkForValidLen(defaultAdapter.createURI(defaultPortletPath,pc));
		else {
		    // fromFirst calls indexOf on its input, so this branch needs a non-null URI from the
		    // default adapter.
		    String uri = defaultAdapter.createURI(defaultPortletPath,pc);
		    return checkForValidLen(fromFirst(uri,defaultPath));
		}
			
	}
	public static String defCreateURI(String defaultPortletPath,
			PageContext pc, Param params, String defaultPath) {
		if (defaultPath == null)
			return checkForValidLen(defaultAdapter.createURI(defaultPortletPath,pc,params));
		else {
		    String uri = defaultAdapter.createURI(defaultPortletPath,pc,params);
		    return checkForValidLen(fromFirst(uri,defaultPath));
		}
			
	}	
	/**
	 * Encode the URI with context specific information as the action in a HTML
	 * form.
	 * 
	 * @param encoded
	 *            the base URI source
	 * @param pc
	 *            the current pageContext
	 * @return the encoded string
	 */
	public static String encodeAction(String encoded, PageContext pc) {
		return checkForValidLen(getInstance().encodeAction(encoded, pc));
	}

	/**
	 * Decode the URI with context specific information as it will be used as an
	 * action attribute.
	 * 
	 * @param encoded
	 *            the base URI source
	 * @param pc
	 *            the current pageContext
	 * @return the decoded string
	 */
	public static String decodeAction(String encoded, PageContext pc) {
		return checkForValidLen(getInstance().decodeAction(encoded, pc));
	}

	/**
	 * encode URL containing glop as static glop to contruct dynamic parameters
	 * that need to be passed between the Domino(tm) datasource and the taglib.
	 * Any resultant URL for link, action, or ref assignments needs to be passed
	 * through this encoder.
	 * 
	 * @param base
	 *            the base URI source
	 * @param pc
	 *            the current pageContext
	 * @return the encoded string
	 */
	public static String encodeURL(String base, PageContext pc) {
		return checkForValidLen(getInstance().encodeURL(base, pc));
	}
	
	public static String defEncodeURL(String encoded, PageContext pc, String defaultPath) {
		if (defaultPath == null)
			return checkForValidLen(defaultAdapter.encodeURL(encoded,pc));
		else {
		    String uri = defaultAdapter.encodeURL(encoded,pc);
		    return checkForValidLen(fromFirst(uri,defaultPath));
		}
			
	}	
	
	
	/**
	 * return the part of input starting at the first occurrence of start,
	 * or input itself if start does not occur
	 */
	public static String fromFirst(String input, String start) {
    	// Example: input "/ctx/app/x", start "/app" gives index 4 and returns "/app/x". With no
    	// match the input comes back unchanged. Input and start must be non-null.
    	int index = input.indexOf(start);
    	if (index == -1)
    		return input;
    	return input.substring(index);
	}
	
	/**
	 * allow require the container adapter to create a parameter map mean for
	 * any required attribute storage shared between data source and the taglib
	 * itself.
	 * 
	 * @param mapKey
	 *            the key for the map accessor in the session.
	 * @param session
	 *            the httpSession (could be portlet session)
	 * @param servletContext
	 *            the servletContext (could be portlet context)
	 * @param sharedContextName
	 *            the name of the context map is to be shared with, or null to
	 *            use servletContext itself.
	 * @param sessionManager
	 *            a DominoSessionManager instance (not used)
	 */
	public static synchronized HashMap getParameterMap(String mapKey,
			HttpSession session, ServletContext servletContext,
			String sharedContextName, DominoSessionManager sessionManager)
			throws IOException {
		HashMap retval;
		// An empty map in the session counts as missing. releaseParameterMap clears maps in place,
		// so a released map is looked up or built again here.
		retval = (HashMap) session.getAttribute(mapKey);
		if (retval != null) {
		    if (retval.isEmpty()) {
		    	retval = null;
		    }
		}
		if (retval == null) {
			ServletContext sc = null;
			// allocate the map and associate it with the session.
			if (sharedContextName == null) {
				sc = servletContext;
			} else {
				// the map is shared with another context
				sc = servletContext.getContext(sharedContextName);
			}
			// A null context from getContext stores nothing and returns null.
			if (sc != null) {
				HashMap globalMap = (HashMap) sc
						.getAttribute(Attributes.CONTEXTMAPS);
				if (globalMap == null) {
				    // The shared registry is created only for a named shared context. For the own
				    // context without a registry, the new map lives only in the session.
				    if (sharedContextName != null) {
						globalMap = new HashMap();
						sc.setAttribute(
							Attributes.CONTEXTMAPS,
							globalMap);
					}
				} else {
					retval = (HashMap) globalMap.get(mapKey);
				}

				if (retval == null) {
					// allocate the map and associate it with the context.
					retval = new HashMap();
					// Each new map records its own key and the context that owns it.
					retval.put("contextkey", mapKey);
					retval.put("servletContext", sc);
					if (globalMap != null) {
						globalMap.put(mapKey, retval);
					}
				}
				// The session and the registry hold the same map instance, so a change made
				// through either is seen by both.
				session.setAttribute(mapKey, retval);
			}
		}
		return retval;
	}

	/**
	 * 
	 * allow them to release the parameter map
	 */
	public static synchronized void releaseParameterMap(String mapKey,
			HttpSession session, ServletContext servletContext,
			HttpServletRequest request, HttpServletResponse response,
			String pForwardTarget) throws IOException {
		HashMap retval = null;
		if (session != null)
			retval = (HashMap) session.getAttribute(mapKey);
		// Without a context there is no registry to update, so only the session's map is cleared.
		if (servletContext == null) {
		    if (retval != null)
		    	retval.clear();
		} else {
			HashMap globalMap = (HashMap) servletContext
					.getAttribute(Attributes.CONTEXTMAPS);
            RequestDispatcher rd = null;
			if (globalMap != null) {
				HashMap contextMap = (HashMap) globalMap.get(mapKey);
				if (contextMap != null) {
					// "uploaddsmkey" names another entry in the same map. Only when that entry is
					// present is the forward target included, so it can act on the map.
					String uploadKey = (String) contextMap.get("uploaddsmkey");
					if (contextMap.get(uploadKey) != null) {
						try {
							rd = servletContext.getRequestDispatcher(pForwardTarget);
							if (rd != null && request != null && response != null) {
							// The key is passed as a request attribute so the included handler can
							// find the map. DCTServlet's no-tagaction path reads "portletMap".
							request.setAttribute("portletMap", mapKey);
							rd.include(request, response);
							// Removed again so the key does not stay visible for the rest of the
							// request.
							request.removeAttribute("portletMap");
							}
						} catch (ServletException e) {
							// Include failures are only printed, and the maps are still cleared
							// and unregistered below.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Clearing happens after the include because the included handler still reads
					// the map.
					if (retval != null)
					  retval.clear();
					contextMap.clear();
					// Unregistered so the next getParameterMap for this key builds a fresh map.
					globalMap.remove(mapKey);
				}
			}
			else {
			    if (retval != null)
					retval.clear();
			}
		}
	}
}
