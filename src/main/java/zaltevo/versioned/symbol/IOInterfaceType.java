/*
 * Holds a port's I/O interface type as a bare int, 0 until set or decoded, and moves it as one XDR
 * integer with no length word. SCSIInitiatorPortId reads this value to choose which port name
 * follows it on the wire.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Enumeration of the I/O interface type of a port (2 Fibre Channel, 4 SAS, 5 iSCSI).
 */
public class IOInterfaceType implements XDRType, SYMbolAPIConstants
{
   public IOInterfaceType() {
   }

   public IOInterfaceType(int x) {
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
