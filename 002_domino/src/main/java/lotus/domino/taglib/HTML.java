/*
 * Builds HTML markup as strings for the tags to write. The private escape replaces a chosen set of
 * characters with entities; open assembles any start tag from a Properties map, and each xxxOpen
 * method passes it a tag name, a namespace and at most one bare flag, while the xxxClose methods
 * return fixed end tags.
 */
package lotus.domino.taglib;

import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Builds HTML markup. The xxxOpen methods write one attribute per property, in key order, with the
 * values escaped; the namespace is put before the name and id values. Keys are written as they
 * are. A true checked or selected argument adds that attribute bare.
 */
public class HTML
{

    /**
     * Only characters listed in chars are replaced, and any listed character other than &, <, > or
     * " becomes &#39;. For example, escape("a<'b", "&<>'") gives "a&lt;&#39;b".
     */
    static String escape(String s, String chars)
    {
        if(s == null)
            return "";
        StringBuffer sb = new StringBuffer(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // A character not in the list passes unchanged, so escapeBody leaves quotes as they
            // are.
            if(chars.indexOf(c) == -1)
                sb.append(c);
            else
            if(c == '&')
                sb.append("&amp;");
            else
            if(c == '<')
                sb.append("&lt;");
            else
            if(c == '>')
                sb.append("&gt;");
            else
            if(c == '"')
                sb.append("&quot;");
            else
                sb.append("&#39;");
        }
        return sb.toString();
    }

    /**
     * Text content: &, < and > become entities. Null gives "".
     */
    public static String escapeBody(String s)
    {
        return escape(s, "&<>");
    }

    /**
     * A value inside a single-quoted string: backslash and quotes get a backslash.
     */
    public static String escapeString(String s)
    {
        if(s == null)
            return "";
        StringBuffer sb = new StringBuffer(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Each character is looked at once, so a backslash already in the input is doubled
            // rather than taken as an escape: it's becomes it\'s, and a\b becomes a\\b.
            if(c == '\\' || c == '\'' || c == '"')
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    private static String open(String tag, Properties props, String ns, String flag)
    {
        StringBuffer sb = new StringBuffer("<");
        sb.append(tag);
        if(props != null)
        {
            // Sorting the keys makes the attribute order independent of the Properties table's
            // hash order; stringPropertyNames also returns keys held only in the defaults.
            Iterator it = (new TreeSet(props.stringPropertyNames())).iterator();
            while(it.hasNext())
            {
                String key = (String)it.next();
                // The flag is written once, bare, below.
                if(key.equals(flag))
                    continue;
                String value = props.getProperty(key);
                // Only the name and id values get the prefix: with ns "v1_", name "q" is written
                // as name="v1_q". Other attributes, such as for, are not prefixed.
                if(ns != null && (key.equals("name") || key.equals("id")))
                    value = ns + value;
                // The double quote is escaped here because every value sits inside double quotes.
                sb.append(' ').append(key).append("=\"").append(escape(value, "&<>\"")).append('"');
            }
        }
        // The flag comes after all sorted attributes, e.g. <input type="checkbox" value="x"
        // checked>.
        if(flag != null)
            sb.append(' ').append(flag);
        return sb.append('>').toString();
    }

    public static String anchorOpen(Properties props, String ns)
    {
        return open("a", props, ns, null);
    }

    public static String anchorClose()
    {
        return "</a>";
    }

    public static String formOpen(Properties props, String ns)
    {
        return open("form", props, ns, null);
    }

    public static String formClose()
    {
        return "</form>";
    }

    public static String framesetOpen(Properties props, String ns)
    {
        return open("frameset", props, ns, null);
    }

    public static String framesetClose()
    {
        return "</frameset>";
    }

    public static String image(String src, String border, String alt)
    {
        Properties props = new Properties();
        if(src != null)
            props.setProperty("src", src);
        if(border != null)
            props.setProperty("border", border);
        if(alt != null)
            props.setProperty("alt", alt);
        // A null namespace leaves these attributes unprefixed; they come out in key order, alt,
        // border, src, and any null argument is left out.
        return open("img", props, null, null);
    }

    public static String inputOpen(Properties props, boolean checked, String ns)
    {
        return open("input", props, ns, checked ? "checked" : null);
    }

    public static String objectTagOpen(Properties props, String ns)
    {
        return open("object", props, ns, null);
    }

    public static String objectTagClose()
    {
        return "</object>";
    }

    public static String optionOpen(Properties props, boolean selected, String ns)
    {
        return open("option", props, ns, selected ? "selected" : null);
    }

    public static String optionClose()
    {
        return "</option>";
    }

    public static String paramTag(String name, String value)
    {
        // Both parts are escaped for a double-quoted attribute.
        return "<param name=\"" + escape(name, "&<>\"") + "\" value=\"" + escape(value, "&<>\"") + "\">";
    }

    /**
     * For values that contain double quotes.
     */
    public static String paramTagSingleQuote(String name, String value)
    {
        // Inside single quotes the apostrophe becomes &#39; and a double quote stays as it is, so
        // a value such as say "hi" needs no entity.
        return "<param name='" + escape(name, "&<>'") + "' value='" + escape(value, "&<>'") + "'>";
    }

    public static String scriptOpen()
    {
        return "<script language=\"JavaScript\">";
    }

    public static String scriptClose()
    {
        return "</script>";
    }

    public static String selectOpen(Properties props, String ns)
    {
        return open("select", props, ns, null);
    }

    public static String selectClose()
    {
        return "</select>";
    }

    public static String spanOpen(Properties props, String ns)
    {
        return open("span", props, ns, null);
    }

    public static String spanClose()
    {
        return "</span>";
    }

    public static String textareaOpen(Properties props, String ns)
    {
        return open("textarea", props, ns, null);
    }

    public static String textareaClose()
    {
        return "</textarea>";
    }
}
