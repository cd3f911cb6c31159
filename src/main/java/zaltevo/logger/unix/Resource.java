/*
 * Static string and character lookups for this package, each delegating to BaseResource helpers
 * with one fixed bundle path.
 */
package zaltevo.logger.unix;

import zaltevo.shared.BaseResource;

final class Resource extends BaseResource {

	/**
	 * Both lookups below pass this same bundle path.
	 */
	private static final String BUNDLE_NAME = "zaltevo/logger/unix/LoggerStrings";
	
	private Resource() { }
	
	public static String getString(String key) {
		return getString(key, BUNDLE_NAME);
	}

	public static char getChar(String key) {
		return getCharacter(key, BUNDLE_NAME);
	}

}
