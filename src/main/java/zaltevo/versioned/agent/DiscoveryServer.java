/*
 * Answers discovery broadcasts: a daemon thread receives UDP datagrams on port 2463, decodes each
 * as an RPC call, and replies with an empty successful result only to procedure 0 of the SYMbol
 * program. Any other call gets no answer.
 */
package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.RPCMessage;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDRvoid;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

/**
 * Answers, on UDP port 2463, the SYMbol NULL call that a management
 * station broadcasts to find the agent hosts.
 */
class DiscoveryServer implements Runnable
{
	private static final int PORT = 2463;
	private static final int SYMBOL_PROGRAM = 1398361410;
	private static final int NULL_PROCEDURE = 0;

	private DatagramSocket m_Socket;

	/**
	 * Binds the port and starts answering on a daemon thread.
	 */
	public DiscoveryServer() throws IOException, RPCError
	{
		// If the port is already bound, this throws and no thread is started.
		m_Socket = new DatagramSocket(PORT);
		Thread thread = new Thread(this, "DiscoveryServer");
		thread.setDaemon(true);
		thread.start();
	}

	public void run()
	{
		byte[] buffer = new byte[8192];
		while (true)
		{
			try
			{
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				m_Socket.receive(packet);
				// The copy trims the reused buffer to this datagram's length, so bytes left over
				// from a longer earlier datagram are not decoded.
				RPCMessage call = RPCMessage.readCall(
					new XDRInputStream(Arrays.copyOf(buffer, packet.getLength())));
				if (call.getProgram() != SYMBOL_PROGRAM || call.getProcedure() != NULL_PROCEDURE)
					continue;
				Trace.println(2, "DiscoveryServer: NULL call from " + packet.getAddress());
				byte[] reply = RPCMessage.buildReply(call.getXid(), RPCMessage.SUCCESS,
					new XDRvoid()).getBytes();
				// The reply goes to the sender's address and port, with the call's xid so the
				// sender can match it.
				m_Socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
			}
			catch (IOException | RPCError e)
			{
				// A malformed datagram or a failed send is only traced, and the loop goes on to
				// the next datagram.
				Trace.println(2, "DiscoveryServer: " + e.getMessage());
			}
		}
	}
}
