/*
 * Pairs a battery's ComponentRef with the BatteryChangeableProperties to apply to it, and converts
 * both to and from XDR inside one length-prefixed block. Each part writes its own encoding in
 * turn. xdrDecode reads the parts in the same order and leaves a part unchanged if the outer block
 * ends before it.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Battery properties including a reference to the given battery.
 */
public class BatteryPropertiesUpdateDescriptor implements XDRType, SYMbolAPIConstants
{
   /**
    * Constructor.
    */
   public BatteryPropertiesUpdateDescriptor() {
      super();
   }

   /**
    * Copy constructor.
    */
   public BatteryPropertiesUpdateDescriptor(BatteryPropertiesUpdateDescriptor b) {
      super();
      // This is a shallow copy: both descriptors share the same ComponentRef and settings objects.
      battery = b.battery;
      settings = b.settings;
   }

   // **** battery
   private ComponentRef battery = new ComponentRef();

   public ComponentRef getBattery() {
      return this.battery;
   }

   public void setBattery(ComponentRef c) {
      this.battery = c;
   }

   // **** settings
   private BatteryChangeableProperties settings = new BatteryChangeableProperties();

   public BatteryChangeableProperties getSettings() {
      return this.settings;
   }

   public void setSettings(BatteryChangeableProperties b) {
      this.settings = b;
   }

   public void xdrEncode(XDROutputStream stream) throws RPCError
   {
      int length = stream.prepareLength();
      battery.xdrEncode(stream);
      settings.xdrEncode(stream);
      stream.setLength(length);
   }

   public void xdrDecode(XDRInputStream stream) throws RPCError
   {
      int lastByte = stream.getInt() + stream.getPosition();
      if (stream.getPosition() < lastByte) battery.xdrDecode(stream);
      // settings reads its own inner length prefix, so its array counts are limited by that inner
      // block rather than by this one.
      if (stream.getPosition() < lastByte) settings.xdrDecode(stream);
      stream.skip(lastByte - stream.getPosition());
   }
}
