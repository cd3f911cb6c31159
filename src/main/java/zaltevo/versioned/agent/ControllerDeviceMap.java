package zaltevo.versioned.agent;

import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.SAIdentifier;

/**
 * Maps a controller, by its reference and storage array, to a UTM LUN
 * through which it is reached.
 */
class ControllerDeviceMap
{
	private ControllerRef       m_ControllerRef;
	private SAIdentifier        m_SaId;
	private UTMDeviceDescriptor m_UTMDeviceDescriptor;

	public ControllerDeviceMap(ControllerRef controllerRef, SAIdentifier saId,
		UTMDeviceDescriptor utmDeviceDescriptor)
	{
		m_ControllerRef = controllerRef;
		m_SaId = saId;
		m_UTMDeviceDescriptor = utmDeviceDescriptor;
	}

	public ControllerRef getControllerRef()
	{
		return m_ControllerRef;
	}

	public SAIdentifier getSaId()
	{
		return m_SaId;
	}

	public UTMDeviceDescriptor getUTMDeviceDescriptor()
	{
		return m_UTMDeviceDescriptor;
	}
}
