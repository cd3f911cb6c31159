/*
 * Holds the bytes of an iSCSI session id and moves them as exactly 6 opaque bytes with no length
 * word, so the size on the wire is fixed and a decode reads 6 bytes; the value is null until set
 * or decoded.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Opaque bytes of an iSCSI session id.
 */
public class IscsiSessionId implements XDRType, SYMbolAPIConstants{

   public IscsiSessionId() {}

   private byte[] value;

    public byte[] getValue() {
        return value;
    }
    public void setValue(byte[] value) {
        this.value = value;
    }

   public void xdrEncode(XDROutputStream xdr) throws RPCError {
      xdr.putFixedOpaque(value, 6);
   }

   public void xdrDecode(XDRInputStream xdr) throws RPCError {
      value = xdr.getFixedOpaque(6);
   }
}
