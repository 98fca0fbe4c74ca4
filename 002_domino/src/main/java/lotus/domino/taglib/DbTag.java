/*
 * Wraps a DbData object as a JSP tag that opens a Domino database for its body and serves it to
 * nested document loops through DocLoopSource. onTagInit creates the DbData and the attribute
 * setters write into it. dominoStartTag initializes it and can publish the database under the id
 * attribute, and dominoEndTag or onTagTerm terminates it.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class DbTag extends DominoTag implements DocLoopSource
{
    String          i_id;
    DbData          i_data;

    /**
     * The id line is added only when an id was set, and the DbData description always follows it.
     */
    protected String getDebugDesc()
    {
        DomStringBuffer sb = new DomStringBuffer();;
        sb.append(getShortName());
        if (i_id != null)
        {
            sb.append("\n\tid=");
            sb.append(i_id);
        }
        sb.append(i_data.getDebugDesc().toString());
        return sb.toString();
    }

    protected String getShortName()
    {
        return "<domino:db>";
    }

    // setter for id attribute:
    public void setId(String id)
        throws DominoTagException
    {
        i_id = idValue(id, "id");
    }
    
    // setter for dbname attribute:
    public void setDbname(String dbname)
    {
        // Each attribute setter writes straight into i_data, so onTagInit must have created it
        // before any attribute is applied.
        i_data.setName(dbname);
    }
    
    // setter for dbserver attribute:
    public void setDbserver(String dbserver)
    {
        i_data.setServer(dbserver);
    }

    public void setUser(String user)
    {
        i_data.setUser(user);
    }

    public void setPassword(String password)
    {
        i_data.setPassword(password);
    }

    public void setHost(String host)
    {
        i_data.setHost(host);
    }

	// DocLoopSource methods:

	public DocLoop getDocLoop() throws JspException
    {
		return i_data.getDocLoop();
	}

	public DbData getDbData()
	{
		return i_data.getDbData();
	}

	
    public int dominoStartTag()  throws JspException
    {
        i_data.init();
        // setAttribute with two arguments stores the value in page scope, so scripts in the page
        // can reach the database by the id name.
        if( i_id != null )
            pageContext.setAttribute(i_id, i_data.getDatabase());

        return EVAL_BODY_INCLUDE;
    }

    public int dominoEndTag()  throws JspException
    {
        i_data.term();
        // Clearing i_data after term stops onTagTerm from terminating the same data a second time.
        i_data = null;
        return EVAL_PAGE;
    }

    protected void onTagInit()
    {
        super.onTagInit();
        i_id = null;
        setData(new DbData());
        i_data = (DbData)getData();
    }

    public void onTagTerm()
    {
        // Terminates here only when the end tag has not already done so and the data was
        // initialized.
        if( i_data != null && i_data.isInitialized() )
        {
            i_data.term();
            i_data = null;
        }

        super.onTagTerm();
    }

	public String getDojkey() {
		return i_data.getDojkey();
	}

	public void setDojkey(String key) {
		i_data.setDojkey(key);
	}
}
