/*
 * Encodes a controller reference and its array identifier as one length-prefixed record. Decoding
 * reads each field only while the record has bytes left and skips any extra bytes at its end. A
 * shorter record keeps the current values of the fields it lacks.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * A controller that an agent reaches, and the storage array it belongs to.
 */
public class AccessibleController implements XDRType, SYMbolAPIConstants {
    public AccessibleController() { }
    private ControllerRef thisController = new ControllerRef();
    public ControllerRef getThisController() { return thisController; }
    public void setThisController(ControllerRef thisController) { this.thisController = thisController; }

    private SAIdentifier saId = new SAIdentifier();
    public SAIdentifier getSaId() { return saId; }
    public void setSaId(SAIdentifier saId) { this.saId = saId; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        thisController.xdrEncode(xdr);
        saId.xdrEncode(xdr);
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        // The length prefix becomes the record's end position; a length of 0 decodes no fields.
        int sz = xdr.getInt() + xdr.getPosition();
        if (xdr.getPosition() < sz)
           thisController.xdrDecode(xdr);
        if (xdr.getPosition() < sz)
           saId.xdrDecode(xdr);
        // If a field read past the record's end, the remainder is negative and check throws.
        xdr.skip(sz - xdr.getPosition());
    }
}
