package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
*
* XDR version of the channel port information.
*
* <PRE>
*
* Information about a channel port.
*
* struct ChannelPort { 
*     required field 1            ChannelPortRef portRef;
*     /* Parent component of the channel port; union 
*     required field 2            ChannelPortParent portParent;
*     /* Logical port number
*     required field 3            signed int portNumber;
*     /* Channel to which this port connects
*     required field 4            signed int channel;
*     /* Type of port
*     required field 5            ChannelType channelType;
* 
* };
* </PRE>
*/
public class ChannelPort
    implements XDRType, SYMbolAPIConstants
{
    public ChannelPort() {}
    public ChannelPort(ChannelPort _xdrv)
    {
        portRef = _xdrv.portRef;
        portParent = _xdrv.portParent;
        portNumber = _xdrv.portNumber;
        channel = _xdrv.channel;
        channelType = _xdrv.channelType;
    }
    private ChannelPortRef portRef = new ChannelPortRef();
    public ChannelPortRef getPortRef() { return portRef; }
    public void setPortRef(ChannelPortRef _xdrv) { portRef = _xdrv; }
    private ChannelPortParent portParent = new ChannelPortParent();
    private int portNumber;
    private int channel;
    public ChannelPortParent getPortParent() { return portParent; }
    public void setPortParent(ChannelPortParent _xdrv) { portParent = _xdrv; }
    public int getPortNumber() { return portNumber; }
    public void setPortNumber(int _xdrv) { portNumber = _xdrv; }
    public int getChannel() { return channel; }
    public void setChannel(int _xdrv) { channel = _xdrv; }
    private ChannelType channelType = new ChannelType();
    public ChannelType getChannelType() { return channelType; }
    public void setChannelType(ChannelType _xdrv) { channelType = _xdrv; }

    public void xdrEncode (XDROutputStream xdrs)
        throws RPCError
    {
        int xdrv = xdrs.prepareLength();
        portRef.xdrEncode(xdrs);
        portParent.xdrEncode(xdrs);
        xdrs.putInt(portNumber);
        xdrs.putInt(channel);
        channelType.xdrEncode(xdrs);
        xdrs.setLength(xdrv);
    }

    public void xdrDecode (XDRInputStream xdrs)
        throws RPCError
    {
        int xdrv = xdrs.getInt() + xdrs.getPosition();
        if (xdrs.getPosition() < xdrv)
            portRef.xdrDecode(xdrs);
        if (xdrs.getPosition() < xdrv)
            portParent.xdrDecode(xdrs);
        if (xdrs.getPosition() < xdrv)
            portNumber = xdrs.getInt();
        if (xdrs.getPosition() < xdrv)
            channel = xdrs.getInt();
        if (xdrs.getPosition() < xdrv)
            channelType.xdrDecode(xdrs);
        xdrs.skip(xdrv - xdrs.getPosition());
    }

}
