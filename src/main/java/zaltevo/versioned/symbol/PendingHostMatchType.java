/*
 * Carries how a pending host is matched, by name, by ports or by both, as a single XDR int written
 * by putInt and read back by getInt.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class PendingHostMatchType implements XDRType, SYMbolAPIConstants {
    public static final int PENDING_HOST_MATCH_NAME_ONLY = 1;
    public static final int PENDING_HOST_MATCH_PORTS_ONLY = 2;
    public static final int PENDING_HOST_MATCH_NAME_AND_PORTS = 3;
    /**
     * Defaults to 0, which is none of the three match codes; no range check is made on set or
     * decode.
     */
    private int value;
    public PendingHostMatchType() { }
    public PendingHostMatchType(PendingHostMatchType b) { value = b.value; }
    public PendingHostMatchType(int value) { this.value = value; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        xdr.putInt(value);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        value = xdr.getInt();
    }
}
