/*
 * Identifies a parent object as a union: a ParentCruType tag picks one of five parent references,
 * either a ControllerRef or one of four ComponentRef fields. Encoding writes the tag and then only
 * the selected reference. Decoding reads the tag, fills only that field's existing object, and
 * skips to the end of the length-prefixed record. Fields for arms that are not chosen are neither
 * written nor cleared, so after a decode they still hold their earlier contents.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class ParentCru implements XDRType, SYMbolAPIConstants {
    public ParentCru() { }
    /**
     * Copies the six references, leaving b and the copy sharing every nested object.
     */
    public ParentCru(ParentCru b) {
        type = b.type;
        parentController = b.parentController;
        parentEsm = b.parentEsm;
        parentFan = b.parentFan;
        parentInterconnectCru = b.parentInterconnectCru;
        parentSupportCru = b.parentSupportCru;
    }
    /**
     * A fresh ParentCruType holds 0, which matches none of the constants starting at 1, so an
     * unset ParentCru encodes only the tag.
     */
    private ParentCruType type = new ParentCruType();
    public ParentCruType getType() { return type; }
    public void setType(ParentCruType type) { this.type = type; }

    private ControllerRef parentController = new ControllerRef();
    public ControllerRef getParentController() { return parentController; }
    public void setParentController(ControllerRef parentController) { this.parentController = parentController; }

    private ComponentRef parentEsm = new ComponentRef();
    public ComponentRef getParentEsm() { return parentEsm; }
    public void setParentEsm(ComponentRef parentEsm) { this.parentEsm = parentEsm; }

    private ComponentRef parentFan = new ComponentRef();
    public ComponentRef getParentFan() { return parentFan; }
    public void setParentFan(ComponentRef parentFan) { this.parentFan = parentFan; }

    private ComponentRef parentInterconnectCru = new ComponentRef();
    public ComponentRef getParentInterconnectCru() { return parentInterconnectCru; }
    public void setParentInterconnectCru(ComponentRef parentInterconnectCru) { this.parentInterconnectCru = parentInterconnectCru; }

    private ComponentRef parentSupportCru = new ComponentRef();
    public ComponentRef getParentSupportCru() { return parentSupportCru; }
    public void setParentSupportCru(ComponentRef parentSupportCru) { this.parentSupportCru = parentSupportCru; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        type.xdrEncode(xdr);
        // The case labels mirror those in xdrDecode; a new arm has to be added to both switches
        // with the same constant, or the two sides would read different byte layouts.
        switch (type.getValue()) {
            case ParentCruType.PARENT_CRU_TYPE_CONTROLLER:
               parentController.xdrEncode(xdr);
               break;
            case ParentCruType.PARENT_CRU_TYPE_ESM:
               parentEsm.xdrEncode(xdr);
               break;
            case ParentCruType.PARENT_CRU_TYPE_FAN:
               parentFan.xdrEncode(xdr);
               break;
            case ParentCruType.PARENT_CRU_TYPE_ICC_CRU:
               parentInterconnectCru.xdrEncode(xdr);
               break;
            case ParentCruType.PARENT_CRU_TYPE_SUPPORT_CRU:
               parentSupportCru.xdrEncode(xdr);
               break;
            default: break;
        }
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        // The end offset is computed before the tag is read, so the final skip also covers an
        // unknown tag whose arm bytes were never decoded; e.g. tag 9 with a 20-byte body leaves 16
        // bytes after the tag for the skip.
        int sz = xdr.getInt() + xdr.getPosition();
        type.xdrDecode(xdr);
        switch (type.getValue()) {
            case ParentCruType.PARENT_CRU_TYPE_CONTROLLER:
               parentController.xdrDecode(xdr);
               break;
            case ParentCruType.PARENT_CRU_TYPE_ESM:
               parentEsm.xdrDecode(xdr);
               break;
            case ParentCruType.PARENT_CRU_TYPE_FAN:
               parentFan.xdrDecode(xdr);
               break;
            case ParentCruType.PARENT_CRU_TYPE_ICC_CRU:
               parentInterconnectCru.xdrDecode(xdr);
               break;
            case ParentCruType.PARENT_CRU_TYPE_SUPPORT_CRU:
               parentSupportCru.xdrDecode(xdr);
                break;
            default: break;
        }
        xdr.skip(sz - xdr.getPosition());
    }
}
