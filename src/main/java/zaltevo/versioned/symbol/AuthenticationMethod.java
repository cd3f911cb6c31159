package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Enumeration to denote the authentication method used.
 */
public class AuthenticationMethod implements XDRType, SYMbolAPIConstants
{
   public static final int AUTH_METHOD_NONE = 2;
   public static final int AUTH_METHOD_CHAP = 4;

   /**
    * Default constructor.
    */
   public AuthenticationMethod() {
   }

   /**
    * Copy constructor.
    */
   public AuthenticationMethod(AuthenticationMethod a) {
      value = a.value;
   }

   /**
    * Convenience constructor.
    */
   public AuthenticationMethod(int x) {
      value = x;
   }

   private int value;

   /**
    * Get the x value of <code>AuthenticationMethod</code>.
    */
   public int getValue() {
      return value;
   }

   /**
    * Set the x value of <code>AuthenticationMethod</code>.
    */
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
