/*
 * Holds an authentication method together with the data that method needs, encoded as an XDR
 * discriminated union inside a length-prefixed block. The method value is written first and
 * selects what follows: AUTH_METHOD_CHAP adds a counted array of EncryptedPassword entries, and
 * any other value adds nothing. xdrDecode reads the method without checking the block length and
 * then takes the same branch, so the switch statements in both methods must stay in step.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Information needed to describe authentication data for a given authentication method type.
 */
public class AuthMethodTypeData implements XDRType, SYMbolAPIConstants
{
   /**
    * Constructor.
    */
   public AuthMethodTypeData() {
      super();
   }

   /**
    * Copy constructor.
    */
   public AuthMethodTypeData(AuthMethodTypeData a) {
      super();
      authMethod = a.authMethod;
      chapSecret = a.chapSecret;
   }

   // **** authMethod
   private AuthenticationMethod authMethod = new AuthenticationMethod();

   public AuthenticationMethod getAuthMethod() {
      return this.authMethod;
   }

   public void setAuthMethod(AuthenticationMethod a) {
      this.authMethod = a;
   }

   // **** chapSecret
   private EncryptedPassword[] chapSecret;

   /**
    * Encoded or decoded only when the method is AUTH_METHOD_CHAP; for any other method, decoding
    * leaves this array as it was.
    */
   public EncryptedPassword[] getChapSecret() {
      return this.chapSecret;
   }

   public void setChapSecret(EncryptedPassword[] c) {
      this.chapSecret = c;
   }

   public void xdrEncode(XDROutputStream stream) throws RPCError
   {
      int length = stream.prepareLength();
      authMethod.xdrEncode(stream);
      switch (authMethod.getValue())
      {
         case AuthenticationMethod.AUTH_METHOD_CHAP:
            {
               // A null array is written as a count of zero, so decoding it gives back an empty
               // array rather than null.
               int count = (chapSecret == null) ? 0 : chapSecret.length;
               stream.putInt(count);
               for (int i=0; i<count; i++) {
                  chapSecret[i].xdrEncode(stream);
               }
            }
            break;
      }
      stream.setLength(length);
   }

   public void xdrDecode(XDRInputStream stream) throws RPCError
   {
      int lastByte = stream.getInt() + stream.getPosition();
      authMethod.xdrDecode(stream);
      switch (authMethod.getValue())
      {
         case AuthenticationMethod.AUTH_METHOD_CHAP:
            {
               // The bound is the number of bytes left in the block, which assumes each entry
               // takes at least one byte; a count of 50 with 12 bytes left throws
               // IllegalArgumentException before anything is allocated.
               int count = checkCount(stream.getInt(), lastByte - stream.getPosition());
               chapSecret = new EncryptedPassword[count];
               for (int i=0; i<count; i++) {
                  chapSecret[i] = new EncryptedPassword();
                  chapSecret[i].xdrDecode(stream);
               }
            }
            break;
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
