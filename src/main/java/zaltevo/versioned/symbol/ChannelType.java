/*
 * Carries a drive or host channel type as a plain int, which is 0 until set or decoded. It is
 * written and read as one bare XDR integer with no length word, and no value is checked, so a code
 * this class has no name for still survives a decode and re-encode unchanged.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Enumeration of the type of a drive or host channel.
 */
public class ChannelType implements XDRType, SYMbolAPIConstants
{
   public ChannelType() {
   }

   public ChannelType(int x) {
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
