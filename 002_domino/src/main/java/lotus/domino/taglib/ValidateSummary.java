package lotus.domino.taglib;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

/****************************************************************************
 * This class is the class that implements the 'validatesummary' tag.
 *
 *
 * #Class Properties:
 * = bundle = location of message bundle
 * = caption = overrides caption displayed for summary information
 * = captionkey = override default message for caption
 * = class = class name used to render summary information with modern flag
 * = format = format used for summary information
 * = style = style string used to render summary information with modern flag
 *
 * The body text is used as caption if no other caption is specified.
 *
 ****************************************************************************/
public class ValidateSummary extends DominoBodyTag {
    String i_caption             = null; 	//overrides caption displayed for summary information
    String i_captionKey          = null; 	//override default message for caption
    static final String DEFAULT_FORMAT = "<li>";
    String i_format              = DEFAULT_FORMAT; 	//format used for summary information
    String i_class               = null; 	//class name used to render summary information with modern flag
    String i_style               = null; 	//style string used to render summary information with modern flag
    String i_messageBundle       = null; 	//location of message bundle
    FormTag i_formTag			 = null;	//form data


    public String getDebugDesc()	{
		DomStringBuffer buff = new DomStringBuffer();
		if( i_caption		 !=	null)	buff.append("\ncaption="		+   i_caption );
		if( i_captionKey 	 != null)	buff.append("\ncaptionkey="	+   i_captionKey );
		if( i_style		 !=	null)	buff.append("\nstyle="		+   i_style );
		if( i_class		 !=	null)	buff.append("\nclass="		+   i_class );
		if( i_format		 !=	null)	buff.append("\nformat="		+   i_format );
		if( i_messageBundle  != null)	buff.append("\nbundle="	+   i_messageBundle );
		buff.append("\n");
		return buff.toString();
	}

    /**
     * @param caption
     */
    public void setCaption(String caption) {
        i_caption = caption;
    }

    /**
     * @param captionKey
     */
    public void setCaptionkey(String captionKey) {
        i_captionKey = captionKey;
    }

    /**
     * @param format
     */
    public void setFormat(String format) {
        // A null format is ignored, so the format stays "<li>".
        if (format != null) {
            i_format = format;
        }
    }

    /**
     * @param bundle
     */
    public void setBundle(String bundle) {
        i_messageBundle = bundle;
    }

    /**
     * @param class1
     */
    public void setClass(String class1) {
        i_class = class1;
    }

    /**
     * @param style
     */
    public void setStyle(String style) {
        i_style = style;
    }

    /**
     * The caption is resolved once and stored in i_caption; later calls return it whatever
     * bodyText is. Precedence is an explicit caption, then non-blank body text (only when no
     * captionkey is set), then the bundle message for captionkey or "DEFAULT_SUMMARY".
     */
    public String getCaption( String bodyText ) {
        if( i_caption == null ) {
        	//use content for caption if caption and captionkey
        	//	not specified.
        	if( i_caption == null && i_captionKey == null &&
        			bodyText != null && bodyText.trim().length() > 0 ) {
        		// The body text is stored as given, untrimmed; only the blank test uses trim.
        		i_caption = bodyText;
        	} else {
        		String key = i_captionKey;
        		if (key == null) { 
        			key = "DEFAULT_SUMMARY";
        		}
        		//get localized message bundle
        		String bundle = resolve(Names.BUNDLE, i_messageBundle );
        		
        		i_caption = Messages.getString(resolveLocale(), bundle, key);
        	}
        }
        return i_caption;
    }

	/*-------------------------------------------------------------
	* inherited methods
	*-------------------------------------------------------------*/
	/**
	 * Method getShortName.
	 * @return String
	 */
	protected String getShortName() {
		return "<domino:validatesummary>";
	}

	/**
	 * Method dominoStartTag.
	 * @return int
	 */
	public int dominoStartTag() throws JspException {
		//get the form tag for this input
		i_formTag = getFormTag();
		
		//only evaluate the body when the form is in edit mode
		if (!i_formTag.isEditMode()) {
			// Outside edit mode the body is not evaluated or buffered.
			return SKIP_BODY;
		} 
		return BodyTag.EVAL_BODY_BUFFERED;
	}

    /**
     * Method dominoEndTag.
     * @return int       */
    public int dominoEndTag() throws JspException {
		try {
			//get the form...
			//...mark the tag has been used so not to do browser code later...
			FormValidate fv = i_formTag.getFormValidator( );
			// The tag is marked before any messages are checked, so it counts as used even when it
			// writes nothing.
			fv.markValidationSummaryTag( );
			
			//get the summary messages generated by this form
			Vector msgs = fv.getSummaryMessages( );
			
			// With no summary messages, nothing is written, not even the caption.
			if (msgs.size( ) > 0) {
				JspWriter out = getOut();
				
				//write out the caption.
				out.print(getCaption(i_bodyText));
				
				//unformat the format - aggregate lists into entries.
				//hmm, this could get expensive - rework with buffered streams?
				String format = i_format.toLowerCase( );
				// Lowercased so "<LI>" also counts. It is a substring test, so "<li><b>" is list
				// format too. Formatter still gets the original i_format.
				boolean isListFormat = (format.indexOf( DEFAULT_FORMAT ) != -1);
				
				if (isListFormat) {
					out.print("<ul>");
				} else {
					// Without a list, a line break separates the caption from the messages, and no
					// closing tag is needed.
					out.print("<br>");
				}
				
				//format the lines of error messages
				Formatter f = Formatter.getFormatter( i_format );
				out.print( f.format(msgs, resolveLocale( ), null) );

				if (isListFormat) {
					out.print("</ul>");
				}
			}
		} catch (IOException e) {
			// A write failure is logged and the tag still ends through super.dominoEndTag.
			logException(e);
		}
		return super.dominoEndTag( );
    }

    /**
     * @see lotus.domino.taglib.DominoBodyTag#onTagInit()
     */
    protected void onTagInit() {
		super.onTagInit();
		
		// Clearing i_caption matters because getCaption caches into it; otherwise the next use
		// would reuse the old caption.
		i_caption       = null; 		
		i_captionKey    = null;
		i_format      	= DEFAULT_FORMAT;
		i_class         = null;
		i_style         = null;
		i_messageBundle = null;
		i_formTag		= null;
    }
}
