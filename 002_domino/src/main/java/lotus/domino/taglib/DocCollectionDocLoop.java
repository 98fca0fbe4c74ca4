/*
 * Feeds a DocLoop from a Domino DocumentCollection, mapping first, last, next and previous onto
 * the collection's own cursor. A null collection or a NotesException gives a null document or a
 * count of 0, and the exception goes to Dbg.dump, so a failure ends the loop instead of
 * propagating. A start position is given by UNID, and the loop then begins with the document that
 * follows it.
 */
package lotus.domino.taglib;

import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;

public class DocCollectionDocLoop extends DocLoop
{
	private DocumentCollection i_docCollection;

    public DocCollectionDocLoop(DocumentCollection docCollection, int max)
    {
		super(max); 
		i_docCollection = docCollection;
    }
    
    protected Document internalFirstDocument()             
    { 
	   Document d = null;
       try
       { 
	   	  if( i_docCollection != null ) d = i_docCollection.getFirstDocument(); 
	   }
	   catch( NotesException e ) { Dbg.dump(e); }
	   return d;
    }
    
    protected Document internalLastDocument()              
    { 
	   Document d = null;
       try
       { 
	   	  if( i_docCollection != null ) d = i_docCollection.getLastDocument(); 
	   }
	   catch( NotesException e ) { Dbg.dump(e); }
	   return d;
    }
    
    protected Document internalNextDocument()              
    { 
	   Document d = null;
       try
       { 
	   	  if( i_docCollection != null ) d = i_docCollection.getNextDocument(); 
	   }
	   catch( NotesException e ) { Dbg.dump(e); }
	   return d;
    }
    
    protected Document internalPrevDocument()              
    { 
	   Document d = null;
       try
       { 
	   	  if( i_docCollection != null ) d = i_docCollection.getPrevDocument(); 
	   }
	   catch( NotesException e ) { Dbg.dump(e); }
	   return d;
    }
    
    protected int internalTotalCount()                     
    { 
	   int t = 0;
       try
       { 
	   	  if( i_docCollection != null ) t = i_docCollection.getCount(); 
	   }
	   catch( NotesException e ) { Dbg.dump(e); }
	   return t;
    }

    /**
     * A null or empty unid means no start document. startPos is not used here.
     */
    protected Document internalStartDocItem(String unid, String startPos)
    {
        if ((unid == null) || (unid.length() == 0)) {
            return null;
        } else {
            return internalGetThisDocItem(unid);
        }
    }

	protected String internalGetDocUnid(Document doc)
	{
		try
		{
			return doc.getUniversalID();
		}
		catch (NotesException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	// gets document in doc collection that follows the doc with the passed in unid
	protected Document internalGetThisDocItem(String unid)
    {

	   Document nextDoc = null;
	   Document startDoc = null;
	   try
	   {
		   // The start document is looked up in the collection's parent database, used only as the
		   // anchor for getNextDocument and recycled at once, and the document after it is
		   // returned. Example: if the UNID names the third document in the collection, the fourth
		   // is returned.
		   startDoc =  i_docCollection.getParent().getDocumentByUNID(unid);
		   nextDoc = i_docCollection.getNextDocument(startDoc);
		   startDoc.recycle();
	   }
	   catch (NotesException e)
	   {
	   	   e.printStackTrace();
		   return null;
	   }
		return nextDoc;
	 }


}
