/*
 * Holds a physical interface kind, unknown or Ethernet, as one XDR int that xdrEncode writes and
 * xdrDecode reads back, with no length prefix.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class PhysicalInterfaceType implements XDRType, SYMbolAPIConstants {
    public static final int PHYSICAL_INTERFACE_UNKNOWN = 0;
    public static final int PHYSICAL_INTERFACE_ETHERNET = 1;
    /**
     * Starts at 0, PHYSICAL_INTERFACE_UNKNOWN; other values are stored as given.
     */
    private int value;
    public PhysicalInterfaceType() { }
    public PhysicalInterfaceType(PhysicalInterfaceType b) { value = b.value; }
    public PhysicalInterfaceType(int value) { this.value = value; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        xdr.putInt(value);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        value = xdr.getInt();
    }
}
