/*
 * Carries the ObjectReference discriminant as a bare XDR int, written by putInt and read by getInt
 * without a length prefix or range check.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class ObjectReferenceType implements XDRType, SYMbolAPIConstants {
    public static final int OBJ_REF_GENERIC = 0;
    public static final int OBJ_REF_CONTROLLER = 1;
    /**
     * Defaults to 0, OBJ_REF_GENERIC, which ObjectReference treats as selecting its SYMbolRef arm.
     */
    private int value;
    public ObjectReferenceType() { }
    public ObjectReferenceType(ObjectReferenceType b) { value = b.value; }
    public ObjectReferenceType(int value) { this.value = value; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        xdr.putInt(value);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        value = xdr.getInt();
    }
}
