/*
 * Holds a battery's identity, status, location, age and life figures, vendor strings, electrical
 * readings and learn-cycle times, and converts them to and from XDR. xdrEncode writes twenty-one
 * fields in a fixed order inside a length-prefixed block. xdrDecode reads them back in that same
 * order and checks before each one that the block still has bytes left. A shorter block leaves the
 * later fields at their current values, and bytes past the last known field are skipped. A new
 * field has to go at the same position in both methods, and putting it last lets a reader that
 * stops earlier skip it.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Information describing a battery and its properties.
 */
public class Battery implements XDRType, SYMbolAPIConstants
{
   /**
    * Constructor.
    */
   public Battery() {
      super();
   }

   /**
    * Copy constructor.
    */
   public Battery(Battery b) {
      super();
      // This is a shallow copy: object and array fields such as batteryRef, batteryTypeData,
      // reserved1 and reserved2 are shared with the source, so changing a nested object through
      // one battery also changes it in the other.
      batteryRef = b.batteryRef;
      status = b.status;
      physicalLocation = b.physicalLocation;
      batteryAge = b.batteryAge;
      batteryLifeRemaining = b.batteryLifeRemaining;
      batteryTypeData = b.batteryTypeData;
      reserved1 = b.reserved1;
      reserved2 = b.reserved2;
      manufacturerDate = b.manufacturerDate;
      vendorName = b.vendorName;
      vendorPN = b.vendorPN;
      vendorSN = b.vendorSN;
      fruType = b.fruType;
      rtrAttributes = b.rtrAttributes;
      isSmart = b.isSmart;
      current = b.current;
      voltage = b.voltage;
      temperature = b.temperature;
      autoLearnCycleInterval = b.autoLearnCycleInterval;
      lastLearnCycle = b.lastLearnCycle;
      nextLearnCycle = b.nextLearnCycle;
   }

   // **** batteryRef
   private ComponentRef batteryRef = new ComponentRef();

   public ComponentRef getBatteryRef() {
      return this.batteryRef;
   }

   public void setBatteryRef(ComponentRef c) {
      this.batteryRef = c;
   }

   // **** status
   private BatteryStatus status = new BatteryStatus();

   public BatteryStatus getStatus() {
      return this.status;
   }

   public void setStatus(BatteryStatus b) {
      this.status = b;
   }

   // **** physicalLocation
   private Location physicalLocation = new Location();

   public Location getPhysicalLocation() {
      return this.physicalLocation;
   }

   public void setPhysicalLocation(Location l) {
      this.physicalLocation = l;
   }

   // **** batteryAge
   private int batteryAge;

   public int getBatteryAge() {
      return this.batteryAge;
   }

   public void setBatteryAge(int b) {
      this.batteryAge = b;
   }

   // **** batteryLifeRemaining
   private int batteryLifeRemaining;

   public int getBatteryLifeRemaining() {
      return this.batteryLifeRemaining;
   }

   public void setBatteryLifeRemaining(int b) {
      this.batteryLifeRemaining = b;
   }

   // **** batteryTypeData
   private BatteryTypeData batteryTypeData = new BatteryTypeData();

   public BatteryTypeData getBatteryTypeData() {
      return this.batteryTypeData;
   }

   public void setBatteryTypeData(BatteryTypeData b) {
      this.batteryTypeData = b;
   }

   // **** reserved1
   private byte[] reserved1;

   /**
    * Encoded as exactly 8 bytes of fixed opaque data, whereas reserved2 is variable opaque and
    * carries its own length.
    */
   public byte[] getReserved1() {
      return this.reserved1;
   }

   public void setReserved1(byte[] r) {
      this.reserved1 = r;
   }

   // **** reserved2
   private byte[] reserved2;

   public byte[] getReserved2() {
      return this.reserved2;
   }

   public void setReserved2(byte[] r) {
      this.reserved2 = r;
   }

   // **** manufacturerDate
   private long manufacturerDate;

   /**
    * Written with putLong, as are lastLearnCycle and nextLearnCycle, while the other numeric
    * fields go out as 32-bit ints.
    */
   public long getManufacturerDate() {
      return this.manufacturerDate;
   }

   public void setManufacturerDate(long m) {
      this.manufacturerDate = m;
   }

   // **** vendorName
   private String vendorName;

   /**
    * The four vendor and FRU strings stay null until they are set or decoded, and they are passed
    * to putString unchanged.
    */
   public String getVendorName() {
      return this.vendorName;
   }

   public void setVendorName(String v) {
      this.vendorName = v;
   }

   // **** vendorPN
   private String vendorPN;

   public String getVendorPN() {
      return this.vendorPN;
   }

   public void setVendorPN(String v) {
      this.vendorPN = v;
   }

   // **** vendorSN
   private String vendorSN;

   public String getVendorSN() {
      return this.vendorSN;
   }

   public void setVendorSN(String v) {
      this.vendorSN = v;
   }

   // **** fruType
   private String fruType;

   public String getFruType() {
      return this.fruType;
   }

   public void setFruType(String f) {
      this.fruType = f;
   }

   // **** rtrAttributes
   private RTRAttributes rtrAttributes = new RTRAttributes();

   public RTRAttributes getRtrAttributes() {
      return this.rtrAttributes;
   }

