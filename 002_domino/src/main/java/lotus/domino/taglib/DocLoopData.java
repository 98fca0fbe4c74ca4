/*
 * Holds the settings and current position of a document loop tag. init finds the enclosing
 * DocLoopSource, takes its DocLoop and DbData, pushes start, ascending and count into the loop and
 * initializes it. Each getNextDocument call then advances the loop and stores the current
 * document. The DocumentContext methods read that stored document, so they describe whichever
 * document the last advance returned.
 */
package lotus.domino.taglib;

import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

public class DocLoopData extends Data implements DocumentContext
{
    int  i_count;
    int  i_start;
    boolean i_ascending;
    DbData  i_dbData;

    DocLoop i_loop;
    Document i_currDocument;

    DocLoopData()
    {
	    // set defaults
        i_count = -1;
        // Count defaults to -1 and start to 1, and getDebugDesc shows count only when it is above
        // 0 and start only when it is above 1.
        i_start = 1;
        i_ascending = true;
        i_dbData = null;
        i_loop = null;
        i_currDocument = null;
    }

    DomStringBuffer getDebugDesc()
    {
        DomStringBuffer sb = new DomStringBuffer();
        sb.append("\n\tascending="); sb.append(i_ascending);
        if( i_count > 0 )
        {
            sb.append("\n\tcount=" ); sb.append(i_count);
        }
        if( i_start > 1 )
        {
            sb.append("\n\tstart=" ); sb.append(i_start);
        }
        return sb;
    }

    void init() throws JspException
    {
        DocLoopSource docLoopSource = getDocLoopSource();
        if( docLoopSource != null )
        {
            i_loop = docLoopSource.getDocLoop();
            // When the source gives no loop, init returns before setInitialized(true), leaving
            // this data uninitialized.
            if( i_loop == null ) return;
            i_dbData = docLoopSource.getDbData();

            // Settings are copied into the loop only here, so setCount, setStart or setAscending
            // called after init do not reach the loop.
            i_loop.setStart(i_start);
            i_loop.setAscending(i_ascending);
            i_loop.setCount(i_count);
		  	i_loop.init();
        }
        else
        {
            logException("err.invalid_docloop_context", "domino:docloop");
        }

        setInitialized(true);
    }

    void setCount(int i)
    {
        i_count = i;
    }

    void setStart(int i)
    {
        i_start = i;
    }

    void setAscending(boolean b)
    {
        i_ascending = b;
    }

	Document getNextDocument()
	{
	   // Becomes null once the loop is exhausted, or when the source gave no loop. The getters
	   // then return null, false or "".
	   i_currDocument = (i_loop != null) ? i_loop.getNextDocument() : null;
	   return i_currDocument;
	}

	Document getCurrDocument()
	{
	   return i_currDocument;
	}

	private String formatItem(Item item, String formatString, Locale loc, TimeZone tz)
	{
		Formatter formatter = null;
		Vector vals = null;

		try
		{
			formatter = Formatter.getFormatter(formatString);
			vals = item.getValues();
		}
		catch( NotesException e ){ Dbg.dump(e); }
		catch( DominoTagException e ){ Dbg.dump(e); }

		// Without a formatter, or when getFormatter failed, the item's plain value string is used,
		// and an error there yields an empty string.
		if( formatter == null )
		{
			try
			{
				return item.getValueString();
			}
			catch( NotesException e ){ Dbg.dump(e); }
			return "";
		}
		return formatter.format(vals, loc, tz);
	}

    public String getUNID()
    {
       String unid = null;
       try{ if (i_currDocument != null) unid = i_currDocument.getUniversalID(); }
       catch( NotesException e ){ Dbg.dump(e); }
       return unid;
    }

    public String getNoteID()
    {
       String noteid = null;
       try{ if (i_currDocument != null) noteid = i_currDocument.getNoteID(); }
       catch( NotesException e ){ Dbg.dump(e); }
       return noteid;
    }

    public Document getDocument()
	{
		return i_currDocument;
	}

	public String getItemData(String name, Formatter frmtr, Locale loc, TimeZone tz) throws DominoTagException
	{
		String val = "";

		if( i_currDocument != null )
		{
			// Formatting is delegated to Util with the session data of the source database and
			// this data's tag.
			val = Util.getFormattedItemData( i_dbData.getSessionData(), i_currDocument, name, frmtr, loc, tz, i_thisTag );
		}
		return val;
	}

	public boolean hasItem(String name)
	{
		try
		{
			// There is no current document before the first advance or after the loop ends, and
			// then no item is reported.
			if( i_currDocument == null ) return false;
			return i_currDocument.hasItem(name);
		}
		catch( NotesException e ) { Dbg.dump(e); return false; }
	}

	public DbData getDbData()
	{
		return i_dbData;
	}
}
