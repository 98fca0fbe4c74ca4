/*
 * JSP tag that loops over the response documents of the document supplied by an enclosing document
 * context. On start, init fetches that document's response collection and, if an id attribute is
 * set, stores the collection under that name as a page attribute. Nested tags reach it through
 * DocLoopSource: getDocLoop builds a DocLoop once from the collection and the max limit, then
 * reuses it. term ends the loop, then recycles the collection. It runs from both dominoEndTag and
 * onTagTerm, and onTagInit resets every field so the tag instance can be reused.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;

public class ResponsesTag extends DominoTag implements DocLoopSource
{
	String i_id = null;
	/**
	 * -1 means no limit was set; getDebugDesc leaves it out in that case.
	 */
	int i_max = -1;
	DocumentContext i_docContext = null;
	DocumentCollection i_docCollection = null;
	
   private DocLoop i_cachedDocLoop = null;

   /* ---------------------------------------------------------------------- */
   protected String getShortName() { return "<domino:responses>"; }
   protected String getDebugDesc()
   {
      DomStringBuffer bufDesc = new DomStringBuffer();
      bufDesc.append( getShortName() );
      if( i_id != null )
         bufDesc.append( "\n\tid=" ).append( i_id );
      if( i_max != -1 )
         bufDesc.append( "\n\tmax=" ).append( i_max );
      return bufDesc.toString();
   }

   /* ---------------------------------------------------------------------- */
   public void setId( String id ) throws DominoTagException { this.i_id = idValue( id, "id" ); }
   /**
    * A null attribute is ignored, which keeps the max already set, -1 by default.
    */
   public void setMax( String max ) throws DominoTagException { if( max != null ) setMax( intValue(max,"max") ); }
   /**
    * The field is assigned before validateLimit runs, so it keeps the new value even when
    * validation throws.
    */
   public void setMax( int max ) throws DominoTagException { validateLimit( "max", this.i_max = max, 0 ); }
   
   /* ---------------------------------------------------------------------- */
   public DbData getDbData() { return i_docContext.getDbData(); }

   /**
    * The loop is built from the collection and max as they stand on the first call, so this must
    * come after init in dominoStartTag; later calls return the same object until term clears it.
    */
   public DocLoop getDocLoop()
   {
      if( i_cachedDocLoop == null )
      {
         // create our DocLoop on first call
         i_cachedDocLoop = LoopFactory.createDocLoop( i_docCollection, i_max );
      }
      // return the cached DocLoop
      return i_cachedDocLoop;
   }

   /* ---------------------------------------------------------------------- */
   public void init() throws JspException
   {
      i_docContext = getDocumentContext();
      if (i_docContext == null)
      	logException("err.invalid_document_context","domino:responses");

      Document doc = i_docContext.getDocument();

      // obtain a handle to the response collection
      try {
      	// A context with no current document reports the same error as a missing context.
      	if (doc!=null)
         i_docCollection = doc.getResponses();
      	else
      	   logException("err.invalid_document_context","domino:responses");
      } catch (NotesException ne) {
         logException(ne);
      }
   }
   public void term()
   {
      i_docContext = null;

      // The DocLoop was built from the collection, so it is ended before the collection is
      // recycled.
      if( i_cachedDocLoop != null )
      {
         i_cachedDocLoop.term();
         i_cachedDocLoop = null;
      }
      if( i_docCollection != null )
      {
         try {
            i_docCollection.recycle();
            // Cleared only after a successful recycle, so the second term call, from onTagTerm
            // after dominoEndTag, finds null fields and does nothing.
            i_docCollection = null;
         } catch( NotesException e ) {
            Dbg.dump(e);
         }
      }
   }

   /* ---------------------------------------------------------------------- */
   public int dominoStartTag() throws JspException
   {
      init();
      
      if( i_id != null )
         pageContext.setAttribute( i_id, i_docCollection );
         
      // EVAL_BODY_INCLUDE writes the body straight to the page without buffering, and nested tags
      // use this tag's DocLoop while it runs.
      return EVAL_BODY_INCLUDE;
   }
   public int dominoEndTag() throws JspException
   {
      term();
      return EVAL_PAGE;
   }

   /* ---------------------------------------------------------------------- */
   protected void onTagInit()
   {
      super.onTagInit();

      i_id = null;
      i_max = -1;
      i_docContext = null;
      i_docCollection = null;
      i_cachedDocLoop = null;
   }
   protected void onTagTerm()
   {
      term();
      super.onTagTerm();
   }
}
