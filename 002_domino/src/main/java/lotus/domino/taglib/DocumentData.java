package lotus.domino.taglib;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Form;
import lotus.domino.Item;
import lotus.domino.MIMEEntity;
import lotus.domino.MIMEHeader;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.Session;
import lotus.domino.Stream;

/**
 * The data associated with a DocumentTag.
 */

public class DocumentData extends Data implements UpdateableDocumentContext {
	Database i_db = null;
	DbData i_dbData = null;

	String i_dbName = null;
	String i_dbServer = null;
	String i_user = null;
	String i_password = null;
	String i_host = null;
	String i_unid = null;
	String i_responseTo = null;
	String i_schema = null;
	String i_richTextServlet = null;
	String i_fileServlet = null;
	String i_fileListServlet = null;

	protected Document i_document = null;

	/**
	 * True only when init() built its own DbData; term() then terminates it. A DbData borrowed
	 * from an enclosing tag is left to that tag.
	 */
	protected boolean i_termDB = false;

	/**
	 * Set when init() creates the document and cleared only by a successful save.
	 */
	protected boolean i_newDoc = false;
	protected boolean i_newOperation = false;

	DocumentData() {
	}

	/**
	 * Initialize the data
	 * 
	 * @exception javax.servlet.jsp.JspException
	 *                j2ee exception
	 */

	void init() throws JspException {
		trace("DocumentData.init");
		setInitialized(true);

		// attach to an outer DatabaseTag or DatabaseLoopTag if one is there...

		DatabaseSource dbTag = i_thisTag.getDatabaseSource();
		
		// Any explicit connection attribute overrides an enclosing database source, so a private
		// DbData is built even when one is present.
		if (dbTag == null || i_dbName != null || i_dbServer != null || i_host != null || i_user != null) {

			i_dbData = new DbData();
			i_dbData.setTag(i_thisTag);
			i_dbData.setName(i_dbName);
			i_dbData.setServer(i_dbServer);
			i_dbData.setUser(i_user);
			i_dbData.setPassword(i_password);
			i_dbData.setHost(i_host);

			i_termDB = true;

			i_dbData.init();
		} else {
			// The name is copied so error messages and debug text can show it.
			i_dbData = dbTag.getDbData();
			i_dbName = i_dbData.getName();
		}

		i_db = i_dbData.getDatabase();

		try {
			String unid = i_unid;

			// An explicit unid always wins. Otherwise one is looked up only when this is neither a
			// response nor a new operation. A responseTo or setNewOperation() therefore always
			// leads to creating a document.
			if (unid == null && i_responseTo == null && !i_newOperation) {
				unid = resolve(Names.UNID, null);
			}

			if (unid != null) {
				trace("\tunid=" + unid);

				// do we have a DominoObjectJar containing an Object named i_DOJKey?
				i_document = (Document) getDOJ();
				if (i_document != null)
			      return;
			  
				i_document = i_db.getDocumentByUNID(unid);
				if (i_document == null)
					trace("\t@@@@@ Could not find document @@@@@@@@@");
			} else {
				i_document = i_db.createDocument();
				i_newDoc = true;

				String responseTo = resolve(Names.RESPONSETO, i_responseTo);

				if (responseTo != null) {
					trace("\tresponseTo=" + responseTo);
					Document response = i_db.getDocumentByUNID(responseTo);
					// When the parent is not found, the new document has no parent link.
					if (response != null) {
						i_document.makeResponse(response);
					}
				}

				if (i_schema != null) {
					Form form = i_db.getForm(i_schema);
					if (form != null) {
						// The Form item has to be set before computeWithForm so the form's
						// computed fields apply. Unlike saveDocument(), this call does not raise
						// validation errors.
						i_document.appendItemValue("Form", i_schema);
						i_document.computeWithForm(true, false);
					}
					else {
						logException("err.schema_not_found", i_schema, i_dbName);
					}
				}

				if (i_document == null)
					trace("\t@@@@@ Could not create document @@@@@@@@@");
			}

			// Once the document is published in the request, term() does not recycle it, because
			// the request attribute still refers to it.
			if (i_DOJKey != null)
				getPageContext().getRequest().setAttribute(i_DOJKey, i_document);
		} catch (NotesException e) {
			logException(e);
		}

	}

