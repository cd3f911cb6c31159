/*
 * Wraps one int battery status code, with named constants 1 through 9, and encodes it as a single
 * bare XDR int with no length prefix, unlike the structure types that contain it.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Enumeration to denote battery status.
 */
public class BatteryStatus implements XDRType, SYMbolAPIConstants
{
   public static final int BATTERY_STAT_OPTIMAL = 1;
   public static final int BATTERY_STAT_CHARGING = 2;
   public static final int BATTERY_STAT_NEAR_EXPIRATION = 3;
   public static final int BATTERY_STAT_FAILED = 4;
   public static final int BATTERY_STAT_REMOVED = 5;
   public static final int BATTERY_STAT_UNKNOWN = 6;
   public static final int BATTERY_STAT_NOT_IN_CONFIG = 7;
   public static final int BATTERY_STAT_CONFIG_MISMATCH = 8;
   public static final int BATTERY_STAT_LEARNING = 9;

   /**
    * Default constructor.
    */
   public BatteryStatus() {
   }

   /**
    * Copy constructor.
    */
   public BatteryStatus(BatteryStatus b) {
      value = b.value;
   }

   /**
    * Convenience constructor.
    */
   public BatteryStatus(int x) {
      value = x;
   }

   /**
    * Starts at 0, which matches none of the constants; the constructors, setValue and xdrDecode
    * all accept any int without checking it against them.
    */
   private int value;

   /**
    * Get the x value of <code>BatteryStatus</code>.
    */
   public int getValue() {
      return value;
   }

   /**
    * Set the x value of <code>BatteryStatus</code>.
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
