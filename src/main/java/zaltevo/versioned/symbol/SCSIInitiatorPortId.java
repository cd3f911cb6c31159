/*
 * Holds a host initiator port id as a union: the interface type selects which one of three port
 * names goes on the wire, an 8-byte Fibre Channel name for type 2, a SAS address for 4, or an
 * iSCSI port id for 5. All three are kept as fields, but encode and decode touch only the one the
 * type selects, inside one length-prefixed record.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
*
* XDR version of a host's SCSI initiator port identifier.
*
* <PRE>
*
* union SCSIInitiatorPortId switch (IOInterfaceType ioInterfaceType) {
*     case IO_IF_FC:
*         opaque portName[8];
*     case IO_IF_SAS:
*         SasAddress sasPortName;
*     case IO_IF_ISCSI:
*         IscsiInitiatorPortId iscsiPortName;
* };
* </PRE>
*/
public class SCSIInitiatorPortId
    implements XDRType, SYMbolAPIConstants
{
    public SCSIInitiatorPortId() {}
    private IOInterfaceType ioInterfaceType = new IOInterfaceType();
    public IOInterfaceType getIoInterfaceType() { return ioInterfaceType; }
    public void setIoInterfaceType(IOInterfaceType _xdrv) { ioInterfaceType = _xdrv; }
    /**
     * Unlike the other two names, this one starts null rather than as an empty object; it is
     * filled by setPortName or by decoding a type-2 id.
     */
    private byte[] portName;
    public byte[] getPortName() { return portName; }
    public void setPortName(byte[] _xdrv) { portName = _xdrv; }
    private SasAddress sasPortName = new SasAddress();
    public SasAddress getSasPortName() { return sasPortName; }
    public void setSasPortName(SasAddress _xdrv) { sasPortName = _xdrv; }
    private IscsiInitiatorPortId iscsiPortName = new IscsiInitiatorPortId();
    public IscsiInitiatorPortId getIscsiPortName() { return iscsiPortName; }
    public void setIscsiPortName(IscsiInitiatorPortId _xdrv) { iscsiPortName = _xdrv; }

    public void xdrEncode (XDROutputStream xdrs)
        throws RPCError
    {
        int xdrv = xdrs.prepareLength();
        ioInterfaceType.xdrEncode(xdrs);
        // A type other than 2, 4 or 5 writes no port name, so the record then holds only the type
        // word.
        switch (ioInterfaceType.getValue())
        {
        case 2: // Fibre Channel
            xdrs.putFixedOpaque(portName, 8);
            break;
        case 4: // SAS
            sasPortName.xdrEncode(xdrs);
            break;
        case 5: // iSCSI
            iscsiPortName.xdrEncode(xdrs);
            break;
        }
        xdrs.setLength(xdrv);
    }

    public void xdrDecode (XDRInputStream xdrs)
        throws RPCError
    {
        // getInt runs first, so xdrv is the position just past the record; a Fibre Channel id has
        // length 12, the 4-byte type word and the 8-byte name.
        int xdrv = xdrs.getInt() + xdrs.getPosition();
        ioInterfaceType.xdrDecode(xdrs);
        // For an unknown type nothing more is read here, and the skip below then passes over
        // whatever the record holds after the type.
        switch (ioInterfaceType.getValue())
        {
        case 2: // Fibre Channel
            portName = xdrs.getFixedOpaque(8);
            break;
        case 4: // SAS
            sasPortName.xdrDecode(xdrs);
            break;
        case 5: // iSCSI
            iscsiPortName.xdrDecode(xdrs);
            break;
        }
        // Also passes any bytes after the selected arm, while the names the type did not select
        // keep whatever they held before.
        xdrs.skip(xdrv - xdrs.getPosition());
    }

}
