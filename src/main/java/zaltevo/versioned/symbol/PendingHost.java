/*
 * Describes a pending host by a user-assigned label, a host-type string and an array of SCSI
 * initiator port ids, encoded in that order inside a length-prefixed record. The array goes out as
 * a count followed by each element. xdrDecode rebuilds the array with fresh SCSIInitiatorPortId
 * objects and reads each field only while bytes remain in the record.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class PendingHost implements XDRType, SYMbolAPIConstants {
    public PendingHost() { }
    public PendingHost(PendingHost b) {
        hostLabel = b.hostLabel;
        hostType = b.hostType;
        hostPortId = b.hostPortId;
    }
    private UserAssignedLabel hostLabel = new UserAssignedLabel();
    public UserAssignedLabel getHostLabel() { return hostLabel; }
    public void setHostLabel(UserAssignedLabel hostLabel) { this.hostLabel = hostLabel; }

    private String hostType;
    public String getHostType() { return hostType; }
    public void setHostType(String hostType) { this.hostType = hostType; }

    private SCSIInitiatorPortId[] hostPortId;
    public SCSIInitiatorPortId[] getHostPortId() { return hostPortId; }
    public void setHostPortId(SCSIInitiatorPortId[] hostPortId) { this.hostPortId = hostPortId; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        hostLabel.xdrEncode(xdr);
        xdr.putString(hostType);
        // A null array is sent as count 0, so after decoding the receiver sees an empty array
        // rather than null.
        int hostPortIdSize = hostPortId == null ? 0 : hostPortId.length;
        xdr.putInt(hostPortIdSize);
        for (int itx0 = 0; itx0 < hostPortIdSize; ++itx0)
           hostPortId[itx0].xdrEncode(xdr);
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        int sz = xdr.getInt() + xdr.getPosition();
        if (xdr.getPosition() < sz)
           hostLabel.xdrDecode(xdr);
        if (xdr.getPosition() < sz)
           hostType = xdr.getString();
        if (xdr.getPosition() < sz) {
           int hostPortIdSize = xdr.getInt();
           // Rejects negative counts and counts above the bytes left in the record, which bounds
           // the array allocation; e.g. with 24 bytes left, a count of 30 throws before any
           // element is read.
           if (hostPortIdSize < 0 || hostPortIdSize > sz - xdr.getPosition())
              throw new IllegalArgumentException("Invalid hostPortId count: " + hostPortIdSize);
           hostPortId = new SCSIInitiatorPortId[hostPortIdSize];
           for (int itx0 = 0; itx0 < hostPortIdSize; ++itx0) {
              hostPortId[itx0] = new SCSIInitiatorPortId();
              hostPortId[itx0].xdrDecode(xdr);
           }
        }
        xdr.skip(sz - xdr.getPosition());
    }
}
