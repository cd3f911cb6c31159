/*
 * Encodes and decodes a tagged union naming the component that owns a channel port: a type code
 * followed by one of three references chosen by that code. The shared type field picks the branch
 * in both directions. xdrEncode brackets its output with prepareLength and setLength, matching the
 * length prefix xdrDecode reads to find where the union ends.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
*
* XDR version of the channel port parent information.
*
* <PRE>
*
* Description of a channel port parent object.
*
* struct ChannelPortParent {
*     required field 1            ChannelPortParentType type;
*     /* Union describing actual parent component; the
*      * switch condition is the "type" field.
*     union switch (ChannelPortParentType type) {
*         case CHANNEL_PORT_PARENT_ESM: 
*             required field 2            ComponentRef esmRef;
*         case CHANNEL_PORT_PARENT_MINIHUB: 
*             required field 3            ComponentRef minihubRef;
*         case CHANNEL_PORT_PARENT_CONTROLLER: 
*             required field 4            ControllerRef controllerRef;
*     } data;
* };
* </PRE>
*/
public class ChannelPortParent
    implements XDRType, SYMbolAPIConstants
{
    public ChannelPortParent() {}
    public ChannelPortParent(ChannelPortParent _xdrv)
    {
        // These assignments share the source's type and reference objects rather than copying
        // them, so a change made through a getter on one instance shows in the other.
        type = _xdrv.type;
        esmRef = _xdrv.esmRef;
        minihubRef = _xdrv.minihubRef;
        controllerRef = _xdrv.controllerRef;
    }
    /**
     * Only the reference matching this value is written or read; the other two keep whatever they
     * hold.
     */
    private ChannelPortParentType type = new ChannelPortParentType();
    public ChannelPortParentType getType() { return type; }
    public void setType(ChannelPortParentType _xdrv) { type = _xdrv; }
    private ComponentRef esmRef = new ComponentRef();
    public ComponentRef getEsmRef() { return esmRef; }
    public void setEsmRef(ComponentRef _xdrv) { esmRef = _xdrv; }
    private ComponentRef minihubRef = new ComponentRef();
    public ComponentRef getMinihubRef() { return minihubRef; }
    public void setMinihubRef(ComponentRef _xdrv) { minihubRef = _xdrv; }
    private ControllerRef controllerRef = new ControllerRef();
    public ControllerRef getControllerRef() { return controllerRef; }
    public void setControllerRef(ControllerRef _xdrv)
        { controllerRef = _xdrv; }

    public void xdrEncode (XDROutputStream xdrs)
        throws RPCError
    {
        int xdrv = xdrs.prepareLength();
        type.xdrEncode(xdrs);
        // CHANNEL_PORT_PARENT_UNKNOWN or any unlisted value matches no case, so only the type code
        // is written.
        switch (type.getValue())
        {
        case ChannelPortParentType.CHANNEL_PORT_PARENT_ESM:
            esmRef.xdrEncode(xdrs);
            break;
        case ChannelPortParentType.CHANNEL_PORT_PARENT_MINIHUB:
            minihubRef.xdrEncode(xdrs);
            break;
        case ChannelPortParentType.CHANNEL_PORT_PARENT_CONTROLLER:
            controllerRef.xdrEncode(xdrs);
            break;
        }
        xdrs.setLength(xdrv);
    }

    public void xdrDecode (XDRInputStream xdrs)
        throws RPCError
    {
        // The end offset is the declared length plus the position after reading it; a length of 12
        // read at position 40 gives an end of 52.
        int xdrv = xdrs.getInt() + xdrs.getPosition();
        type.xdrDecode(xdrs);
        switch (type.getValue())
        {
        case ChannelPortParentType.CHANNEL_PORT_PARENT_ESM:
            esmRef.xdrDecode(xdrs);
            break;
        case ChannelPortParentType.CHANNEL_PORT_PARENT_MINIHUB:
            minihubRef.xdrDecode(xdrs);
            break;
        case ChannelPortParentType.CHANNEL_PORT_PARENT_CONTROLLER:
            controllerRef.xdrDecode(xdrs);
            break;
        }
        // Skips bytes left before the end offset, such as the data of a type that matches no case.
        xdrs.skip(xdrv - xdrs.getPosition());
    }

}
