/*
 * Exposes a Domino document to nested tags: its universal and note ids, the document itself, item
 * presence checks, and item values formatted for a locale and time zone.
 */
package lotus.domino.taglib;

import java.util.Locale;
import java.util.TimeZone;

import lotus.domino.Document;

//===========================================================================
//DocumentContext
//===========================================================================
public interface DocumentContext extends DatabaseSource
{
	public String getUNID();
	public String getNoteID();
	public Document getDocument();
	public boolean hasItem(String iname);
	public String getItemData(String iname, Formatter formatter, Locale l, TimeZone tz) throws DominoTagException;
}