	/**
	 * Terminate the data
	 * 
	 * @exception lotus.domino.NotesException
	 *                Domino Exception
	 */

	void term() throws NotesException {
		if (i_document != null && i_DOJKey == null) {
			i_document.recycle();
		}
		i_document = null;

		if (i_termDB)
			i_dbData.term();

		setInitialized(false);
	}

	public Session getSession() {
		return getSessionData().getSession();
	}

	public SessionData getSessionData() {
		return i_dbData.getSessionData();
	}

	/**
	 * Returns the notesDatabase Object for this tag.
	 * 
	 * @return Database The Domino Database.
	 */

	public lotus.domino.Database getDatabase() {
		return i_db;
	}

	/**
	 * Sets the Database name.
	 * 
	 * @param dbName
	 *            The Name of the database.
	 */

	void setDbName(String dbName) {
		this.i_dbName = dbName;
	}

	/**
	 * Sets the Database server.
	 * 
	 * @param dbServer
	 *            The server where the Database is being serve.
	 */

	void setDbServer(String dbServer) {
		this.i_dbServer = dbServer;
	}

	/**
	 * Sets the authentication user.
	 * 
	 * @param user
	 *            The authentication user.
	 */

	void setUser(String user) {
		this.i_user = user;
	}

	/**
	 * Sets the authentication password.
	 * 
	 * @param password
	 *            The authentication password.
	 */

	void setPassword(String password) {
		this.i_password = password;
	}

	/**
	 * @param host
	 *            The host.
	 */
	void setHost(String host) {
		this.i_host = host;
	}

	/**
	 * Sets the UNID of this tag.
	 * 
	 * @param unid
	 *            The Universal ID.
	 */

	void setUnid(String unid) {
		this.i_unid = unid;
	}

	/**
	 * Sets the response UNID.
	 * 
	 * @param responseTo
	 *            The response Universal ID.
	 */

	void setResponseTo(String responseTo) {
		this.i_responseTo = responseTo;
	}

	public String getResponseTo() {
		return i_responseTo;
	}

	/**
	 * Provides the schema for creating a new document.
	 * 
	 * @param schema
	 *            The schema to use to structure a new document.
	 */

	void setSchema(String schema) {
		this.i_schema = schema;
	}

	private String formatItem(Item item, String format, Locale loc, TimeZone zone) {
		Formatter formatter = null;
		Vector vector = null;

		try {
			formatter = Formatter.getFormatter(format);
			vector = item.getValues();
		} catch (NotesException e) {
			Dbg.dump(e);
		} catch (DominoTagException e) {
			Dbg.dump(e);
		}

		if (formatter == null)
			return "";

		return formatter.format(vector, loc, zone);
	}

	public boolean isNewDocument() {
		return i_newDoc;
	}

	public Item getItem(String itemName) throws JspException, NotesException {
		if (i_document == null)
			logException("err.no_document");

		return i_document.getFirstItem(itemName);
	}

	public boolean deleteDocument() throws JspException {
		try {
			if (i_document == null)
				logException("err.no_document");

			// A document that was never saved has nothing stored to remove, so success is reported
			// without calling remove.
			if (isNewDocument()) {
				return true;
			}

			return i_document.remove(true);
		} catch (NotesException e) {
			logException(e);
		}
		return false;
	}

	public boolean saveDocument() throws JspException {
		try {
			if (i_document == null)
				logException("err.no_document");

			// With a schema, the document is saved only when computeWithForm succeeds; otherwise
			// it falls through and returns false.
			if (i_schema != null) {
				Form form = i_db.getForm(i_schema);
				if (form == null)
					logException("err.schema_not_found", i_schema);

				if (i_document.computeWithForm(true, true)) {
					boolean result = i_document.save(true);
					if(result)
						i_newDoc = false;
					return result;
				}

			} else {
				boolean result = i_document.save(true);
				if(result)
					i_newDoc = false;
				return result;
			}

		} catch (NotesException e) {
			logException(e);
		}
		return false;
	}

