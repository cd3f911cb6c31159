/*
 * Holds the ParentCruType discriminant as one XDR int with no length prefix; the value is not
 * checked against the constants on set or decode.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class ParentCruType implements XDRType, SYMbolAPIConstants {
    public static final int PARENT_CRU_TYPE_CONTROLLER = 1;
    public static final int PARENT_CRU_TYPE_ESM = 2;
    public static final int PARENT_CRU_TYPE_FAN = 3;
    public static final int PARENT_CRU_TYPE_ICC_CRU = 4;
    public static final int PARENT_CRU_TYPE_SUPPORT_CRU = 5;
    /**
     * Zero is the default and is not one of the listed codes, so ParentCru writes no parent
     * reference until a code from 1 to 5 is set.
     */
    private int value;
    public ParentCruType() { }
    public ParentCruType(ParentCruType b) { value = b.value; }
    public ParentCruType(int value) { this.value = value; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        xdr.putInt(value);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        value = xdr.getInt();
    }
}
