/*
 * Handles one TCP client. run reads record-marked RPC calls one at a time, passes each to serve,
 * and writes its reply as one record until the stream ends or an exception stops the loop; the
 * socket is closed in either case. serve answers the discovery procedure itself. For any other
 * call it decodes the call's credential body as a controller and tries each UTM LUN the agent
 * reports for that controller in turn, returning the first reply it gets.
 */
package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.RPCMessage;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ProcedureTimeout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Serves the SYMbol calls of one client connection until the client
 * closes it.  The discovery call is answered by the agent; any other
 * call is forwarded, unchanged, to the controller that its credential
 * names, through a UTM LUN of that controller.
 */
class SYMbolAgent implements Runnable
{
	private static final int DISCOVER_PROCEDURE = 1;

	private Socket           m_Socket;
	private AEInterface      m_Agent;
	private ProcedureTimeout m_ProcedureTimeout;

	public SYMbolAgent(Socket socket, AEInterface agent, ProcedureTimeout procedureTimeout)
	{
		m_Socket = socket;
		m_Agent = agent;
		m_ProcedureTimeout = procedureTimeout;
	}

	public void run()
	{
		try
		{
			InputStream in = m_Socket.getInputStream();
			OutputStream out = m_Socket.getOutputStream();
			byte[] call;
			while ((call = RPCMessage.readRecord(in)) != null)
				RPCMessage.writeRecord(out, serve(call));
			Trace.println(2, "SYMbolAgent: client closed the connection");
		}
		catch (Exception e)
		{
			Trace.println(2, "SYMbolAgent: connection ended by an exception");
			Trace.printStackTrace(2, e);
		}
		try
		{
			m_Socket.close();
		}
		catch (IOException e)
		{
			// already closed
		}
	}

	/**
	 * Returns the reply to one call.
	 */
	private XDRMessageIOV serve(byte[] call) throws RPCError
	{
		RPCMessage header = RPCMessage.readCall(new XDRInputStream(call));
		int procedure = header.getProcedure();
		Trace.println(2, "SYMbolAgent: call of procedure " + procedure + ", xid " + header.getXid());

		if (procedure == DISCOVER_PROCEDURE)
			return RPCMessage.buildReply(header.getXid(), RPCMessage.SUCCESS,
				m_Agent.getDiscoveryResponse());

		// This stays empty when the credential cannot be decoded, so the loop below is skipped and
		// a SYSTEM_ERR reply is sent.
		UTMDeviceDescriptor[] devices = new UTMDeviceDescriptor[0];
		try
		{
			ControllerDescriptor controller = new ControllerDescriptor();
			controller.xdrDecode(new XDRInputStream(header.getCredential()));
			devices = m_Agent.getUTMDeviceDescriptors(controller);
		}
		catch (RPCError e)
		{
			Trace.println(2, "SYMbolAgent: the credential names no controller");
		}

		XDRMessageIOV request = new XDRMessageIOV();
		// The raw call bytes are forwarded unchanged, the client's xid included.
		request.addLastBuffer(call, call.length);
		for (int i = 0; i < devices.length; i++)
		{
			UTMDevice device = null;
			try
			{
				// A LUN that fails to open or transact is traced, and the next one is tried; each
				// opened device is closed in finally before the loop moves on.
				device = new UTMDevice(devices[i]);
				return device.doUTMTransaction(request,
					m_ProcedureTimeout.getProcTimeout(procedure));
			}
			catch (IOException | RPCError e)
			{
				Trace.println(2, "SYMbolAgent: UTM device " + devices[i].getUTMDeviceName() +
					" failed: " + e.getMessage());
			}
			finally
			{
				if (device != null)
					device.close();
			}
		}
		// This is reached when no LUN answered, including when the controller has none.
		return RPCMessage.buildReply(header.getXid(), RPCMessage.SYSTEM_ERR, null);
	}
}
