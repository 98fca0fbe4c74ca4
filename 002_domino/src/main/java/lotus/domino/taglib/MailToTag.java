/*
 * Sends a mail memo whose body is the tag's body content. dominoStartTag calls init to get a
 * database, either borrowed from an enclosing database source or opened from the tag's own
 * attributes. dominoEndTag builds a Memo document in that database from the address, option and
 * encoding attributes, sends it to the recipients parsed from the to attribute, and then calls
 * term. term releases the database only when this tag opened it, and onTagTerm repeats that
 * release if the data is still held. onTagInit clears every attribute, so a reused tag instance
 * starts empty.
 */
package lotus.domino.taglib;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.MIMEEntity;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.Session;
import lotus.domino.Stream;

public class MailToTag extends DominoBodyTag
        implements BodyTag {
	
	/**
	 * Database access used by sendMail; this tag owns it only when i_termDB is true.
	 */
	private DbData i_dbData = null;
	private String i_to = null;
	private String i_cc = null;
	private String i_bcc = null;
	private String i_from = null;
	private String i_subject = null;
	private String i_priority = null;
	private String i_encoding = null;
	private String i_returnReceipt = null;
	private String i_importance = null;
	private String i_deliveryreport = null;
	private boolean i_saveOnSend = false;
	private String i_dbName = null;
	private String i_dbServer = null;
	private String i_user = null;
	private String i_password = null;
	private String i_host = null;
	/**
	 * Set by init when i_dbData was created here, so that term terminates it; a borrowed DbData is
	 * left to its source.
	 */
	private boolean i_termDB = false;
	
	/**
	 * Map the importance, deliveryreport and priority attribute words to the codes written into
	 * the memo items; each is filled once in the static block below.
	 */
	private static IdLookupTable s_importanceTable = 
			new IdLookupTable();
	private static IdLookupTable s_deliveryReportTable = 
		new IdLookupTable();
	private static IdLookupTable s_priorityTable = 
		new IdLookupTable();
	
	static {
		s_importanceTable.add("high","1");
		s_importanceTable.add("normal","2");
		s_importanceTable.add("low","3");
		s_deliveryReportTable.add("none", "N");
		s_deliveryReportTable.add("onlyonfailure", "B");
		s_deliveryReportTable.add("confirm", "C");
		s_deliveryReportTable.add("tracepath", "T");
		s_priorityTable.add("high", "H");
		s_priorityTable.add("normal", "N");
		s_priorityTable.add("low", "L");
	}
	
	protected String getShortName() {
		return "<domino:mailto>";
	}
	
	/**
	 * Lists each attribute that is set, one per line, with the password replaced by asterisks so
	 * its value never appears in debug output.
	 */
	protected String getDebugDesc() {
		DomStringBuffer desc = new DomStringBuffer();
		desc.append(getShortName());
		if (i_to != null) {
			desc.append("\n\tto=");
			desc.append(i_to);
		}
		if (i_cc != null) {
			desc.append("\n\tcc=");
			desc.append(i_cc);
		}
		if (i_bcc != null) {
			desc.append("\n\tbcc=");
			desc.append(i_bcc);
		}		
		if (i_from != null) {
			desc.append("\n\tfrom=");
			desc.append(i_from);
		}
		if (i_subject != null) {
			desc.append("\n\tsubject=");
			desc.append(i_subject);
		}
		if (i_returnReceipt != null) {
			desc.append("\n\treturnreceipt=");
			desc.append(i_returnReceipt);
		}
		if (i_importance != null) {
			desc.append("\n\timportance=");
			desc.append(i_importance);
		}
		if (i_priority != null) {
			desc.append("\n\tpriority=");
			desc.append(i_priority);
		}
		if (i_deliveryreport != null) {
			desc.append("\n\tdeliveryreport=");
			desc.append(i_deliveryreport);
		}
		if (i_encoding != null) {
			desc.append("\n\tencoding=");
			desc.append(i_encoding);
		}
		if (i_dbName != null) {
			desc.append("\n\tdbname=");
			desc.append(i_dbName);
		}
		if (i_dbServer != null) {
			desc.append("\n\tdbserver=");
			desc.append(i_dbServer);
		}
		if (i_user != null) {
			desc.append("\n\tuser=");
			desc.append(i_user);
		}
		if (i_password != null) {
			desc.append("\n\tpassword=********");
		}
		if (i_host != null) {
			desc.append("\n\thost=");
			desc.append(i_host);
		}
		return desc.toString();
	}
	
	public void setTo(String to) {
		i_to = to;
	}
	public void setCc(String cc) {
		i_cc = cc;
	}
	public void setBcc(String bcc) {
		i_bcc = bcc;
	}
	public void setFrom(String from) {
		i_from = from;
	}
	public void setSubject(String subject) {
		i_subject = subject;
	}
	public void setReturnreceipt(String rr) {
		i_returnReceipt = rr;
	}
	/**
	 * Stores "true" or "false", so sendMail parses both setter forms the same way through
	 * boolValue.
	 */
	public void setReturnreceipt(boolean rr) {
		setReturnreceipt("" + rr);
	}
	public void setImportance(String importance) {
		i_importance = importance;
	}
	public void setPriority(String priority) {
		i_priority = priority;
	}
	public void setDeliveryreport(String deliveryreport) {
		i_deliveryreport = deliveryreport;
	}
	public void setEncoding(String encoding) {
		i_encoding = encoding;
	}
	/**
	 * A null value leaves the current setting in place; any other text is parsed by boolValue,
	 * which is given the attribute name for its error.
	 */
	public void setSaveonsend(String saveonsend) throws DominoTagException {
		if (saveonsend != null) {
			i_saveOnSend = boolValue(saveonsend, "saveonsend");
		}
	}
	public void setSaveonsend(boolean saveonsend) {
		i_saveOnSend = saveonsend;
	}
	public void setDbname(String dbname) {
		i_dbName = dbname;
	}
	public void setDbserver(String dbserver) {
		i_dbServer = dbserver;
	}
	public void setUser(String user) {
		i_user = user;
	}
	public void setPassword(String password) {
		i_password = password;
	}
	public void setHost(String host) {
		i_host = host;
	}
	/**
	 * Borrows the enclosing source's DbData only when none of dbname, dbserver, host or user is
	 * set; a password alone does not force a new connection. Otherwise a new DbData is configured
	 * from those attributes, marked for termination and initialised.
	 */
	void init() throws JspException {
		trace("MailToTag.init");
		DatabaseSource dbSrc = getDatabaseSource();
		if (dbSrc != null
				&& i_dbName == null
				&& i_dbServer == null
				&& i_host == null
				&& i_user == null) {
			i_dbData = dbSrc.getDbData();
			// Copying the name keeps i_dbName in step with the borrowed database, for example in
			// the debug description.
			i_dbName = i_dbData.getName();
		}
		else {
			i_dbData = new DbData();
			i_dbData.setTag(this);
			i_dbData.setName(i_dbName);
			i_dbData.setServer(i_dbServer);
			i_dbData.setUser(i_user);
			i_dbData.setPassword(i_password);
			i_dbData.setHost(i_host);
			i_termDB = true;
			i_dbData.init();
		}
	}
	/**
	 * The reference is cleared in both cases, so the tag stops holding the database even when it
	 * was borrowed.
	 */
	void term() throws NotesException {
		if (i_termDB && i_dbData != null) {
			i_dbData.term();
		}
		i_dbData = null;
		i_termDB = false;		
	}
	/**
	 * Builds the memo item by item. Missing options get defaults that match the table entries for
	 * normal importance ("2"), onlyonfailure delivery report ("B") and normal priority ("N"). From
	 * falls back to the session's user name, and ReturnReceipt is "1" only when the attribute
	 * parses as true.
	 */
	void sendMail(String body) throws JspException {
		Database db = i_dbData.getDatabase();
		Session session = i_dbData.getSession();
		try {
			Document doc = db.createDocument();
			doc.appendItemValue("Form", "Memo");
			doc.setSignOnSend(false);
			doc.setSaveMessageOnSend(i_saveOnSend);
			doc.setEncryptOnSend(false);
			doc.appendItemValue("Subject", i_subject);
			doc.appendItemValue("SendTo", i_to);
			if (i_cc != null) {
				doc.appendItemValue("CopyTo", i_cc);
			}
			if (i_bcc != null) {
				doc.appendItemValue("BlindCopyTo", i_bcc);
			}
			if (i_from != null) {
				doc.appendItemValue("From", i_from);
			}
			else {
				doc.appendItemValue("From", session.getUserName());
			}
			if (i_importance != null) {
				doc.appendItemValue("Importance", 
						(String)s_importanceTable.lookupObj(i_importance));
			}
			else {
				doc.appendItemValue("Importance", "2");
			}
			if (i_deliveryreport != null) {
				doc.appendItemValue("DeliveryReport",
						(String)s_deliveryReportTable.lookupObj(i_deliveryreport));
			}
			else {
				doc.appendItemValue("DeliveryReport", "B");
			}
			if (i_priority != null) {
				doc.appendItemValue("DeliveryPriority",
						(String)s_priorityTable.lookupObj(i_priority));
			}
			else {
				doc.appendItemValue("DeliveryPriority", "N");
			}
			if (i_returnReceipt != null) {
				if (boolValue(i_returnReceipt,"returnreceipt")) {
					doc.appendItemValue("ReturnReceipt", "1");
				}
				else {
					doc.appendItemValue("ReturnReceipt", "");				
				}
			}
			else {
				doc.appendItemValue("ReturnReceipt", "");				
			}
			// No encoding, or text/plain, stores the body as rich text. text/html writes it
			// through a Stream into a MIME Body part declared as UTF-8. Any other value is logged
			// as an invalid attribute.
			if (i_encoding == null
					|| i_encoding.equalsIgnoreCase("text/plain")) {
				RichTextItem body_i = doc.createRichTextItem("Body");
				body_i.appendText(body);
			}
			else if (i_encoding.equalsIgnoreCase("text/html")) {
				lotus.domino.Stream stream = session.createStream();				
				stream.writeText(body);
				MIMEEntity mime_body = doc.createMIMEEntity("Body");
				mime_body.setContentFromText(stream, "text/html;charset=utf-8", 1725);
				mime_body.encodeContent(1726);
				// Passing true saves the MIME changes to Body into the document before it is sent.
				doc.closeMIMEEntities(true,"Body");
				stream.close();
			}
			else {
				logException("err.invalid_attribute_value", "encoding", getShortName(),
						"text/plain, text/html", i_encoding);				
			}
			// Only the parsed To list is passed to send; the copy fields were set as items above.
			// The document is recycled afterwards to free its backend handle.
			doc.send(generateToList());
			doc.recycle();
		}
		catch (NotesException e) {
			logException(e);
		}		
	}
	/**
	 * Splits i_to on semicolons and commas and skips empty tokens, so "a;b,,c" yields [a, b, c].
	 * Spaces are kept, so "a; b" yields "a" and " b".
	 */
	protected Vector generateToList() {
		StringTokenizer tokenizer = new StringTokenizer(i_to,";,");
		Vector v = new Vector();
		while (tokenizer.hasMoreElements()) {
			v.add(tokenizer.nextToken());
		}
		return v;
	}
	public int dominoStartTag() throws JspException {
		init();	
		return EVAL_BODY_TAG;
	}
	public int dominoEndTag() throws JspException {
		// A missing body still sends a memo, with empty body text.
		String body = i_bodyText;
		if (body == null) {
			body = "";
		}
		sendMail(body);
		// If this step is not reached, onTagTerm releases any DbData still held.
		try {
			term();
		} catch (NotesException e) {
			logException(e);
		}
		return super.dominoEndTag();
	}

	protected void onTagInit() {
		super.onTagInit();
		i_dbData = null;
		i_to = null;
		i_cc = null;
		i_bcc = null;
		i_from = null;
		i_subject = null;
		i_priority = null;
		i_encoding = null;
		i_returnReceipt = null;
		i_importance = null;
		i_deliveryreport = null;
		i_saveOnSend = false;
		i_dbName = null;
		i_dbServer = null;
		i_user = null;
		i_password = null;
		i_host = null;
		i_termDB = false;		
	}
	
	/**
	 * Fallback for an instance whose end tag left i_dbData set; errors are only dumped, so the
	 * base class teardown still runs.
	 */
	protected void onTagTerm() {
		if (i_dbData != null) {
			try {
				term();
			} catch (NotesException e) {
				Dbg.dump(e);
			}
		}
		super.onTagTerm();
	}
}
