/*
 * Stores a ParityStatus code as a single XDR int; xdrEncode writes it with putInt and xdrDecode
 * replaces it with getInt, with no length prefix.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class ParityStatus implements XDRType, SYMbolAPIConstants {
    public static final int PARITY_STATUS_OK = 0;
    public static final int PARITY_STATUS_TIMEOUT = 1;
    public static final int PARITY_STATUS_PARITY_ERROR = 2;
    public static final int PARITY_STATUS_MEDIA_ERROR = 3;
    public static final int PARITY_STATUS_EDC_ERROR = 4;
    public static final int PARITY_STATUS_RAID_6_Q_ERROR = 5;
    public static final int PARITY_STATUS_RAID_6_PQ_ERROR = 6;
    /**
     * Defaults to 0, PARITY_STATUS_OK; values outside 0 to 6 are kept and round-trip unchanged,
     * since neither the setter nor the decoder checks the range.
     */
    private int value;
    public ParityStatus() { }
    public ParityStatus(ParityStatus b) { value = b.value; }
    public ParityStatus(int value) { this.value = value; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        xdr.putInt(value);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        value = xdr.getInt();
    }
}
