/*
 * Encodes a discriminated union whose MinihubType tag decides whether a parent ControllerRef
 * follows. Both directions write or read the tag first and then branch on its value, so the tag
 * must be set before encoding. The body sits inside a length-prefixed record, which xdrDecode uses
 * to skip bytes it did not consume.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class MinihubTypeData implements XDRType, SYMbolAPIConstants {
    public MinihubTypeData() { }
    /**
     * Copies references, so the copy and b share the same MinihubType and ControllerRef objects.
     */
    public MinihubTypeData(MinihubTypeData b) {
        minihubType = b.minihubType;
        parentController = b.parentController;
    }
    private MinihubType minihubType = new MinihubType();
    public MinihubType getMinihubType() { return minihubType; }
    public void setMinihubType(MinihubType minihubType) { this.minihubType = minihubType; }

    private ControllerRef parentController = new ControllerRef();
    public ControllerRef getParentController() { return parentController; }
    public void setParentController(ControllerRef parentController) { this.parentController = parentController; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        minihubType.xdrEncode(xdr);
        // Only tag value 1 carries the controller; any other tag writes the tag alone.
        switch (minihubType.getValue()) {
            case 1:
               parentController.xdrEncode(xdr);
               break;
            default: break;
        }
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        int sz = xdr.getInt() + xdr.getPosition();
        minihubType.xdrDecode(xdr);
        switch (minihubType.getValue()) {
            case 1:
               parentController.xdrDecode(xdr);
                break;
            default: break;
        }
        xdr.skip(sz - xdr.getPosition());
    }
}