	/**
	 * When no document is open, the configured unid is returned instead.
	 */
	public String getUNID() {
		String result = null;

		try {
			if (i_document != null)
				result = i_document.getUniversalID();
			else
				result = i_unid;
		} catch (NotesException e) {
			Dbg.dump(e);
		}
		return result;
	}

	public String getNoteID() {
		String result = null;

		try {
			if (i_document != null)
				result = i_document.getNoteID();
		} catch (NotesException e) {
			Dbg.dump(e);
		}
		return result;
	}

	public Document getDocument() {
		return i_document;
	}

	public String getItemData(String itemName, Formatter formatter, Locale loc, TimeZone zone) throws DominoTagException {
		String result = "";

		if (i_document != null)
			result = Util.getFormattedItemData(i_dbData.getSessionData(), i_document, itemName, formatter, loc, zone, i_thisTag);

		return result;
	}

	public boolean hasItem(String itemName) {
		boolean result = false;

		try {
			if (i_document != null)
				result = i_document.hasItem(itemName);
		} catch (NotesException e) {
			Dbg.dump(e);
		}
		return result;
	}

	public DbData getDbData() {
		return i_dbData;
	}

	DomStringBuffer getDebugDesc() {
		DomStringBuffer dsb = new DomStringBuffer();

		if (i_dbName != null) {
			dsb.append("\n\tdbname=");
			dsb.append(i_dbName);
		}

		if (i_dbServer != null) {
			dsb.append("\n\tdbserver=");
			dsb.append(i_dbServer);
		}

		if (i_user != null) {
			dsb.append("\n\tuser=");
			dsb.append(i_user);
		}

		if (i_password != null) {
			dsb.append("\n\tpassword=********");
		}

		if (i_host != null) {
			dsb.append("\n\thost=");
			dsb.append(i_host);
		}

		if (i_unid != null) {
			dsb.append("\n\tunid=");
			dsb.append(i_unid);
		}

		if (i_responseTo != null) {
			dsb.append("\n\tresponseTo=");
			dsb.append(i_responseTo);
		}

		if (i_schema != null) {
			dsb.append("\n\tschema=");
			dsb.append(i_schema);
		}

		return dsb;
	}

	/**
	 * Without a separator a single value is converted. With one, every token is converted into a
	 * Vector. One unconvertible token makes the whole result null, not a partial list. For type
	 * Item.NUMBERS with ",", "1,,2" gives two numbers, since empty tokens are skipped, and "1,x" gives
	 * null. Null input returns null.
	 */
	public Object convertToValue(String stringValue, int itemType, String separator, Locale loc, TimeZone zone) throws NotesException {
		Session session = i_dbData.getSession();

		Object result = null;

		if (stringValue != null) {
			if (separator != null) {
				StringTokenizer tokens = new StringTokenizer(stringValue, separator);
				Vector vector = new Vector();
				Object o = null;
				boolean errorFound = false;

				while (tokens.hasMoreTokens()) {
					String value = tokens.nextToken();

					switch (itemType) {
						// Rich text can't be split into a list. Apart from the assertion, no value
						// is added.
						case 1:
							Dbg.dbgAssert(false);
							break;
						case Item.NUMBERS:
							o = Util.numberValue(value, loc);
							if (o != null)
								vector.add(o);
							else {
								Dbg.println("@@@ when trying to convert, '" + value + "' is not a valid number!");
								errorFound = true;
							}
							break;
						case Item.DATETIMES:
							o = Util.datetimeValue(session, value, loc, zone);
							if (o != null)
								vector.add(o);
							else {
								Dbg.println("@@@ when trying to convert, '" + value + "' is not a valid date!");
								errorFound = true;
							}
							break;
						default:
							o = value;
							vector.add(o);
					}
				}

				if (!errorFound)
					result = vector;

			} else {
				switch (itemType) {
					case Item.NUMBERS:
						result = Util.numberValue(stringValue, loc);
						break;
					case Item.DATETIMES:
						result = Util.datetimeValue(session, stringValue, loc, zone);
						break;
					default:
						result = stringValue;
				}
			}
		}

		return result;
	}

