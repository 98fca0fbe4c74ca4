/*
 * Records a named value so it is carried to the next request. The work is done at the end tag and
 * only when a non-empty name is given. An explicit value attribute is stored directly. Without
 * one, the matching request parameters are read with the tag's namespace, URL-decoded and stored
 * as a list. If there are no such parameters, null is stored for the name.
 */
package lotus.domino.taglib;

import java.net.URLDecoder;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 *
 * Preserve a value across requests
 * Used to implement state in the stateless HTTP protocol
 * 
 */

public class PreserveTag extends DominoTag 
{
	String i_name = null;
	String i_value = null;

	protected String getShortName() {
		return "<domino:preserve>";
	}

	/*---------------------------------------------------------------------
	 * overrides
	 *---------------------------------------------------------------------*/
	protected String getDebugDesc() {
		DomStringBuffer buff = new DomStringBuffer();
		buff.append( getShortName());
		buff.append( "\n");
		buff.append( "name="); buff.append( i_name); buff.append( "\n");
		buff.append( "value="); buff.append( i_value); buff.append( "\n");
		return buff.toString();
	}

	/*---------------------------------------------------------------------
	 * public methods
	 *---------------------------------------------------------------------*/
	public void setName( String name) {
		i_name = name;
	}

	public void setValue(String value) {
		i_value = value;
	}

	public int dominoEndTag() throws JspException {

		if (i_name != null && i_name.length() != 0) {

			final PageContext pageContext = getPageContext();
			if (i_value != null) {
				if( i_debug)
					println( "preservetag " + i_name + " has value " + i_value);
				DominoCmd.addPreserveValue( pageContext, i_name, i_value);
			} else {
				final ServletRequest request = pageContext.getRequest();
				String[] values = DominoCmd.getRequestParameterValues( pageContext, i_nameSpace, request, i_name);
				if ( values != null ) {
					if ( i_debug)
						println( "preservetag reading parameters from request");
					// HERE WE DECODE
					String[] decodedVals = values;
					// A zero-length parameter array is passed on as-is. Any other length gets a
					// new array so the decoded strings replace the raw ones without altering the
					// request's array.
					if ( values.length > 0 )
						decodedVals = new String[ values.length];
					for ( int idx = 0; idx < values.length; idx++)
						decodedVals[ idx] = URLDecoder.decode( values[ idx]);
					DominoCmd.addPreserveValues( pageContext, i_name, decodedVals);
				} else {
					if (i_debug)
						println( "preserve tag clearing value for " + i_name);
					DominoCmd.addPreserveValue( pageContext, i_name, null);
				}
			}
		}
		return EVAL_PAGE;
	}

	/*---------------------------------------------------------------------
	 * tag overrides
	 *---------------------------------------------------------------------*/		
	protected void onTagInit() {
		super.onTagInit();
		i_name = null;
		i_value = null;
	}
}
