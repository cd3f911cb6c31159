/*
 * Holds three battery settings, each as a Java array encoded as an XDR counted array: batteryAge
 * and autoLearnCycleInterval hold ints, and nextLearnCycle holds longs. xdrEncode writes each
 * count followed by its elements, in that order, inside a length-prefixed block. xdrDecode reads
 * each array only while the block has bytes left and limits each count by the bytes that remain.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Descriptor of battery properties that can be changed.
 */
public class BatteryChangeableProperties implements XDRType, SYMbolAPIConstants
{
   /**
    * Constructor.
    */
   public BatteryChangeableProperties() {
      super();
   }

   /**
    * Copy constructor.
    */
   public BatteryChangeableProperties(BatteryChangeableProperties b) {
      super();
      batteryAge = b.batteryAge;
      nextLearnCycle = b.nextLearnCycle;
      autoLearnCycleInterval = b.autoLearnCycleInterval;
   }

   // **** batteryAge
   private int[] batteryAge;

   public int[] getBatteryAge() {
      return this.batteryAge;
   }

   public void setBatteryAge(int[] b) {
      this.batteryAge = b;
   }

   // **** nextLearnCycle
   private long[] nextLearnCycle;

   public long[] getNextLearnCycle() {
      return this.nextLearnCycle;
   }

   public void setNextLearnCycle(long[] n) {
      this.nextLearnCycle = n;
   }

   // **** autoLearnCycleInterval
   private int[] autoLearnCycleInterval;

   public int[] getAutoLearnCycleInterval() {
      return this.autoLearnCycleInterval;
   }

   public void setAutoLearnCycleInterval(int[] a) {
      this.autoLearnCycleInterval = a;
   }

   public void xdrEncode(XDROutputStream stream) throws RPCError
   {
      int length = stream.prepareLength();
      // A null array goes out as count zero, so after decoding it comes back as an empty array,
      // not null.
      int count = (batteryAge == null) ? 0 : batteryAge.length;
      stream.putInt(count);
      for (int i=0; i<count; i++) {
         stream.putInt(batteryAge[i]);
      }
      count = (nextLearnCycle == null) ? 0 : nextLearnCycle.length;
      stream.putInt(count);
      for (int i=0; i<count; i++) {
         stream.putLong(nextLearnCycle[i]);
      }
      count = (autoLearnCycleInterval == null) ? 0 : autoLearnCycleInterval.length;
      stream.putInt(count);
      for (int i=0; i<count; i++) {
         stream.putInt(autoLearnCycleInterval[i]);
      }
      stream.setLength(length);
   }

   public void xdrDecode(XDRInputStream stream) throws RPCError
   {
      int lastByte = stream.getInt() + stream.getPosition();
      if (stream.getPosition() < lastByte) {
         // Each int element takes 4 bytes, so the count may not exceed the remaining bytes divided
         // by 4; with 10 bytes left the limit is 2, and a count of 3 throws
         // IllegalArgumentException.
         int count = checkCount(stream.getInt(), (lastByte - stream.getPosition()) / 4);
         batteryAge = new int[count];
         for (int i=0; i<count; i++) {
            batteryAge[i] = stream.getInt();
         }
      }
      if (stream.getPosition() < lastByte) {
         // Longs take 8 bytes, hence the divisor of 8: 20 remaining bytes allow at most 2 entries.
         int count = checkCount(stream.getInt(), (lastByte - stream.getPosition()) / 8);
         nextLearnCycle = new long[count];
         for (int i=0; i<count; i++) {
            nextLearnCycle[i] = stream.getLong();
         }
      }
      if (stream.getPosition() < lastByte) {
         int count = checkCount(stream.getInt(), (lastByte - stream.getPosition()) / 4);
         autoLearnCycleInterval = new int[count];
         for (int i=0; i<count; i++) {
            autoLearnCycleInterval[i] = stream.getInt();
         }
      }
      stream.skip(lastByte - stream.getPosition());
   }

   /**
    * Rejects negative counts and counts larger than the remaining data can hold before the count
    * is used to size an array, so a corrupt prefix cannot request a huge allocation.
    */
   private static int checkCount(int count, int max) {
      if (count < 0 || count > max) {
         throw new IllegalArgumentException("array count out of range: " + count);
      }
      return count;
   }
}