	/**
	 * A missing item is appended empty first, so every branch works on an existing item. An empty
	 * Vector leaves it created but with no value set.
	 */
	public Item updateItem(String itemName, int itemType, Object itemData) throws NotesException {

		Item item = i_document.getFirstItem(itemName);

		if (item == null)
			item = i_document.appendItemValue(itemName);

		if (itemData instanceof Vector) {
			Vector values = (Vector) itemData;

			if (values.size() > 0) {
				Object firstValue = values.get(0);

				switch (itemType) {
					case 1:
						Dbg.dbgAssert(false);
						break;
					case Item.NUMBERS:
						Dbg.dbgAssert(firstValue instanceof Number);
						break;
					case Item.DATETIMES:
						Dbg.dbgAssert(firstValue instanceof DateTime);
						break;
					default:
						Dbg.dbgAssert(firstValue instanceof String);
				}

				item.setValues(values);
			}
		} else {
			switch (itemType) {
				case 1:
					// The rich text path removes and recreates the item, so the Item obtained
					// above no longer applies and is fetched again.
					String text = (String) itemData;
					boolean success = updateRichTextItem(itemName, text, "text/plain");
					if (success)
						item = i_document.getFirstItem(itemName);
					else
						item = null;
					break;

				case Item.NUMBERS:
					Dbg.dbgAssert(itemData instanceof Number);
					if (itemData instanceof Number)
						item.setValueDouble(((Number) itemData).doubleValue());
					else
						item = null;
					break;
				case Item.DATETIMES:
					Dbg.dbgAssert(itemData instanceof DateTime);
					if (itemData instanceof DateTime)
						item.setDateTimeValue((DateTime) itemData);
					else
						item = null;
					break;
				default:
					Dbg.dbgAssert(itemData instanceof String);
					if (itemData instanceof String)
						item.setValueString((String) itemData);
					else
						item = null;
					break;
			}
		}

		if (item != null) {
			// At most one of the three flags is set. Any other type clears all three, so rewriting
			// an item with a plain type drops an earlier names, readers or authors flag.
			item.setNames(itemType == 1074);
			item.setReaders(itemType == 1075);
			item.setAuthors(itemType == 1076);
		}

		return item;
	}

	// same as above but with option to provide different document
	
	public Item updateItem(String itemName, int itemType, Object itemData, Document doc) throws NotesException {

		// Same rules as the three-argument form, applied to doc.
		Item item = doc.getFirstItem(itemName);

		if (item == null)
			item = doc.appendItemValue(itemName);

		if (itemData instanceof Vector) {
			Vector values = (Vector) itemData;

			if (values.size() > 0) {
				Object firstValue = values.get(0);

				switch (itemType) {
					case 1:
						Dbg.dbgAssert(false);
						break;
					case Item.NUMBERS:
						Dbg.dbgAssert(firstValue instanceof Number);
						break;
					case Item.DATETIMES:
						Dbg.dbgAssert(firstValue instanceof DateTime);
						break;
					default:
						Dbg.dbgAssert(firstValue instanceof String);
				}

				item.setValues(values);
			}
		} else {
			switch (itemType) {
				case 1:
					// The item is recreated as rich text, as updateRichTextItem does with plain text
					// on the tag's own document.
					String text = (String) itemData;
					doc.removeItem(itemName);
					doc.createRichTextItem(itemName).appendText(text);
					item = doc.getFirstItem(itemName);
					break;

				case Item.NUMBERS:
					Dbg.dbgAssert(itemData instanceof Number);
					if (itemData instanceof Number)
						item.setValueDouble(((Number) itemData).doubleValue());
					else
						item = null;
					break;
				case Item.DATETIMES:
					Dbg.dbgAssert(itemData instanceof DateTime);
					if (itemData instanceof DateTime)
						item.setDateTimeValue((DateTime) itemData);
					else
						item = null;
					break;
				default:
					Dbg.dbgAssert(itemData instanceof String);
					if (itemData instanceof String)
						item.setValueString((String) itemData);
					else
						item = null;
					break;
			}
		}

		if (item != null) {
			item.setNames(itemType == 1074);
			item.setReaders(itemType == 1075);
			item.setAuthors(itemType == 1076);
		}

		return item;
	}
	
