/*
 * Collects the local host's name and type from a UTM device and stores them in static fields, so
 * every instance reads the values set by the latest constructor. Three host types named by
 * resource keys are reported as the Linux type, and a null name or type becomes an empty string.
 */
package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.security.NoSuchAlgorithmException;

public class HCAHost
	{
	private static UTMDevice		m_HostInterface;
	private static UserAssignedLabel 	m_HostName;
	private static String	 		m_HostType;
	private static String			m_HostNameString;

	
	public HCAHost()	throws NoSuchAlgorithmException, Exception
		{
		m_HostInterface = new UTMDevice();
		Trace.println(57, "In HCAHost Constructor");
		m_HostNameString 		= m_HostInterface.getHostName();
		m_HostType 	 		= m_HostInterface.getHostType();
		if (m_HostType == null)
			{
			m_HostType = "";
			}

		if (m_HostType.equalsIgnoreCase(AgentResource.getString("HOST_TYPE_OES")) 		||
			m_HostType.equalsIgnoreCase(AgentResource.getString("HOST_TYPE_OESCL"))	||
			m_HostType.equalsIgnoreCase(AgentResource.getString("HOST_TYPE_LNXCL")))
			{
			if (Trace.isTracing(57))
				Trace.println(
					57, "Converting host type " + m_HostType + " to " + AgentResource.getString("HOST_TYPE_LINUX"));
			m_HostType = AgentResource.getString("HOST_TYPE_LINUX");
			}
			
		if (m_HostNameString == null)
			{
			m_HostNameString = "";
			}
		m_HostName			= new UserAssignedLabel();
		// The label bytes are derived from the same string that getHostNameString returns, so both
		// carry one name.
		m_HostName.setValue(UnicodeTranslator.getBytes(m_HostNameString));
		}
		
	public String getHostType()
		{
		return m_HostType;
		}
		
	public UserAssignedLabel getHostName()
		{
		return m_HostName;
		}
		
	public String getHostNameString()
		{
		return m_HostNameString;
		}

	}
