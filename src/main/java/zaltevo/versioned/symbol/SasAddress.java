/*
 * Holds the bytes of a SAS address and moves them as exactly 8 opaque bytes with no length word,
 * the form that a type-4 SCSIInitiatorPortId carries; the value is null until set or decoded.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Opaque bytes of a SAS address.
 */
public class SasAddress implements XDRType, SYMbolAPIConstants{

   public SasAddress() {}

   private byte[] value;

    public byte[] getValue() {
        return value;
    }
    public void setValue(byte[] value) {
        this.value = value;
    }

   public void xdrEncode(XDROutputStream xdr) throws RPCError {
      xdr.putFixedOpaque(value, 8);
   }

   public void xdrDecode(XDRInputStream xdr) throws RPCError {
      value = xdr.getFixedOpaque(8);
   }
}
