/*
 * Conditional tag whose body is included only when the current row of the enclosing view loop is a
 * total entry.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

public class TotalEntryTag extends DominoConditionalTag 
{
  protected String getShortName()
  {
    return "<domino:totalentry>";
  }
  
  public boolean includeBody() throws JspException
  {    
    ViewLoopTag viewTag = getViewLoopTag();
    
    if(viewTag == null) 
    {
      logException("err.invalid_context", "domino:totalentry", "domino:viewloop");
    }

    ViewLoopData rowData = (ViewLoopData)viewTag.getData();
    ViewEntry currEntry = rowData.getCurrEntry();
    
    // A NotesException is dumped and treated as not being a total line, and so is a row with no
    // current entry.
    try
    {
      if(currEntry != null && currEntry.isTotal()) 
      {
        // we're on a total line
        return true;
      }
    } 
    catch (NotesException ne) 
    {
      Dbg.dump(ne);
    }
    
    return false;
  }

  protected void onTagInit()
  {
    super.onTagInit();
  }
}
