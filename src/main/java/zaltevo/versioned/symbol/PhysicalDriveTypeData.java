/*
 * Encodes a union whose PhysicalDriveType tag decides whether SataDriveAttributes follow: tag
 * value 3 adds them, and every other value writes the tag alone. Both directions handle the tag
 * first, and the body is framed by a length prefix that lets xdrDecode skip unread bytes.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class PhysicalDriveTypeData implements XDRType, SYMbolAPIConstants {
    public PhysicalDriveTypeData() { }
    /**
     * The copy shares the tag and attribute objects with b.
     */
    public PhysicalDriveTypeData(PhysicalDriveTypeData b) {
        phyDriveType = b.phyDriveType;
        sataDriveAttributes = b.sataDriveAttributes;
    }
    private PhysicalDriveType phyDriveType = new PhysicalDriveType();
    public PhysicalDriveType getPhyDriveType() { return phyDriveType; }
    public void setPhyDriveType(PhysicalDriveType phyDriveType) { this.phyDriveType = phyDriveType; }

    private SataDriveAttributes sataDriveAttributes = new SataDriveAttributes();
    public SataDriveAttributes getSataDriveAttributes() { return sataDriveAttributes; }
    public void setSataDriveAttributes(SataDriveAttributes sataDriveAttributes) { this.sataDriveAttributes = sataDriveAttributes; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        phyDriveType.xdrEncode(xdr);
        switch (phyDriveType.getValue()) {
            case 3:
               sataDriveAttributes.xdrEncode(xdr);
               break;
            default: break;
        }
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        int sz = xdr.getInt() + xdr.getPosition();
        phyDriveType.xdrDecode(xdr);
        // For tags other than 3 the sataDriveAttributes object is left as it was, so it can still
        // hold data from an earlier decode.
        switch (phyDriveType.getValue()) {
            case 3:
               sataDriveAttributes.xdrDecode(xdr);
                break;
            default: break;
        }
        xdr.skip(sz - xdr.getPosition());
    }
}