	// default the result of the provided formula to the item, does NOT change/replace value if item already exists in the document
	
	public Item defaultItemFormula(String itemName, int itemType, String formulaString) throws NotesException {
		Item result = null;
		
		if(!hasItem(itemName)) {		
			// The formula is evaluated against this document. An item that already exists is left
			// alone and null is returned.
			Vector formularesult = i_dbData.getSession().evaluate(formulaString, i_document);
			result = updateItem(itemName, itemType, formularesult);			
		}
		
		return result;
	}
	

	public boolean updateRichTextItem(String itemName, String strValue, String contentType) throws NotesException {
		boolean result = false;
		MIMEEntity ourEntity = null;

		// Plain text, or a session without remote rich text, is written as a RichTextItem instead
		// of MIME.
		boolean usecompatibilitymode = (contentType.equals("text/plain") || i_dbData.getSessionData().getSupportsRemoteRichText() == false);
		boolean leavemimeintact = false;
		MIMEHeader header = null;
		MIMEEntity entity = null;

		SessionData data = i_dbData.getSessionData();

		// check to see if an entity exists, if so, what type
		if (i_document.hasItem(itemName)) {
			if (!usecompatibilitymode) {
				entity = i_document.getMIMEEntity(itemName);
				if (entity != null) {
					if (entity != null) {
						header = entity.getNthHeader("Content-Type");
					} else {
						header = null;
					}
					if (header != null) {
						// An existing multipart body with an HTML part, such as HTML with embedded
						// images, is kept and only its HTML part is rewritten. Any other existing
						// content is discarded and recreated.
						leavemimeintact = header.getHeaderVal().startsWith("multipart") && getMimePart(entity, "text/html", data) != null;
						data.recycleThis(header);
					}
				}

				if (!leavemimeintact) {

					// remove the thing entirely if we're going to write out
					// rich text
					i_document.closeMIMEEntities(false, itemName);
				}

			}

			if (!leavemimeintact)
				i_document.removeItem(itemName);
		}

		if (usecompatibilitymode) {
			RichTextItem rtItem = i_document.createRichTextItem(itemName);
			rtItem.appendText(strValue);
			result = true;
		} else {
			if (contentType.equals("text/html")) {
				Session session = i_dbData.getSession();
				Stream stream = null;
				MIMEEntity childEntity = null;
				Database database = null;

				try {
					stream = session.createStream();
				} catch (NotesException nE) {
					// was this and unsupported operation?
					if (nE.id == 4482) {
						// yes, unsupported
						i_dbData.getSessionData().setSupportsRemoteRichText(false);
						stream = null;
						return updateRichTextItem(itemName, strValue, "text/plain");
					} else {
						throw nE;
					}
				}

				entity = null;
				LinkedList cids = null;
				if (leavemimeintact) {
					// first grab out the cids
					cids = new LinkedList();
					strValue = fixupCIDrefs(strValue, cids);

					// walk the entity tree to find a mimepart with HTML content and use that
					ourEntity = i_document.getMIMEEntity(itemName);
					entity = ourEntity;

					entity = getMimePart(entity, "text/html", data);
					// Keeps the charset of the part being rewritten, rather than the utf-8 used
					// for a new entity.
					contentType = "text/html;charset=" + entity.getCharset();
				} else {
					entity = i_document.createMIMEEntity(itemName);
					contentType = "text/html;charset=utf-8";
				}

				stream.writeText(strValue);
				entity.setContentFromText(stream, contentType, 1725);
				entity.encodeContent(1726);
				stream.close();

				// now need to delete any leftover CIDs
				if (ourEntity != null) {
					// build the list
					LinkedList existingParts = new LinkedList();
					existingParts = findExistingImage(ourEntity, existingParts, data);
					Iterator cidIterator = cids.iterator();
					childEntity = null;
					database = null;

					while (cidIterator.hasNext()) {
						String cid = (String) cidIterator.next();

						Iterator partIterator = existingParts.iterator();
						while (partIterator.hasNext()) {
							BinaryMimePart bmp = (BinaryMimePart) partIterator.next();
							if (bmp.getID().compareTo(cid) == 0) {
								// found one, so remove it from list of mime blows, and from cidlist
								partIterator.remove();
								bmp.term();
								bmp = null;
								cidIterator.remove();
								// Each cid matches at most one part, so a cid listed twice finds
								// nothing the second time.
								break;
							}
						}

					}

					// we've gone through all of the cids, so now kill those floaters
					if (!existingParts.isEmpty()) {
						Iterator leftoverIterator = existingParts.iterator();
						while (leftoverIterator.hasNext())  {
							BinaryMimePart leftover = (BinaryMimePart) leftoverIterator.next();
							childEntity = leftover.getPart();
							childEntity.remove();

							leftover.term();
							leftover = null;
						}
					}

					// and cleanup
					existingParts.clear();
					existingParts = null;

					cids.clear();
					cids = null;
					if (entity != ourEntity)
						data.recycleThis(ourEntity);
					ourEntity = null;
				}

				// clean up
				data.recycleThis(entity);
				entity = null;
				// Commits the MIME changes to the item; the close at the top passed false, which
				// discards them.
				i_document.closeMIMEEntities(true, itemName);

				result = true;
			} else {
				// Only "text/html" is written as MIME; any other non-plain type returns false and
				// writes nothing.
				Dbg.dbgAssert(false);
			}
		}

		// clean up
		entity = null;
		return result;

	}

