/*
 * Carries, as a plain int, whether a checked pending host matched a defined host; the value is 0
 * until set or decoded. It travels as one bare XDR integer with no length word, and no value is
 * checked, so unknown codes pass through decode and encode unchanged.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Enumeration of whether a checked pending host matched a defined host.
 */
public class CheckedPendingHostType implements XDRType, SYMbolAPIConstants
{
   public CheckedPendingHostType() {
   }

   public CheckedPendingHostType(int x) {
      value = x;
   }

   private int value;

   public int getValue() {
      return value;
   }

   public void setValue(int x) {
      value = x;
   }

   public void xdrEncode(XDROutputStream stream) throws RPCError {
      stream.putInt(value);
   }

   public void xdrDecode(XDRInputStream stream) throws RPCError {
      value = stream.getInt();
   }
}
