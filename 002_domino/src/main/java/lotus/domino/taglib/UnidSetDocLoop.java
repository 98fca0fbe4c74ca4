/*
 * Walks the documents of one database named by a set of UNIDs, in the set's iteration order,
 * skipping any UNID that cannot be fetched. Both first and last start a fresh iterator at the
 * beginning of the set. A direction flag then lets only next continue after first, or only prev
 * continue after last.
 */
package lotus.domino.taglib;

import java.util.HashSet;
import java.util.Iterator;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;

public class UnidSetDocLoop extends DocLoop
{
  private Database i_database; // database in which iterator looks up unids
  private HashSet i_unidSet; // unids to iterate
  /**
   * Shared cursor for the first, last, next, prev and this-item lookups; it stays null until one
   * of the starting methods runs.
   */
  private Iterator i_iterator = null;
  private boolean i_forward = false;

  public UnidSetDocLoop(HashSet unidSet, DbData data)
  {
    super(-1);
    i_unidSet = unidSet;
    i_database = data.getDatabase();
  }

  private Document findDoc(String unid)
  {
    Document doc = null;

    try
    {
      doc = i_database.getDocumentByUNID(unid);
    }
    catch (NotesException e)
    {
      // A failed lookup is dumped and returns null, which the callers treat as a UNID to skip.
      Dbg.dump(e);
    }

    return doc;
  }

  protected Document internalFirstDocument()
  {
    Document doc = null;

    i_iterator = i_unidSet.iterator();
    i_forward = true;

    while (doc == null && i_iterator.hasNext())
    {
      doc = findDoc((String) i_iterator.next());
    }

    return doc;
  }

  protected Document internalLastDocument()
  {
    Document doc = null;

    i_iterator = i_unidSet.iterator();
    i_forward = false;

    while (doc == null && i_iterator.hasNext())
    {
      doc = findDoc((String) i_iterator.next());
    }

    return doc;
  }

  protected Document internalNextDocument()
  {
    Document doc = null;

    while (doc == null
        && i_iterator != null
        && i_forward
        && i_iterator.hasNext())
    {
      doc = findDoc((String) i_iterator.next());
    }

    return doc;
  }

  protected Document internalPrevDocument()
  {
    Document doc = null;

    while (doc == null
        && i_iterator != null
        && !i_forward
        && i_iterator.hasNext())
    {
      doc = findDoc((String) i_iterator.next());
    }

    return doc;
  }

  protected int internalTotalCount()
  {
    // Counts every UNID in the set, including any that no longer resolve to a document.
    return i_unidSet.size();
  }

  protected Document internalStartDocItem(String firstDocUnid, String after)
  {
    // 'after' is not used here; the walk goes on forward from the start item.
    return (firstDocUnid != null && firstDocUnid.length() != 0) ?
        internalGetThisDocItem(firstDocUnid) : null;
  }

  protected String internalGetDocUnid(lotus.domino.Document doc)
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

  protected Document internalGetThisDocItem(String unid)
  {
    // Entries are matched by hash code, and then the document is fetched by the given UNID. The
    // iterator is left just past that entry and marked forward, so next continues from there.
    int unidHash = unid.hashCode();

    Document doc = null;
    i_forward = true;

    for (i_iterator = i_unidSet.iterator();
         doc == null && i_iterator.hasNext();)
    {
      if (((String) i_iterator.next()).hashCode() == unidHash)
      {
        doc = findDoc(unid);
      }
    }

    return doc;
  }
}
