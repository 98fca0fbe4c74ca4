/*
 * Extends a document context with writing: convertToValue turns a string into a value of the given
 * item type, and updateItem stores a value under an item name.
 */
package lotus.domino.taglib;

import java.util.Locale;
import java.util.TimeZone;

import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * A document context whose items can be written.
 */
public interface UpdateableDocumentContext extends DocumentContext
{
    public Object convertToValue(String stringValue, int itemType, String separator, Locale locale, TimeZone tz) throws NotesException;
    public Item updateItem(String itemName, int itemType, Object itemData) throws NotesException;
}