	// finds mimepart with content type <type>
	private MIMEEntity getMimePart(MIMEEntity entity, String type, SessionData data) throws NotesException {
		MIMEEntity result = null;
		MIMEEntity foundIt = null;

		MIMEHeader header = entity.getNthHeader("Content-Type");
		MIMEEntity ent = null;

		if (header != null) {
			String contentType = header.getHeaderVal();
			if (contentType.startsWith("multipart")) {
				ent = entity.getFirstChildEntity();
				for (;;) {
					if (ent != null) {
						foundIt = getMimePart(ent, type, data);
						if (foundIt != null) {
							result = foundIt;
							break;
						} else {
							MIMEEntity previous = ent;
							ent = ent.getNextSibling();
							data.recycleThis(previous);
						}
					} else {
						// not found
						break;
					}
				}
			} else {
				if (contentType.startsWith(type)) {
					result = entity;
				}
			}
		}
		data.recycleThis(header);
		return result;
	}

	/**
	 * Replaces each tag that references the rich text servlet with "<img src=cid:ID" and collects
	 * ID, read after "?m=" or "&m=" up to the next '&' or the tag's '>'. Copying resumes at that
	 * '>', so it is kept. With servlet "/rt", <img src="/rt?x=1&m=abc&y=2"> becomes <img
	 * src=cid:abc> and "abc" is added to the list.
	 */
	private String fixupCIDrefs(String crapFromHTML, LinkedList cidlist) {
		int sourcePosition = 0;
		int positionInCrapFromHTML = 0;
		int imgTagStart = 0;
		int imgTagEnd = 0;
		int cidStart = 0;
		String CID = null;
		DomStringBuffer processedHTMLstring = new DomStringBuffer();

		sourcePosition = crapFromHTML.indexOf(i_richTextServlet);
		while (sourcePosition != -1) {
			imgTagStart = crapFromHTML.lastIndexOf('<', sourcePosition);

			if (imgTagStart < positionInCrapFromHTML) {
				Dbg.println("parser lost at imgTagStart, IHpos = " + sourcePosition + " oldpos = " + positionInCrapFromHTML + " in..." + crapFromHTML);
				break;
			}

			processedHTMLstring.append(crapFromHTML.substring(positionInCrapFromHTML, imgTagStart));

			// find the end Tag
			imgTagEnd = sourcePosition + i_richTextServlet.length();
			imgTagEnd = crapFromHTML.indexOf('>', imgTagEnd);

			if (imgTagEnd == -1) {
				Dbg.println("parser lost at imgTagEnd, IHpos = " + (sourcePosition + i_richTextServlet.length()) + " oldpos = " + positionInCrapFromHTML + " in..."
						+ crapFromHTML);
			}

			// ok, capture the CIDs
			cidStart = crapFromHTML.indexOf("?m=", sourcePosition + i_richTextServlet.length());

			if (cidStart == -1) {
				cidStart = crapFromHTML.indexOf("&m=", sourcePosition + i_richTextServlet.length());
			}

			// Once a reference can't be parsed, the loop stops and the rest of the text is copied
			// unchanged.
			if (imgTagStart == -1 || imgTagEnd == -1 || cidStart == -1) {
				break;
			}

			// otherwise we're good!

			sourcePosition = imgTagEnd;
			cidStart += 3;
			int cidEnd = crapFromHTML.indexOf('&', cidStart);
			if (cidEnd == -1 || cidEnd > imgTagEnd) {
				cidEnd = imgTagEnd;
			}
			CID = crapFromHTML.substring(cidStart, cidEnd);

			cidlist.add(CID);

			// emit a <cid: for this sucker!
			processedHTMLstring.append("<img src=cid:");
			processedHTMLstring.append(CID);

			sourcePosition = crapFromHTML.indexOf(i_richTextServlet, sourcePosition);
			positionInCrapFromHTML = imgTagEnd;
		}

		processedHTMLstring.append(crapFromHTML.substring(positionInCrapFromHTML, crapFromHTML.length()));

		return processedHTMLstring.toString();

	}

