package zaltevo.shared;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the classes that read localized strings from a bundle.
 */
public class BaseResource
{
    protected BaseResource()
    {
    }

    /**
     * Returns the string for <code>key</code> in the bundle, or an empty
     * string when it is missing.
     */
    public static String getString(String key, String bundleName)
    {
        try
        {
            return ResourceBundle.getBundle(bundleName).getString(key);
        }
        catch (MissingResourceException e)
        {
            return "";
        }
    }

    /**
     * Returns the first character of the string for <code>key</code>,
     * or a space when it is missing.
     */
    public static char getCharacter(String key, String bundleName)
    {
        String value = getString(key, bundleName);
        return value.length() > 0 ? value.charAt(0) : ' ';
    }
}