   public void setRtrAttributes(RTRAttributes r) {
      this.rtrAttributes = r;
   }

   // **** isSmart
   private boolean isSmart;

   public boolean getIsSmart() {
      return this.isSmart;
   }

   public void setIsSmart(boolean i) {
      this.isSmart = i;
   }

   // **** current
   private int current;

   /**
    * current, voltage and temperature are stored and sent as raw ints, with no scaling or range
    * check in this class.
    */
   public int getCurrent() {
      return this.current;
   }

   public void setCurrent(int c) {
      this.current = c;
   }

   // **** voltage
   private int voltage;

   public int getVoltage() {
      return this.voltage;
   }

   public void setVoltage(int v) {
      this.voltage = v;
   }

   // **** temperature
   private int temperature;

   public int getTemperature() {
      return this.temperature;
   }

   public void setTemperature(int t) {
      this.temperature = t;
   }

   // **** autoLearnCycleInterval
   private int autoLearnCycleInterval;

   public int getAutoLearnCycleInterval() {
      return this.autoLearnCycleInterval;
   }

   public void setAutoLearnCycleInterval(int a) {
      this.autoLearnCycleInterval = a;
   }

   // **** lastLearnCycle
   private long lastLearnCycle;

   public long getLastLearnCycle() {
      return this.lastLearnCycle;
   }

   public void setLastLearnCycle(long l) {
      this.lastLearnCycle = l;
   }

   // **** nextLearnCycle
   private long nextLearnCycle;

   public long getNextLearnCycle() {
      return this.nextLearnCycle;
   }

   public void setNextLearnCycle(long n) {
      this.nextLearnCycle = n;
   }

   public void xdrEncode(XDROutputStream stream) throws RPCError
   {
      // The handle from prepareLength is passed to setLength after the last field, so the prefix
      // that xdrDecode reads covers all twenty-one fields.
      int length = stream.prepareLength();
      batteryRef.xdrEncode(stream);
      // status is a BatteryStatus, which writes a single bare int with no length prefix of its
      // own.
      status.xdrEncode(stream);
      physicalLocation.xdrEncode(stream);
      stream.putInt(batteryAge);
      stream.putInt(batteryLifeRemaining);
      batteryTypeData.xdrEncode(stream);
      // The 8 here must match getFixedOpaque(8) in xdrDecode, or every later field is read at the
      // wrong offset.
      stream.putFixedOpaque(reserved1, 8);
      stream.putVariableOpaque(reserved2);
      stream.putLong(manufacturerDate);
      stream.putString(vendorName);
      stream.putString(vendorPN);
      stream.putString(vendorSN);
      stream.putString(fruType);
      rtrAttributes.xdrEncode(stream);
      stream.putBoolean(isSmart);
      stream.putInt(current);
      stream.putInt(voltage);
      stream.putInt(temperature);
      stream.putInt(autoLearnCycleInterval);
      stream.putLong(lastLearnCycle);
      stream.putLong(nextLearnCycle);
      stream.setLength(length);
   }

   public void xdrDecode(XDRInputStream stream) throws RPCError
   {
      // lastByte is the position after the length prefix plus the prefix value: a prefix of 200
      // read at position 64 gives 268, and each guarded read below runs only while the position is
      // under 268.
      int lastByte = stream.getInt() + stream.getPosition();
      if (stream.getPosition() < lastByte) batteryRef.xdrDecode(stream);
      if (stream.getPosition() < lastByte) status.xdrDecode(stream);
      if (stream.getPosition() < lastByte) physicalLocation.xdrDecode(stream);
      if (stream.getPosition() < lastByte) batteryAge = stream.getInt();
      if (stream.getPosition() < lastByte) batteryLifeRemaining = stream.getInt();
      if (stream.getPosition() < lastByte) batteryTypeData.xdrDecode(stream);
      if (stream.getPosition() < lastByte) reserved1 = stream.getFixedOpaque(8);
      if (stream.getPosition() < lastByte) reserved2 = stream.getVariableOpaque();
      if (stream.getPosition() < lastByte) manufacturerDate = stream.getLong();
      if (stream.getPosition() < lastByte) vendorName = stream.getString();
      if (stream.getPosition() < lastByte) vendorPN = stream.getString();
      if (stream.getPosition() < lastByte) vendorSN = stream.getString();
      if (stream.getPosition() < lastByte) fruType = stream.getString();
      if (stream.getPosition() < lastByte) rtrAttributes.xdrDecode(stream);
      if (stream.getPosition() < lastByte) isSmart = stream.getBoolean();
      if (stream.getPosition() < lastByte) current = stream.getInt();
      if (stream.getPosition() < lastByte) voltage = stream.getInt();
      if (stream.getPosition() < lastByte) temperature = stream.getInt();
      if (stream.getPosition() < lastByte) autoLearnCycleInterval = stream.getInt();
      if (stream.getPosition() < lastByte) lastLearnCycle = stream.getLong();
      if (stream.getPosition() < lastByte) nextLearnCycle = stream.getLong();
      // Moves past the rest of the block, such as fields this class does not decode, so the
      // enclosing structure resumes at the right offset.
      stream.skip(lastByte - stream.getPosition());
   }
}
