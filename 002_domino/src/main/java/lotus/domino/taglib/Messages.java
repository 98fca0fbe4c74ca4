package lotus.domino.taglib;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages from the application's own bundles, named by the msgbundle setting. A key missing there
 * (or with no bundle named) is looked up in the library's TagLibResources, so defaults such as
 * DEFAULT_SUMMARY come from there.
 */
public class Messages
{

    private static String lookup(Locale locale, String bundleName, String key)
    {
        if(locale == null)
            locale = Locale.getDefault();
        String[] names = { bundleName, "lotus.domino.taglib.TagLibResources" };
        for(int i = 0; i < names.length; i++)
            if(names[i] != null)
                try
                {
                    return ResourceBundle.getBundle(names[i], locale, Thread.currentThread().getContextClassLoader()).getString(key);
                }
                catch(MissingResourceException e) { }
        return null;
    }

    public static String getString(Locale locale, String bundleName, String key)
    {
        String s = lookup(locale, bundleName, key);
        return s == null ? "Resource Not found:" + key : s;
    }

    public static String getString(Locale locale, String bundleName, String key, Object arg)
    {
        return getString(locale, bundleName, key, new Object[] { arg });
    }

    /**
     * The message is a MessageFormat pattern; args fill {0} to {n}.
     */
    public static String getString(Locale locale, String bundleName, String key, Object[] args)
    {
        String s = lookup(locale, bundleName, key);
        if(s == null)
            return "Resource Not found:" + key;
        return (new MessageFormat(s, locale == null ? Locale.getDefault() : locale)).format(args);
    }
}
