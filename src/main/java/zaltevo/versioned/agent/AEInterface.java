package zaltevo.versioned.agent;

import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;

/**
 * What a <code>SYMbolAgent</code> asks of the agent that spawned it.
 */
public interface AEInterface
{
	/**
	 * Returns the answer to a client's discovery call.
	 */
	public DiscoveryResponse getDiscoveryResponse();

	/**
	 * Returns the UTM LUNs through which the controller is reached.
	 */
	public UTMDeviceDescriptor[] getUTMDeviceDescriptors(ControllerDescriptor controllerDescriptor);
}
