package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Name;
import lotus.domino.NotesException;

/**

Tag that prints the current user's common name, or exposes the user's
<b>Name</b> as a page attribute.

The <b>UserTag</b> tag is referenced in jsp pages by using the &lt;domino:user&gt; tag
@see lotus.domino.Name
**/
public class UserTag extends DominoBodyTag implements BodyTag
{
	/**
	Id of variable to be exposed containing the user's Name<br>
	**/
	String	i_id		= null;

	protected String getShortName()
	{
		return "<domino:user>";
	}

	/**
	Returns information from the <b>UserTag</b> for use in debugging and tracing.
	**/
	protected String getDebugDesc()
	{
		DomStringBuffer buf = new DomStringBuffer();
		buf.append(getShortName());
		if (i_id != null)
		{
			buf.append("\n\tid=");
			buf.append(i_id);
		}
		return buf.toString();
	}

	/**
	Sets name of variable to be exposed containing the user's Name<br>
	@param id Name of variable to be exposed containing the user's Name<br>
	**/
	public void setId( String id ) throws DominoTagException
	{
    	i_id = idValue( id, "id" ) ;
	}

	/**
	Process the end of the user tag
	@return returns EVAL_PAGE
	**/

	public int dominoEndTag() throws JspException
	{

		try
		{
			Name n = Util.getUser( getSession() ) ;

			if (n != null)
			{
				if ( i_id != null )
				{
					println("Name is not null");
					pageContext.setAttribute( i_id, n ) ;
				}
				else
				{
				    getOut().print(n.getCommon());
				}
			}

		}
		catch ( IOException e )
		{
			logException( e ) ;
		}

		catch( NotesException e )
		{
			logException( e ) ;
		}

		return EVAL_PAGE ;
    }

    /**
	Initialise the instance variables
	**/
	protected void onTagInit()
	{

		super.onTagInit() ;

		i_id       = null ;
	}


}
