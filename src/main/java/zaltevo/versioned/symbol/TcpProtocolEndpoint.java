/*
 * Holds a TCP port number and an IpVxAddress and moves them through XDR as a length-prefixed
 * record, port first then address. Decoding reads each field only while the record's declared
 * length has bytes left, then skips whatever remains.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class TcpProtocolEndpoint implements XDRType, SYMbolAPIConstants
{
    /**
     * Represents a transport address for use on a TCP-based protocol.
     */

    public TcpProtocolEndpoint()
    {
    }

    /**
     * The copy shares the same IpVxAddress object with toCopy; the port is copied by value.
     */
    public TcpProtocolEndpoint(TcpProtocolEndpoint toCopy)
    {
        tcpPort = toCopy.tcpPort;
        ipAddress = toCopy.ipAddress;
    }


    private int tcpPort;
    /**
     * Transmission Control Protocol Port Number
     */
    public int getTcpPort()
    {
        return tcpPort;
    }

    public void setTcpPort(int value)
    {
        tcpPort = value;
    }
    private IpVxAddress ipAddress = new IpVxAddress();
    /**
     * An IpVxAddress value that identifies a specific network address.
     */
    public IpVxAddress getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(IpVxAddress value)
    {
        ipAddress = value;
    }

    public void xdrEncode(XDROutputStream out) throws RPCError
    {
        int tmpPos = out.prepareLength();

        out.putInt(tcpPort);
        ipAddress.xdrEncode(out);

        out.setLength(tmpPos);
    }

    public void xdrDecode(XDRInputStream in) throws RPCError
    {
        int len = in.getInt();
        int end = len + in.getPosition();

        if (in.getPosition() < end)
        {
            tcpPort = in.getInt();
        }
        // Example: a declared length of 4 ends the record after the 4-byte XDR int port, so
        // ipAddress is not decoded and keeps its prior value.
        if (in.getPosition() < end)
        {
            ipAddress.xdrDecode(in);
        }

        in.skip(end - in.getPosition());
    }
}
