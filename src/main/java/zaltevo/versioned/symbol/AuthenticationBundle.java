/*
 * Carries a list of per-method authentication entries as a counted XDR array inside a
 * length-prefixed block. xdrEncode writes the count and then each AuthMethodTypeData's own block.
 * xdrDecode rebuilds the array only if the outer block still has bytes left; otherwise the field
 * keeps its current value.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * This is the root authentication structure including the data for all supported
 * authentication types.
 */
public class AuthenticationBundle implements XDRType, SYMbolAPIConstants
{
   /**
    * Constructor.
    */
   public AuthenticationBundle() {
      super();
   }

   /**
    * Copy constructor.
    */
   public AuthenticationBundle(AuthenticationBundle a) {
      super();
      authMethodData = a.authMethodData;
   }

   // **** authMethodData
   private AuthMethodTypeData[] authMethodData;

   public AuthMethodTypeData[] getAuthMethodData() {
      return this.authMethodData;
   }

   public void setAuthMethodData(AuthMethodTypeData[] a) {
      this.authMethodData = a;
   }

   public void xdrEncode(XDROutputStream stream) throws RPCError
   {
      int length = stream.prepareLength();
      // Null is sent as an empty array.
      int count = (authMethodData == null) ? 0 : authMethodData.length;
      stream.putInt(count);
      for (int i=0; i<count; i++) {
         authMethodData[i].xdrEncode(stream);
      }
      stream.setLength(length);
   }

   public void xdrDecode(XDRInputStream stream) throws RPCError
   {
      int lastByte = stream.getInt() + stream.getPosition();
      if (stream.getPosition() < lastByte) {
         // The remaining bytes are divided by 4 because every AuthMethodTypeData starts with its
         // own 4-byte length prefix; with 16 bytes left, any count above 4 is rejected with
         // IllegalArgumentException.
         int count = checkCount(stream.getInt(), (lastByte - stream.getPosition()) / 4);
         authMethodData = new AuthMethodTypeData[count];
         for (int i=0; i<count; i++) {
            authMethodData[i] = new AuthMethodTypeData();
            authMethodData[i].xdrDecode(stream);
         }
      }
      stream.skip(lastByte - stream.getPosition());
   }

   private static int checkCount(int count, int max) {
      if (count < 0 || count > max) {
         throw new IllegalArgumentException("array count out of range: " + count);
      }
      return count;
   }
}
