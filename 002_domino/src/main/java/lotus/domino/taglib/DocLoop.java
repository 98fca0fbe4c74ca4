/*
 * Adapts the item-based Loop to Domino documents. Each navigation result is fetched through an
 * abstract document method and kept in i_lastDocument, and the previously kept document is
 * recycled at that moment. So only one navigated document is held at a time, and a caller may use
 * a returned document only until the next navigation call.
 */
package lotus.domino.taglib;

import lotus.domino.Document;
import lotus.domino.NotesException;

public abstract class DocLoop extends Loop
{
	private Document i_lastDocument = null;
	
	public DocLoop( int max )
	{
	    super(max);
	}
	
	public Document getNextDocument()
	{
		return (Document)getNextItem();
	}
	
	private void releaseLast()
	{
		if( i_lastDocument != null )
		{
			try
			{  
				i_lastDocument.recycle(); 
			}
			catch(NotesException e) { Dbg.dump(e); }
			i_lastDocument = null;
		}
	}
	
	protected Object internalFirstItem()             
	{ 
		Document d = internalFirstDocument();
		// The new document is fetched before the old one is recycled, so the old one is still live
		// while the subclass moves its cursor.
		releaseLast();
		i_lastDocument = d;
		return i_lastDocument; 
	}

	protected Object internalLastItem()              
	{
		Document d = internalLastDocument(); 
		releaseLast();
		i_lastDocument = d;
		return i_lastDocument; 
	}

	protected Object internalNextItem()              
	{
		Document d = internalNextDocument(); 
		releaseLast();
		i_lastDocument = d;
		return i_lastDocument; 
	}

	protected Object internalPrevItem()              
	{ 
		Document d = internalPrevDocument();
		releaseLast();
		i_lastDocument = d;
		return i_lastDocument; 
	}
	
	/**
	 * Returns the UNID of the start document, or null when there is none or reading the UNID
	 * fails. The document itself is kept for later recycling.
	 */
	protected String internalStartItem(String startId, String startPos) 
	{
		Document d = internalStartDocItem(startId, startPos);
		releaseLast();
		i_lastDocument = d;
		String unid = null;
		if( i_lastDocument != null )
		{
			try
			{
				unid = i_lastDocument.getUniversalID();
			}
			catch (NotesException e)
			{
				e.printStackTrace();
			}
		}
		return unid;
	}

	protected String internalGetUnid(Object oItem)
	{
		return (oItem != null) ? internalGetDocUnid((Document)oItem) : null;
	}
	
	/**
	 * The document returned here is not stored in i_lastDocument, so releaseLast does not recycle
	 * it.
	 */
	protected Object internalGetThisItem(String startId)
	{
		return internalGetThisDocItem(startId);
	}
	
	protected abstract Document internalFirstDocument();
	protected abstract Document internalLastDocument();
	protected abstract Document internalNextDocument();
	protected abstract Document internalPrevDocument();
	protected abstract Document internalStartDocItem(String startId, String startPos);
	protected abstract String internalGetDocUnid(Document doc);
	protected abstract Document internalGetThisDocItem(String startId);
}
