package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Enumeration to denote the status of an alarm.
 */
public class AlarmStatus implements XDRType, SYMbolAPIConstants
{
   public static final int ALARM_STAT_UNKNOWN = 0;
   public static final int ALARM_STAT_ENABLED = 1;
   public static final int ALARM_STAT_DISABLED = 2;
   public static final int ALARM_STAT_SOUNDING = 3;
   public static final int ALARM_STAT_MUTED = 4;
   public static final int ALARM_STAT_MISSING = 5;
   public static final int ALARM_STAT_REMOVED = 5;

   /**
    * Default constructor.
    */
   public AlarmStatus() {
   }

   /**
    * Copy constructor.
    */
   public AlarmStatus(AlarmStatus a) {
      value = a.value;
   }

   /**
    * Convenience constructor.
    */
   public AlarmStatus(int x) {
      value = x;
   }

   private int value;

   /**
    * Get the x value of <code>AlarmStatus</code>.
    */
   public int getValue() {
      return value;
   }

   /**
    * Set the x value of <code>AlarmStatus</code>.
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
