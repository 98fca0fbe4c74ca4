/*
 * Link to the previous document. It inherits the navigation logic and supplies the label key
 * DOCNAV + "prev" and the PREV operation. After the base init, it sets the target to the previous
 * document's UNID.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * display a link for the previous document
 */
public class PrevDocTag extends DocNavTag {
	static String MYNAME ="prev"; 

	protected String getShortName() {
		return "<domino:prevdoc>";
	}

	/*---------------------------------------------------------------------
	 * Overrides
	 *---------------------------------------------------------------------*/
	protected String getDefaultLabelKey() {
		return DOCNAV + MYNAME;
	}
	String getOperation () {
		return PREV;
	}
	protected void init() throws JspException {
		super.init();
		setTargetUnid(getPrevUnid());
	}
	protected void onTagInit() {
		super.onTagInit();
	}
	 
}
