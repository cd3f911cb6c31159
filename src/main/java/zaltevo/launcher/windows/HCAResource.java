package zaltevo.launcher.windows;

import zaltevo.trace.Trace;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is for retrieving the parameters set in the 
 * agent installer for the Host Context Agent.  
 */
class HCAResource {
	private static ResourceBundle m_ResourceBundle = null; 
	private static HCAResource m_HCAClass = null; 

	protected HCAResource(){}

	/**
	 * Loads the "HCAParam" bundle on the first call and keeps it for later calls. Returns ""
	 * rather than null when the bundle cannot be loaded or the key is absent. After a failed load,
	 * the next call tries again.
	 */
	public static String getString(String key) {
		String value;
		if (m_ResourceBundle == null) {
			m_ResourceBundle = getResourceBundle("HCAParam");			
			if (m_ResourceBundle == null ) {
				return "";
			}
		}

		try {
			value = m_ResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			value = "";
			Trace.println(2, "HCAResource getString - "+
				"Caught a missing resource exception for "+key);
		}

		return value;
	}


	/**
	 * Probes for a compiled bundle class from the most specific locale suffix down to the bare
	 * base name, then loads the name it stopped at. Returns null if that load fails.
	 */
	public static ResourceBundle getResourceBundle(String baseName) {

		ResourceBundle bundle = null;
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();
		String actualBundleName = baseName;
		String bundleName = null;

		// The instance only anchors getResource, so relative names resolve against this class's
		// package.
		if (m_HCAClass == null) {
			m_HCAClass = new HCAResource();
		}
		/* set up the bundle name to look for */
		if (language.length() > 0) {
			actualBundleName = actualBundleName + "_" + language;
			if (country.length() > 0) {
				actualBundleName = actualBundleName + "_" + country;
				if (variant.length() > 0)
					actualBundleName = actualBundleName + "_" + variant;
			}
		}

		/*
		 * We check for the bundle by looking for
		 * baseName_language_country_variant.class. If it cannot find a bundle with a
		 * specific language_country_variant it will try to find a lower level. If one
		 * is not found at any level it just loads the default.
		 */
		int lastLangClassIndex = -1;
		boolean bundleFound = false;

		while (bundleFound == false) {
			bundleName = actualBundleName + ".class";
			Trace.println(3, "getResourceBundle: Trying to find resource file " + bundleName);
			if (m_HCAClass.getClass().getResource(bundleName) != null) {
				bundleFound = true;
				Trace.println(3, "getResourceBundle: Found resource file " + bundleName + ". Getting resource bundle.");
				break;
			} else {
				Trace.println(3, "getResourceBundle: Resource file " + bundleName + " was not found");
				// Each miss drops the last "_" segment along with ".class". For base "HCAParam"
				// and default locale en_US the probes are HCAParam_en_US.class, HCAParam_en.class,
				// then HCAParam.class, which has no "_" and ends the loop.
				lastLangClassIndex = bundleName.lastIndexOf("_");
				if ((bundleName.compareTo(baseName) == 0) || (lastLangClassIndex == -1)) {
					/* we have tried the base case give up */
					break;
				}
			}
			actualBundleName = bundleName.substring(0, lastLangClassIndex);
		}

		if (bundleFound == false) {
			Trace.println(3, "getResourceBundle: Unable to find any locale specific resource files. Loading the default.");
		}

		// getBundle needs a base name, not a class file name, so the suffix is removed.
		int index = bundleName.lastIndexOf(".class");
		if (index != -1) {
			bundleName = bundleName.substring(0, index);
		}

		/*
		 * We should have a bundle name now. Let's try to load it. The "" in the
		 * new Locale(..) forces the ResourceBundle to go to the top level if it can't
		 * find one with language_country_variant. It does that because we pass in a
		 * specific locale. Otherwise it would use the default. We want to use the
		 * default if it got all the way to the bottom.
		 */

		Trace.println(3, "getResourceBundle: Loading resource bundle " + bundleName);
		try {
			bundle = ResourceBundle.getBundle(bundleName, new Locale("", "", ""));
		} catch (MissingResourceException e) {
			bundle = null;
			Trace.println(2, "getResourceBundle: Unable to load resource file "+bundleName);
		}
		return bundle;
	}
}
