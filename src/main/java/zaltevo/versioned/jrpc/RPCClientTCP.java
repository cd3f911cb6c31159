package zaltevo.versioned.jrpc;

import java.net.InetAddress;

/**
 * Client of an RPC program served over TCP.  It builds call messages
 * and reads their replies; it opens no connection, so the caller may
 * send the messages by another transport, such as a UTM LUN.
 */
public class RPCClientTCP
{
    private int m_Program;
    private int m_Version;

    public RPCClientTCP(InetAddress address, int program, int version, int port)
    {
        m_Program = program;
        m_Version = version;
    }

    /**
     * Builds a call of <code>procedure</code> with AUTH_NONE credentials.
     */
    public XDRMessageIOV buildRequestMsg(int procedure, int xid, XDRType argument)
        throws RPCError
    {
        return RPCMessage.buildCall(xid, m_Program, m_Version, procedure, null, argument);
    }

    /**
     * Checks the reply to call <code>xid</code> and decodes its result.
     */
    public void processReplyMsg(XDRMessageIOV reply, int xid, XDRType result)
        throws RPCError
    {
        RPCMessage.readReply(reply, xid, result);
    }

    /**
     * Releases the client; no connection is held.
     */
    public void close()
    {
    }
}
