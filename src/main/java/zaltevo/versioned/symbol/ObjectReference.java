/*
 * Holds a reference that is either a generic SYMbolRef or a ControllerRef, chosen by an
 * ObjectReferenceType tag. xdrEncode writes the tag and then the matching reference inside a
 * length-prefixed record. xdrDecode reads the tag, decodes only that arm into the existing field
 * object, and skips to the record end. The unused arm's field keeps whatever it held before.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class ObjectReference implements XDRType, SYMbolAPIConstants {
    public ObjectReference() { }
    /**
     * Shares all three field objects with b rather than copying them.
     */
    public ObjectReference(ObjectReference b) {
        refType = b.refType;
        controllerRef = b.controllerRef;
        symbolRef = b.symbolRef;
    }
    private ObjectReferenceType refType = new ObjectReferenceType();
    public ObjectReferenceType getRefType() { return refType; }
    public void setRefType(ObjectReferenceType refType) { this.refType = refType; }

    private ControllerRef controllerRef = new ControllerRef();
    public ControllerRef getControllerRef() { return controllerRef; }
    public void setControllerRef(ControllerRef controllerRef) { this.controllerRef = controllerRef; }

    private SYMbolRef symbolRef = new SYMbolRef();
    public SYMbolRef getSymbolRef() { return symbolRef; }
    public void setSymbolRef(SYMbolRef symbolRef) { this.symbolRef = symbolRef; }
    /**
     * A new instance has tag 0, which is OBJ_REF_GENERIC, so it encodes its symbolRef unless the
     * tag is changed; tags other than 0 and 1 write only the tag.
     */
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        refType.xdrEncode(xdr);
        switch (refType.getValue()) {
            case ObjectReferenceType.OBJ_REF_GENERIC:
               symbolRef.xdrEncode(xdr);
               break;
            case ObjectReferenceType.OBJ_REF_CONTROLLER:
               controllerRef.xdrEncode(xdr);
               break;
            default: break;
        }
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        int sz = xdr.getInt() + xdr.getPosition();
        refType.xdrDecode(xdr);
        switch (refType.getValue()) {
            case ObjectReferenceType.OBJ_REF_GENERIC:
               symbolRef.xdrDecode(xdr);
               break;
            case ObjectReferenceType.OBJ_REF_CONTROLLER:
               controllerRef.xdrDecode(xdr);
                break;
            default: break;
        }
        xdr.skip(sz - xdr.getPosition());
    }
}
