/*
 * Runs a named Domino agent on the server when the tag opens, against one document when a target
 * can be found. init picks the database: it builds and owns a new DbData when there is no
 * enclosing database source or any of dbname, dbserver, host or user is set, and otherwise borrows
 * the source's DbData. runAgent then looks up the agent and a target note ID. The end tag, or tag
 * termination if the end tag never ran, releases only a DbData this tag created.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import lotus.domino.Agent;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;

public class RunAgentTag extends DominoTag
{
	private String             i_name      = null;
	private DbData             i_dbData    = null;
	private String             i_dbName    = null;
	private String             i_dbServer  = null;
	private String             i_user      = null;
	private String             i_password  = null;
	private String             i_host      = null;
	private String             i_unid      = null;
	/**
	 * True only when init created i_dbData, so term releases that connection and never the one
	 * borrowed from an enclosing database source.
	 */
	private boolean            i_termDB    = false;

	protected String getShortName() { return "<domino:runagent>"; }

	protected String getDebugDesc()
	{
		DomStringBuffer sb = new DomStringBuffer();
		sb.append(getShortName());
		
		if (i_name!=null)
		{
			sb.append("\n\tname=");
			sb.append(i_name);
		}
		if (i_dbName!=null)
		{
			sb.append("\n\tdbname=");
			sb.append(i_dbName);
		}
		if (i_dbServer!=null)
		{
			sb.append("\n\tdbserver=");
			sb.append(i_dbServer);
		}
		if (i_user!=null)
		{
			sb.append("\n\tuser=");
			sb.append(i_user);
		}
		// Only the presence of a password is shown in debug output, never its value.
		if (i_password!=null)
			sb.append("\n\tpassword=********");
		if (i_host!=null)
		{
			sb.append("\n\thost=");
			sb.append(i_host);
		}
		if (i_unid!=null)
		{
			sb.append("\n\tunid=");
			sb.append(i_unid);
		}
		return sb.toString();
	}

	public void setDbname(String dbname)
	{
		i_dbName = dbname;
	}
	public void setDbserver(String dbserver)
	{
		i_dbServer = dbserver;
	}
	public void setUser(String user)
	{
		i_user = user;
	}
	public void setPassword(String password)
	{
		i_password = password;
	}
	public void setHost(String host)
	{
		i_host = host;
	}
	public void setName(String name)
	{
		i_name = name;
	}
	public void setUnid(String unid)
	{
		i_unid = unid;
	}

	void init()
		throws JspException
	{
		trace("RunAgentTag.init");
		DatabaseSource ds = getDatabaseSource();
		// A password alone does not force a separate connection; it is only passed along once
		// another connection attribute or a missing source does.
		if (ds==null || i_dbName!=null || i_dbServer!=null || i_host!=null || i_user!=null)
		{			
			i_dbData = new DbData();
			i_dbData.setTag(this);
			i_dbData.setName(i_dbName);
			i_dbData.setServer(i_dbServer);
			i_dbData.setUser(i_user);
			i_dbData.setPassword(i_password);
			i_dbData.setHost(i_host);
			// Set before i_dbData.init() so that if init throws, onTagTerm still sees an owned,
			// non-null DbData and releases it.
			i_termDB = true;
			i_dbData.init();
		}
		else
		{
			i_dbData = ds.getDbData();
			// Copied back so getDebugDesc reports the borrowed database's name.
			i_dbName = i_dbData.getName();
		}
	}

	void term()
		throws NotesException
	{
		if (i_termDB && i_dbData!=null)
		{
			i_dbData.term();
			// Cleared so a later term call, such as the one from onTagTerm, cannot release the
			// same connection twice.
			i_termDB = false;
		}
		i_dbData = null;
	}

	void runAgent()
		throws JspException
	{
		Database db = i_dbData.getDatabase();
		try
		{
			Agent agent = db.getAgent(i_name);
			String noteid = null;
			if (agent==null)
			{
				logException("err.agent_not_found", i_name);
				// never returns;
			}
			// A UNID, when one resolves, takes priority over the enclosing document context as the
			// agent's target.
			String unid = resolve(Names.UNID, i_unid);
			if (unid!=null)
			{
				Document doc = db.getDocumentByUNID(unid);
				noteid = doc.getNoteID();
				// The document handle is only needed for its note ID, so it is recycled at once.
				doc.recycle();
			}
			else
			{
				// try to find a document to run the agent against
				DocumentContext docContext = getDocumentContext();
				if (docContext!=null)
					noteid = docContext.getNoteID();
			}
			if (noteid!=null)
			{
				agent.runOnServer(noteid);
			}
			else
				agent.runOnServer();
			agent.recycle();
		}
		catch (NotesException de)
		{
			logException(de);
		}
	}

	public int dominoStartTag()
		throws JspException
	{
		init();
		runAgent();
		// The agent has already run during the start tag, and any tag body is skipped.
		return Tag.SKIP_BODY;
	}
	
	public int dominoEndTag()
		throws JspException
	{
		try { term(); }
		catch (NotesException e)
			{ logException(e); }
		return Tag.EVAL_PAGE;
	}

	protected void onTagInit()
	{
		super.onTagInit();
		// Every attribute and the connection state are cleared so a reused tag instance starts
		// with nothing from its last use.
		i_name      = null;
		i_dbData    = null;
		i_dbName    = null;
		i_dbServer  = null;
		i_user      = null;
		i_password  = null;
		i_host      = null;
		i_unid      = null;
		i_termDB    = false;
	}
	

	protected void onTagTerm()
	{
		// A non-null i_dbData here means the end tag did not release it. Errors at this point go
		// to Dbg.dump rather than logException.
		if (i_dbData!=null)
		{
			try { term(); }
			catch (NotesException e)
				{ Dbg.dump(e); }
		}
		super.onTagTerm();
	}
}
