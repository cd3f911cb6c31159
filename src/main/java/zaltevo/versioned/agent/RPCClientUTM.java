package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.RPCMessage;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;

import java.io.IOException;

/**
 * RPC client that calls the controller behind a UTM LUN.
 */
class RPCClientUTM
{
	private static int m_Xid = 0;

	private UTMDevice m_UTMDevice;
	private int       m_Program;
	private int       m_Version;
	private int       m_Timeout = 0;

	/**
	 * Opens the UTM LUN.
	 */
	public RPCClientUTM(UTMDeviceDescriptor utmDeviceDescriptor, int program, int version)
		throws IOException
	{
		m_UTMDevice = new UTMDevice(utmDeviceDescriptor);
		m_Program = program;
		m_Version = version;
	}

	/**
	 * Sets how many seconds a call may take.
	 */
	public void setTimeout(int seconds)
	{
		m_Timeout = seconds;
	}

	/**
	 * Calls <code>procedure</code> and decodes its result.
	 */
	public void call(int procedure, XDRType argument, XDRType result)
		throws IOException, RPCError
	{
		int xid = nextXid();
		XDRMessageIOV request = RPCMessage.buildCall(xid, m_Program, m_Version,
			procedure, null, argument);
		Trace.println(2, "RPCClientUTM: calling procedure " + procedure + ", xid " + xid);
		RPCMessage.readReply(m_UTMDevice.doUTMTransaction(request, m_Timeout), xid, result);
	}

	public void close()
	{
		m_UTMDevice.close();
	}

	private static synchronized int nextXid()
	{
		return ++m_Xid;
	}
}
