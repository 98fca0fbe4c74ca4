package lotus.domino.taglib;

import java.util.HashMap;

/**
 * Maps names to an int id or to an object value, for attribute enumerations and the error tables.
 * Several names may share one id.
 */
public class IdLookupTable
{
    private boolean i_caseSensitive;
    private HashMap i_table = new HashMap();
    private HashMap i_reverse = null;
    // The names in the order they were added, for the list of allowed values in error messages.
    private DomStringBuffer i_names = new DomStringBuffer();

    public IdLookupTable()
    {
        this(false, false);
    }

    /**
     * With reverse set, ids can also be looked up to the first name added for them.
     */
    public IdLookupTable(boolean caseSensitive, boolean reverse)
    {
        i_caseSensitive = caseSensitive;
        if(reverse)
            i_reverse = new HashMap();
    }

    private String key(String name)
    {
        return i_caseSensitive ? name : name.toLowerCase();
    }

    public void add(String name, int id)
    {
        Integer value = new Integer(id);
        add(name, (Object)value);
        if(i_reverse != null && !i_reverse.containsKey(value))
            i_reverse.put(value, name);
    }

    public void add(String name, Object value)
    {
        if(i_names.length() > 0)
            i_names.append(", ");
        i_names.append(name);
        i_table.put(key(name), value);
    }

    /**
     * Returns the object added under name, or null.
     */
    public Object lookupObj(String name)
    {
        return name == null ? null : i_table.get(key(name));
    }

    public int lookup(String name, int defaultId)
    {
        Object value = lookupObj(name);
        return value instanceof Integer ? ((Integer)value).intValue() : defaultId;
    }

    /**
     * Looks up a tag attribute value. An unknown value is logged against the tag as an invalid
     * attribute value; if that returns, 0 is returned.
     */
    public int lookup(String value, String attrName, DominoTag tag)
        throws DominoTagException
    {
        Object id = lookupObj(value);
        if(id instanceof Integer)
            return ((Integer)id).intValue();
        tag.logException("err.invalid_attribute_value", attrName, tag.getShortName(), i_names.toString(), value);
        return 0;
    }

    public String reverseLookup(int id)
    {
        return i_reverse == null ? null : (String)i_reverse.get(new Integer(id));
    }
}
