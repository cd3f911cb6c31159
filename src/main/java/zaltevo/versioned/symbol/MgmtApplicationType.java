/*
 * Wraps one management-application code as an XDR int: xdrEncode writes the value with putInt and
 * xdrDecode overwrites it with getInt. There is no length prefix and no check against the listed
 * constants, so any int round-trips unchanged.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class MgmtApplicationType implements XDRType, SYMbolAPIConstants {
    public static final int MGMT_APP_NONE = 0;
    public static final int MGMT_APP_SANTRICITY = 1;
    public static final int MGMT_APP_SIMPLICITY = 2;
    public static final int MGMT_APP_SANTRICITY_OR_SIMPLICITY = 3;
    /**
     * Starts at 0, which equals MGMT_APP_NONE until it is set or decoded.
     */
    private int value;
    public MgmtApplicationType() { }
    public MgmtApplicationType(MgmtApplicationType b) { value = b.value; }
    public MgmtApplicationType(int value) { this.value = value; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        xdr.putInt(value);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        value = xdr.getInt();
    }
}
