package zaltevo.versioned.agent;

import java.io.InputStream;
import java.util.Properties;

/**
 * Version and build time of the agent, stamped into a resource by the build.
 */
class VersionStamp
{
	private static final String STAMP = "VersionStamp.properties";
	private static Properties m_Stamp = null;

	public static String getVersion()
	{
		return getStamp().getProperty("version", "");
	}

	public static String getBuildTime()
	{
		return getStamp().getProperty("built", "");
	}

	private static synchronized Properties getStamp()
	{
		if (m_Stamp == null)
		{
			m_Stamp = new Properties();
			try (InputStream in = VersionStamp.class.getResourceAsStream(STAMP))
			{
				if (in != null)
					m_Stamp.load(in);
			}
			catch (java.io.IOException e)
			{
				// no stamp: version and build time stay empty
			}
		}
		return m_Stamp;
	}
}
