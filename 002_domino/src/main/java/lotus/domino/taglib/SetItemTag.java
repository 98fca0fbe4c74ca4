/*
 * Implements the domino:item tag, which writes one item on the document of an enclosing updateable
 * document context. Value setters store either a raw string or a typed object, and typed setters
 * also fill in a default datatype name. dominoStartTag binds to the document context and maps the
 * datatype name to a Domino item type. dominoEndTag switches to the existing item's type when no
 * datatype was given, converts a string value through the context and updates the item. The body
 * is skipped, so the value comes only from attributes.
 */
package lotus.domino.taglib;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

public class SetItemTag extends DominoTag
{
    String  i_name = null;
    String  i_value = null;
    Object  i_itemValue = null;
    /**
     * Starts at 512, the same value parseDataType treats as unrecognised, until parseDataType
     * runs.
     */
    int     i_datatype = 512;
    String  i_strDataType  = null;
    /**
     * Mapped separator values joined in order; null means no mvseparator attribute was given.
     */
    String  i_mvSeparator = null;
    UpdateableDocumentContext i_docData = null;

    protected String getShortName(){ return( "<domino:item>"  ); }

    protected String getDebugDesc()
    {
        DomStringBuffer desc = new DomStringBuffer();
        desc.append( getShortName() );
        if( i_name != null ) { desc.append( "\n\tname=");  desc.append( i_name ); }
        if( i_value != null){ desc.append( "\n\tvalue="); desc.append( i_value); }
        if( i_strDataType != null ) { desc.append( "\n\tdatatype="); desc.append( i_strDataType );}
        return( desc.toString() );
    }

    /**
     * A string value is kept apart from i_itemValue and converted in dominoEndTag; the other
     * setters supply a value that is used as is.
     */
    public void setValue( String v ){ i_value = v; }
    public void setValue( Vector v ){ i_itemValue = v; }
    public void setValue( DateTime v )
    {
        i_itemValue = v; 
        // The datatype name is filled in only if not already set, so an explicit datatype given
        // earlier wins and one given later overrides it.
        if( i_strDataType == null ) i_strDataType = "datetime";
    }
    public void setValue( Number v )
    {
        i_itemValue = v;
        if( i_strDataType == null ) i_strDataType = "number";
    }
    public void setValue( int v )
    {
        i_itemValue = new Integer( v );
        if( i_strDataType == null ) i_strDataType = "number";
    }
    public void setValue( double v )
    {
        i_itemValue = new Double( v );
       if( i_strDataType == null ) i_strDataType = "number";
    }
    public void setName( String  n ){  i_name = n; }
    public void setDatatype( String sDt){ i_strDataType = sDt; }
    /**
     * Takes a comma-separated list of separator names and maps each through Util.separatorValue.
     * Names that map to null or to a newline are reported and skipped, and the rest are joined in
     * order. An attribute with no valid names gives an empty string, not null.
     */
    public void  setMvseparator( String sep ) throws DominoTagException
    {
      if( sep != null ) 
       {
          StringTokenizer stk = new StringTokenizer( sep, "," );
          String sMVseparator = "";
          while( stk.hasMoreTokens() )
          {
             String sSep = stk.nextToken().trim();
             String s = Util.separatorValue( sSep );
             if( s == null || s.equals( "\n" ) )
             {
                logException( "err.invalid_attribute_value", "mvseparator", getShortName(),
                 "blank, comma, semicolon, colon", sSep );
             }
             else{
                 sMVseparator +=  s;
            }
          }
          i_mvSeparator = sMVseparator;
      }
    }
    
    /**
     * 512 from mapToDominoType means the name was not recognised. Without a datatype attribute the
     * type is provisionally Item.TEXT.
     */
    protected void parseDataType() throws DominoTagException
    {
          if ( i_strDataType != null )
          {
            i_datatype = Util.mapToDominoType( i_strDataType );
            if( i_datatype == 512 )
            {
                  logException( "err.invalid_attribute_value", "datatype", getShortName(),
                      Util.getDominoTypeList(), i_strDataType );
            }
         }
        else{
             i_datatype  = Item.TEXT; 
        }
    }


    public int  dominoStartTag()  throws JspException
    {
        DocumentContext docData = getDocumentContext();

        if( docData != null && ( docData instanceof UpdateableDocumentContext ) )
        {
            i_docData = (UpdateableDocumentContext)docData;
        }else{
            // When the context is missing or not updateable, the failure is reported here and
            // i_docData stays null.
            logException( "err.invalid_document_context", "domino:setitem" );
        }

        //  convert user's type into a constant
        parseDataType();
	    return( SKIP_BODY );
    }



    public int dominoEndTag() throws JspException
    {
        Document doc = i_docData.getDocument();
        Item item = null;
        
        try{
            Item prevVersion = doc.getFirstItem( i_name);
            // With no datatype attribute, an existing item's type replaces the provisional TEXT,
            // so rewriting a number item keeps it numeric.
            if(( i_strDataType == null ) && ( prevVersion != null ))
            {
                   i_datatype = prevVersion.getType();
            }
            if( i_datatype == 512  )
            {
                 logException( "err.invaliddatatype", getShortName() );
            }

            if( i_itemValue == null )
                i_itemValue = i_docData.convertToValue( i_value, i_datatype, i_mvSeparator, resolveLocale(), resolveTimeZone()  );
            if( i_itemValue != null )
            {
                item = i_docData.updateItem( i_name,i_datatype, i_itemValue );
                // A null result from updateItem is only printed, not logged as an error.
                if( item == null )
                {
                    println( getShortName() + 
                      " failed to update " + i_name + " with " + i_value );
                }
            } else{
                // The error key is chosen by target type: dates and numbers get specific messages,
                // and every other type gets the generic one.
                if( i_datatype == Item.DATETIMES )
                {
                    logException( "err.invalid_attribute_date", "value", getShortName(), i_value );
                } else if( i_datatype == Item.NUMBERS ){
                    logException( "err.invalid_attribute_number", "value", getShortName(), i_value );
                } else{
                    logException( "err.invalid_attribute", "value", getShortName(), i_value );
                }
            }
        } catch( NotesException e ){ logException( e ); }
        return( EVAL_PAGE );
    }

    protected void onTagInit()
    {
        super.onTagInit();

        // Resets every attribute so nothing from a previous use of this tag instance carries over,
        // since setters only fill what a use specifies.
        i_name = null;
        i_value = null;
        i_itemValue = null;
        i_datatype = 512;
        i_strDataType = null;
        i_mvSeparator = null;
        i_docData = null;
    }
}
