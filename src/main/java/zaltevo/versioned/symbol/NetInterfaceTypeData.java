/*
 * Encodes a union keyed by a NetInterfaceType tag, where tag value 1 adds an EthernetInterface
 * body and other tags carry nothing more. The tag is written or read first and chooses the arm,
 * and the whole body is bracketed by a length prefix.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class NetInterfaceTypeData implements XDRType, SYMbolAPIConstants {
    public NetInterfaceTypeData() { }
    public NetInterfaceTypeData(NetInterfaceTypeData b) {
        interfaceType = b.interfaceType;
        ethernet = b.ethernet;
    }
    private NetInterfaceType interfaceType = new NetInterfaceType();
    public NetInterfaceType getInterfaceType() { return interfaceType; }
    public void setInterfaceType(NetInterfaceType interfaceType) { this.interfaceType = interfaceType; }

    private EthernetInterface ethernet = new EthernetInterface();
    public EthernetInterface getEthernet() { return ethernet; }
    public void setEthernet(EthernetInterface ethernet) { this.ethernet = ethernet; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        interfaceType.xdrEncode(xdr);
        switch (interfaceType.getValue()) {
            case 1:
               ethernet.xdrEncode(xdr);
               break;
            default: break;
        }
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        // The record end is the length word plus the position just after it; e.g. length 12 read
        // at position 100 gives end 112, and the final skip passes over whatever the arm left
        // unread up to there.
        int sz = xdr.getInt() + xdr.getPosition();
        interfaceType.xdrDecode(xdr);
        switch (interfaceType.getValue()) {
            case 1:
               ethernet.xdrDecode(xdr);
                break;
            default: break;
        }
        xdr.skip(sz - xdr.getPosition());
    }
}
