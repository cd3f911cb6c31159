/*
 * Reads the agent's localized strings from one fixed bundle; a missing key gives an empty string.
 */
package zaltevo.versioned.agent;

import zaltevo.shared.BaseResource;

final class AgentResource extends BaseResource {

	private static final String BUNDLE_NAME = "zaltevo/versioned/agent/AgentStrings";
	
	private AgentResource() { }
	
	public static String getString(String key) {
		return getString(key, BUNDLE_NAME);
	}

}
