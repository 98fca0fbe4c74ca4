/*
 * Shared base for tags that show a date taken from the current document. dominoStartTag finds the
 * enclosing document context and picks a Formatter for the format attribute, defaulting to FULL.
 * dominoEndTag gets the date from the subclass's getDate and either stores the DateTime as a page
 * attribute under id or prints it, formatted with the resolved locale and time zone. onTagInit
 * clears the per-use state so the instance can be reused.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;

public abstract class DateTagBase extends DominoTag
{
    /**
     * When set, the DateTime is stored as a page attribute under this name instead of being
     * printed; setId passes the value through idValue first.
     */
    private String                    i_id          = null;
    private String                    i_format      = null;

    /**
     * Captured in dominoStartTag and read in dominoEndTag, so the start tag must run first.
     */
    private DocumentContext           i_docContext  = null;
    
    /**
     * When this is null, the end tag falls back to DateTime.toString for the printed text.
     */
    private Formatter                 i_formatter   = null;

    public void setId(String id)
        throws DominoTagException
    {
        i_id = idValue(id,"id");
    }

    public void setFormat(String format)
    {
        i_format=format;
    }
    
    protected void appendDebugDesc(DomStringBuffer desc)
    {
    }
    
    /**
     * Adds the id, format and inherited locale lines only when each is set, then lets a subclass
     * append more through appendDebugDesc.
     */
    protected String getDebugDesc()
    {
        DomStringBuffer desc = new DomStringBuffer();
        desc.append( getShortName() );
        if(i_id!=null)
        {
            desc.append( "\n\tid=" );
            desc.append(i_id);
        }
        if(i_format!=null)
        {
            desc.append( "\n\tformat=" );
            desc.append(i_format);
        }
		if(i_locale!=null)
	   	{
    	    desc.append( "\n\tlocale=" );
    	    desc.append(i_locale);
	  	}
        
        appendDebugDesc(desc);
        return desc.toString();
    }
    
    /**
     *  Returns the date held by the passed in document.
     *  If there is none, null is returned. 
     *  
     *  @param doc the document to read the date from.
     *  @return the date held by the passed in document, or null.
     *  @throws NotesException
     */
    protected abstract DateTime getDate(Document doc)
        throws NotesException;

    public int dominoStartTag() throws JspException
    {
        i_docContext = getDocumentContext();
        if ( i_docContext == null )
        {
            logException("err.invalid_document_context",getShortName());
        }
        
        String format = i_format;
        if(format==null)
        {
            // With no format attribute, FULL is used, e.g. a tag with only an id still gets a FULL
            // formatter.
            format="FULL";
        }
        
        i_formatter  = Formatter.getFormatter(format);

        return SKIP_BODY;
    }
    
    public int dominoEndTag() throws JspException
    {
        try
        {
            // Get the date
            DateTime itemDate = getDate(i_docContext.getDocument());
            // A null date from the subclass produces neither output nor a page attribute.
            if(itemDate!=null)
            {
                if(i_id!=null)
                {
                    // If an id was specified then use it
                    pageContext.setAttribute(i_id, itemDate);
                }
                else
                {
                    // No id specified, format the date and print it
                    String dateString="";
                    if(i_formatter!=null)
                    {
                        dateString = i_formatter.format(itemDate, resolveLocale(), resolveTimeZone());
                    }
                    else
                    {
                        dateString = itemDate.toString();
                    }
                    getOut().print(dateString);
                }
            }
        }
        catch (NotesException e)
        {
            logException(e);
        }
        catch (IOException e)
        {
            logException(e);
        }
        // The rest of the page is always evaluated after this tag.
        return EVAL_PAGE;
    }
    
    /**
     * Runs the superclass reset first, then clears attributes and cached context so a reused
     * instance starts empty.
     */
    protected void onTagInit()
    {
        super.onTagInit();
        i_id          = null;
        i_format      = null;
        i_docContext  = null;
        i_formatter   = null;
    }
}
