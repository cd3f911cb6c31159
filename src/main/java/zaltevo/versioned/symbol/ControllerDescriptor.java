/*
 * Pairs a controller reference with the identifier of its storage array and moves both as one
 * length-prefixed XDR record, the reference first and the array identifier second. Both fields
 * start as fresh objects, so a descriptor that was never filled encodes a 20-byte zero token and
 * an empty world wide name.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Names a controller of a storage array, as a client names the controller
 * that a call goes to.
 */
public class ControllerDescriptor implements XDRType, SYMbolAPIConstants {
    public ControllerDescriptor() { }
    private ControllerRef controllerRef = new ControllerRef();
    public ControllerRef getControllerRef() { return controllerRef; }
    public void setControllerRef(ControllerRef controllerRef) { this.controllerRef = controllerRef; }

    private SAIdentifier saId = new SAIdentifier();
    public SAIdentifier getSaId() { return saId; }
    public void setSaId(SAIdentifier saId) { this.saId = saId; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        // The length word is reserved before the fields and filled in by setLength after them;
        // xdrDecode reads it first to find where this record ends.
        int sz = xdr.prepareLength();
        controllerRef.xdrEncode(xdr);
        saId.xdrEncode(xdr);
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        // getInt runs before getPosition, so the position counted is the one just past the length
        // word: a length of 24 read there ending at position 4 gives sz 28. A field is read only
        // while the position is short of that end, so a shorter record leaves later fields at
        // their defaults, and the final skip passes any trailing bytes that are not read.
        int sz = xdr.getInt() + xdr.getPosition();
        if (xdr.getPosition() < sz)
           controllerRef.xdrDecode(xdr);
        if (xdr.getPosition() < sz)
           saId.xdrDecode(xdr);
        xdr.skip(sz - xdr.getPosition());
    }
}
