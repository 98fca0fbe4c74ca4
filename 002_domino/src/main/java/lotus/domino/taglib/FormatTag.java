package lotus.domino.taglib;

import java.io.IOException;
import java.sql.Date;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class FormatTag extends DominoBodyTag implements BodyTag
{
	String i_id = null;
	String i_format = null;
	String i_type = null;
	String i_value = null;
	Object i_convertedValue = null;
	Formatter i_formatter = null;
	
	protected String getShortName()
	{
		return "<util:format>";
	}

	protected String getDebugDesc()
	{
		DomStringBuffer desc = new DomStringBuffer();
		desc.append(getShortName());
		if (i_id != null)
		{
			desc.append("\n\tid=");
			desc.append(i_id);
		}
		if (i_format != null)
		{
			desc.append("\n\tformat=");
			desc.append(i_format);
		}
		if (i_value != null)
		{
			desc.append("\n\tvalue=");
			desc.append(i_value);
		}
		return(desc.toString());
	}

	/** 
	 * Sets the id attribute to use in scripting expressions,
     * @param id the id attribute or null
	 */
	public void setId(String id) throws DominoTagException
	{
		i_id = idValue(id, "id");
	}

	/** 
	 * Sets the formatting string.
     * @param format the formatting string attribute
	 */
	public void setFormat(String format)
	{
		i_format = format;
	}

	/**
	 * Sets the value to be formatted.
     * @param value the value attribute
	 */
	public void setValue(String value)
	{
		i_value = value;
	}

	public void setValue(Vector value)
	{
		i_convertedValue = value;
	}

	public void setValue(DateTime value)
	{
		i_convertedValue = value;
	}

	public void setValue(Number value)
	{
		i_convertedValue = value;
	}

	public void setValue(int value)
	{
		i_convertedValue = new Integer(value);
	}

	public void setValue(double value)
	{
		i_convertedValue = new Double(value);
	}

	/**
	 * Sets the type attribute.
     * @param type the type attribute
	 */
	public void setType(String type)
	{   
		i_type = type;  
	}

	/**
	 * Maps the type attribute, case-insensitively, to an object, and a null type counts as string.
	 * It returns null after logging for an unknown type, a missing session or a failed date
	 * conversion.
	 */
	private Object convertValue(String type, String value) throws NumberFormatException, DominoTagException
	{
		Object result = null;
		if (type == null || type.equalsIgnoreCase("string"))
		{
			result = value;
		}
		else if (type.equalsIgnoreCase("date"))
		{
			Session session = getSession();
			if (session != null)
			{
				try
				{
					// value = mm/dd/yyyy hh:mm:ss CST (locale-specific!)
					result = session.createDateTime(value.trim());
				}
				catch(NotesException e)
				{
					logException(e);
				}
			}
			else
			{
				logException("err.invalid_context", "util:format", "domino:session");
			}
		}
		else if (type.equalsIgnoreCase("double"))
		{
			// Trimmed text that is not a number throws NumberFormatException, which the caller
			// logs.
			result = new Double(value.trim());
		}
		else if (type.equalsIgnoreCase("integer"))
		{
			result = new Integer(value.trim());
		}
		else if (type.equalsIgnoreCase("javadate"))
		{
			// value = java.sql.Date.toString form: yyyy-mm-dd
			result = Date.valueOf(value.trim());
		}
		else
		{
			logException("err.invalid_attribute_value", "type", getShortName(), "string, date, double, integer, javadate", type);
		}
		return(result);
	}

	/**
	 * Called on the start tag after all the attributes have been processed.
	 */
	public int dominoStartTag() throws JspException
	{
		i_formatter = Formatter.getFormatter(i_format);
		// Buffers the body so it can serve as the value when no value attribute was given.
		return(EVAL_BODY_BUFFERED);
	}

	/**
	 * Called on the end tag; formats the value and either stores it
	 * under the id attribute or writes it to the page.
	 */
	public int dominoEndTag() throws JspException
	{
		// The body text is used only when neither the string nor a typed value attribute was set.
		if (i_value == null && i_convertedValue == null)
		{
			try
			{
				i_value = i_bodyText;
			}
			catch(Exception e)
			{
				i_value = "";
			}
		}
		// A typed setter skips conversion entirely, so the type attribute then has no effect.
		if (i_convertedValue == null)
		{
			println(getShortName() + ": passed value = '" + i_value + "'");
			try
			{
				// If the number or java date is bad, the value stays null and null is passed to the formatter.
				i_convertedValue = convertValue(i_type, i_value);
			}
			catch(IllegalArgumentException e)
			{
				logException(e);
			}
		}
		else
		{
			println(getShortName() + ": passed value = '" + i_convertedValue + "'");
		}
		String result = i_formatter.doObjectFormat(i_convertedValue, resolveLocale(), resolveTimeZone());
		// With an id, the result goes into page scope and nothing is written.
		if (i_id != null)
		{
			pageContext.setAttribute(i_id, result);
		}
		else
		{
			try
			{
				getOut().print(result);
			}
			catch(IOException e)
			{
				logException(e);
			}
		}
		return(super.dominoEndTag());
	}

	/**
	 * Clears every attribute so a reused handler does not keep values from an earlier use.
	 */
	protected void onTagInit()
	{
		super.onTagInit();
		i_id = null;
		i_format = null;
		i_type = null;
		i_value = null;
		i_convertedValue = null;
		i_formatter = null;
	}

}