	// 1: clear the unid so that a unid passed in post params is ignored
	// 2: set flag that this is a new operation
	public void setNewOperation() {
		setUnid(null);
		i_newOperation = true;
	}

	// currently only working for images

	public LinkedList findExistingImage(MIMEEntity entity, LinkedList MIMEPartList, SessionData data) throws NotesException {
		MIMEHeader header = null;
		BinaryMimePart bmp = null;
		String mimePartID = null;
		MIMEEntity currentEntity = null;

		header = entity.getNthHeader("Content-ID");
		if (header != null) {
			// add ourselves, with the enclosing brackets stripped from the id
			mimePartID = header.getHeaderVal();
			// A header value of "<img1>" yields "img1", the form compared with IDs taken from
			// fixupCIDrefs.
			bmp = new BinaryMimePart(mimePartID.substring(1, mimePartID.length() - 1), entity);
			MIMEPartList.add(bmp);
			data.recycleThis(header);
			header = null;
			mimePartID = null;
		}

		// recurse
		currentEntity = entity.getFirstChildEntity();

		while (currentEntity != null) {
			int held = MIMEPartList.size();
			MIMEPartList = findExistingImage(currentEntity, MIMEPartList, data);
			MIMEEntity previous = currentEntity;
			currentEntity = currentEntity.getNextSibling();
			// a part just added to the list is recycled by its BinaryMimePart's term()
			if (MIMEPartList.size() == held || ((BinaryMimePart) MIMEPartList.get(held)).getPart() != previous)
				data.recycleThis(previous);
		}
		return MIMEPartList;
	}

	/**
	 * Pairs a content ID with its entity. term() hands the entity to the session for recycling and
	 * drops the references.
	 */
	class BinaryMimePart {
		String i_contentID = null;
		MIMEEntity i_part;

		BinaryMimePart(String TheContentID, MIMEEntity part) {
			this.i_contentID = TheContentID;
			this.i_part = part;
		}

		public void term() {
			i_dbData.getSessionData().recycleThis(i_part);
			i_contentID = null;
			i_part = null;
		}

		public String getID() {
			return i_contentID;
		}

		public MIMEEntity getPart() {
			return i_part;
		}
	}

	public String getRichtextservlet() {
		return i_richTextServlet;
	}

	public void setRichtextservlet(String richtextservlet) {
		i_richTextServlet = richtextservlet;
	}

	public String getFileservlet() {
		return i_fileServlet;
	}

	public void setFileservlet(String fileservlet) {
		i_fileServlet = fileservlet;
	}
	
	public String getFileListservlet() {
		return i_fileListServlet;
	}

	public void setFileListservlet(String fileListServlet) {
		i_fileListServlet = fileListServlet;
	}

	
}
