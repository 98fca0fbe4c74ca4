/*
 * Renders a document navigation action as an image that switches between an enabled and a disabled
 * picture. init validates the type attribute, resolves next or previous targets from the form
 * data, drops the afterdelete choice for non-delete types and checks that delete-attachment sits
 * in a form with an attachment list. The enabled state and most of the script come from DocNavTag.
 * adjustValidHref passes the valid href on to the enclosing form for delete and close.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

//==================================================================================
//<domino:docnavimg enabled="image/previous.gif" disabled="image/deadprevious.gif" 
//		border="0" type="P" alttext="Previous document" />
//==================================================================================

public class DocNavImgTag extends DocNavTag implements BodyTag
{

	String i_enabled = null;
	String i_disabled  = null;
	String i_operation  = null;
	/**
	 * Defaults to 0, and setBorder ignores null, so a border value always reaches HTML.image.
	 */
	String i_border = "0";
	String i_alttext = null;
	String i_afterdelete = null;

	protected String getShortName() {return "<domino:docnavimg>";}


/*-----------------------------------------------
  Tag attributes
 -------------------------------------------------*/
	public void setEnabled(String v) { this.i_enabled = v; }
	public void setDisabled(String v) { this.i_disabled = v; }
	public void setBorder(String v) { if (v!=null) this.i_border = v; }
	public void setType(String v) { this.i_operation = v; }
	public void setAlttext(String v) { this.i_alttext = v; }
	

	/**
	 * Only validhref or N is accepted; any other value is ignored and the previous setting is
	 * kept.
	 */
	public void setAfterdelete( String value)
	{
		if( VALID.equals( value ) || NEXT.equals( value ) )
		{
			this.i_afterdelete = value;
		}
	}

	String getOperation() { return i_operation; }


	protected void init() throws JspException
	{
		// The base init runs first; it finds the form tag and calls adjustValidHref before
		// i_afterdelete is cleared below for non-delete types.
		super.init();
		if (! isValidOperation(i_operation))
		{
			logException("err.invalid_attribute_value", "type", "domino:docnavimg", validOperations(), i_operation);
		}

		// Next and previous resolve their target document id from the form data here; a null id
		// later makes getEnabledState show the disabled image.
		if( isNext(i_operation))
			setTargetUnid( getNextUnid() );
		else if( isPrev(i_operation))
			setTargetUnid( getPrevUnid() );

		if( !DELE.equals( i_operation ) )
			i_afterdelete = null;


		if (isDeleteAttachment(i_operation))
		{
			if (getFormTag() == null)
				logException("err.invalid_context", getShortName(), "domino:form");
			if (getFormTag().getAttachmentList() == null)
				logException("err.delete_attachment");					
		}
	}







	protected String getLabel(String descriptor)
	{
		String img = null;
		if (isEnabled())
			img = HTML.image(i_enabled, i_border, i_alttext);
		else 
			img = HTML.image(i_disabled, i_border, i_alttext);
		return img;
	}


	protected void adjustValidHref(String op, String value)
	{
		println(getShortName()+"-inside adjustvalidhref with afterdelete of "+i_afterdelete); 

		// Acts only for this tag's own type. A delete hands the valid href to the form only when
		// afterdelete is validhref, and an empty string otherwise. A close passes it only when it
		// is non-null. Other types change nothing.
		if( op != null && op.equals( getOperation() ) )
		{
			if( DELE.equals( i_operation ) )
			{
				if( VALID.equals( i_afterdelete ) )
					i_formTag.adjustValidHref(op, value );
				else
					i_formTag.adjustValidHref(op, "" );
			}
			else if( CLOSE.equals( i_operation ) )
			{
				if( value != null )
					i_formTag.adjustValidHref(op, value );
			}
		}
	}
	


	public String getJavascript(String operation)
	{
		DomStringBuffer	b;
		// Delete-attachment gets its own script, choosing the set call in edit mode and the delete
		// call otherwise; every other type uses the base navSubmit script.
		if (DELATT.equals(i_operation))
		{
			b = new DomStringBuffer();
			b.append("javascript:");
			if (i_nameSpace != null) b.append(i_nameSpace);
			if (getFormTag().isEditMode())
				b.append("dominoSetAttachments();");
			else
				b.append("dominoDeleteAttachments();");
			return b.toString();
		}
		return super.getJavascript(operation);
	}



//===========================================================
// lifecycle
//===========================================================

  	protected void onTagInit()
	{
		super.onTagInit();
		i_enabled = null;
		i_disabled  = null;
		i_operation  = null;
		i_border = "0";
		i_alttext = null;
		i_afterdelete = null;
	}

}
