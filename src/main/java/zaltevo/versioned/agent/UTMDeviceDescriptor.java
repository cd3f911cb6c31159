package zaltevo.versioned.agent;

/**
 * Describes a UTM LUN: its device name, the LBA at which a UTM token
 * is requested, and the most blocks it takes in one I/O.
 */
public class UTMDeviceDescriptor
{
	private String m_UTMDeviceName;
	private int    m_UTMTokenLBA;
	private int    m_MaxIOBlocks;

	public UTMDeviceDescriptor(String utmDeviceName, int utmTokenLBA, int maxIOBlocks)
	{
		m_UTMDeviceName = utmDeviceName;
		m_UTMTokenLBA = utmTokenLBA;
		m_MaxIOBlocks = maxIOBlocks;
	}

	public String getUTMDeviceName()
	{
		return m_UTMDeviceName;
	}

	public int getUTMTokenLBA()
	{
		return m_UTMTokenLBA;
	}

	public int getMaxIOBlocks()
	{
		return m_MaxIOBlocks;
	}
}
