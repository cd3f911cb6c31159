/*
 * Holds an alarm's component reference, physical location, status, manageability flag and RTR
 * attributes, and converts them to and from XDR. xdrEncode writes the five fields in a fixed order
 * inside a length-prefixed block. xdrDecode reads them back in that same order and stops once the
 * block's declared length is used up. Fields missing from a shorter block keep their current
 * values, and any bytes past the known fields are skipped, so both methods must list the fields in
 * the same order.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Information describing an alarm.
 */
public class Alarm implements XDRType, SYMbolAPIConstants
{
   /**
    * Constructor.
    */
   public Alarm() {
      super();
   }

   /**
    * Copy constructor.
    */
   public Alarm(Alarm a) {
      super();
      // Copies references, not contents, so the new Alarm shares its ComponentRef, Location,
      // AlarmStatus and RTRAttributes objects with the source.
      alarmRef = a.alarmRef;
      physicalLocation = a.physicalLocation;
      status = a.status;
      isManageable = a.isManageable;
      rtrAttributes = a.rtrAttributes;
   }

   // **** alarmRef
   private ComponentRef alarmRef = new ComponentRef();

   public ComponentRef getAlarmRef() {
      return this.alarmRef;
   }

   public void setAlarmRef(ComponentRef c) {
      this.alarmRef = c;
   }

   // **** physicalLocation
   private Location physicalLocation = new Location();

   public Location getPhysicalLocation() {
      return this.physicalLocation;
   }

   public void setPhysicalLocation(Location l) {
      this.physicalLocation = l;
   }

   // **** status
   private AlarmStatus status = new AlarmStatus();

   public AlarmStatus getStatus() {
      return this.status;
   }

   public void setStatus(AlarmStatus s) {
      this.status = s;
   }

   // **** isManageable
   private boolean isManageable;

   public boolean getIsManageable() {
      return this.isManageable;
   }

   public void setIsManageable(boolean i) {
      this.isManageable = i;
   }

   // **** rtrAttributes
   private RTRAttributes rtrAttributes = new RTRAttributes();

   public RTRAttributes getRtrAttributes() {
      return this.rtrAttributes;
   }

   public void setRtrAttributes(RTRAttributes r) {
      this.rtrAttributes = r;
   }

   public void xdrEncode(XDROutputStream stream) throws RPCError
   {
      // The handle from prepareLength is passed to setLength after the last field, so the length
      // prefix that xdrDecode reads covers everything written between the two calls.
      int length = stream.prepareLength();
      alarmRef.xdrEncode(stream);
      physicalLocation.xdrEncode(stream);
      status.xdrEncode(stream);
      stream.putBoolean(isManageable);
      rtrAttributes.xdrEncode(stream);
      stream.setLength(length);
   }

   public void xdrDecode(XDRInputStream stream) throws RPCError
   {
      // getInt runs before getPosition, so lastByte is the position just after the prefix plus the
      // declared length; a prefix of 40 that leaves the stream at 100 gives 140.
      int lastByte = stream.getInt() + stream.getPosition();
      if (stream.getPosition() < lastByte) alarmRef.xdrDecode(stream);
      if (stream.getPosition() < lastByte) physicalLocation.xdrDecode(stream);
      if (stream.getPosition() < lastByte) status.xdrDecode(stream);
      if (stream.getPosition() < lastByte) isManageable = stream.getBoolean();
      if (stream.getPosition() < lastByte) rtrAttributes.xdrDecode(stream);
      // Discards whatever is left before lastByte, such as trailing fields this class does not
      // read; when every field was consumed the count is zero.
      stream.skip(lastByte - stream.getPosition());
   }
}
