package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
*
* XDR version of the channel port parent type information
*
* <PRE>
*
* Kind of component that is the parent of a channel port.
*
* enum ChannelPortParentType {
*     CHANNEL_PORT_PARENT_UNKNOWN = 0, 
*     CHANNEL_PORT_PARENT_ESM,
*     CHANNEL_PORT_PARENT_MINIHUB,
*     CHANNEL_PORT_PARENT_CONTROLLER
* };
* </PRE>
*/
public class ChannelPortParentType
    implements XDRType, SYMbolAPIConstants
{
    public static final int CHANNEL_PORT_PARENT_UNKNOWN = 0;
    public static final int CHANNEL_PORT_PARENT_ESM = 1;
    public static final int CHANNEL_PORT_PARENT_MINIHUB = 2;
    public static final int CHANNEL_PORT_PARENT_CONTROLLER = 3;

    public ChannelPortParentType() {}
    public ChannelPortParentType(ChannelPortParentType _xdrv)
        { value = _xdrv.value; }
    public ChannelPortParentType(int value) { this.value = value; }

    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    private int value;

    public void xdrEncode (XDROutputStream xdrs)
        throws RPCError
    {
        xdrs.putInt(value);
    }

    public void xdrDecode (XDRInputStream xdrs)
        throws RPCError
    {
        value = xdrs.getInt();
    }

}
