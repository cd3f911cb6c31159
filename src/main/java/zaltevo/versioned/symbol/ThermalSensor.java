/*
 * Holds a temperature sensor's component reference, status, location, two reserved byte arrays and
 * RTR attributes, and serializes them in that order as one length-prefixed XDR record. Decoding
 * follows the same order, reads each field only while the declared length has bytes left, and then
 * skips the rest of the record, so unread fields keep their previous values.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * A ThermalSensor contains the characteristics of a temperature sensor.
 */
public class ThermalSensor implements XDRType, SYMbolAPIConstants
{
    
    public ThermalSensor()
    {
    }

    /**
     * Every field is copied by reference, so the copy shares the nested objects and both reserved
     * arrays with toCopy.
     */
    public ThermalSensor(ThermalSensor toCopy)
    {
        thermalSensorRef = toCopy.thermalSensorRef;
        status = toCopy.status;
        physicalLocation = toCopy.physicalLocation;
        reserved1 = toCopy.reserved1;
        reserved2 = toCopy.reserved2;
        rtrAttributes = toCopy.rtrAttributes;
    }

    private ComponentRef thermalSensorRef = new ComponentRef();
    /**
     * The component reference for this thermal sensor.
     */
    public ComponentRef getThermalSensorRef() 
    {
        return thermalSensorRef;
    }

    public void setThermalSensorRef(ComponentRef thermalSensorRef) 
    {
        this.thermalSensorRef = thermalSensorRef;
    }
    private ThermalSensorStatus status = new ThermalSensorStatus();
    /**
     * An instance of the ThermalSensorStatus structure.
     * The status of the sensor.
     */
    public ThermalSensorStatus getStatus() 
    {
        return status;
    }

    public void setStatus(ThermalSensorStatus status) 
    {
        this.status = status;
    }
    private Location physicalLocation = new Location();
    /**
     * reserved1 travels as fixed opaque data of length 8 and reserved2 as variable-length opaque
     * data, which carries its own length on the wire.
     */
    private byte[] reserved1;
    private byte[] reserved2;
    
    public Location getPhysicalLocation() 
    {
        return physicalLocation;
    }

    public void setPhysicalLocation(Location physicalLocation) 
    {
        this.physicalLocation = physicalLocation;
    }
    
    public byte[] getReserved1() 
    {
        return reserved1;
    }

    public void setReserved1(byte[] reserved1) 
    {
        this.reserved1 = reserved1;
    }
    
    public byte[] getReserved2()
    {
        return reserved2;
    }

    public void setReserved2(byte[] reserved2) 
    {
        this.reserved2 = reserved2;
    }
    
    private RTRAttributes rtrAttributes = new RTRAttributes();
    /**
     * An instance of the RTRAttributes structure.
     * This describes what kinds of Removable Tray and Replaceable
     * parts this thermal sensor is a member of.
     */
    public RTRAttributes getRtrAttributes() 
    {
        return rtrAttributes;
    }

    public void setRtrAttributes(RTRAttributes rtrAttributes) 
    {
        this.rtrAttributes = rtrAttributes;
    }

    @Override
    public void xdrEncode(XDROutputStream out) throws RPCError
    {
        int tmpPos = out.prepareLength();
        
        thermalSensorRef.xdrEncode(out);
        status.xdrEncode(out);
        physicalLocation.xdrEncode(out);
        // The 8 passed here must equal the 8 passed to getFixedOpaque in xdrDecode, since a fixed
        // opaque has no length on the wire to tell the reader its size.
        out.putFixedOpaque(reserved1, 8);
        out.putVariableOpaque(reserved2);
        rtrAttributes.xdrEncode(out);
        
        out.setLength(tmpPos);
    }

    @Override
    public void xdrDecode(XDRInputStream in) throws RPCError
    {
        int len = in.getInt();
        int end = len + in.getPosition();
        
        if (in.getPosition() < end) 
        {
            thermalSensorRef.xdrDecode(in);
        }
        if (in.getPosition() < end) 
        {
            status.xdrDecode(in);
        }
        if (in.getPosition() < end) 
        {
            physicalLocation.xdrDecode(in);
        }
        if (in.getPosition() < end) 
        {
            // Replaces reserved1 with the array returned by getFixedOpaque rather than filling the
            // existing one; a record ending before this point leaves reserved1 and reserved2 null
            // on a new object.
            reserved1 = in.getFixedOpaque(8);
        }
        if (in.getPosition() < end) 
        {
            reserved2 = in.getVariableOpaque();
        }
        if (in.getPosition() < end) 
        {
            rtrAttributes.xdrDecode(in);
        }
        
        in.skip(end - in.getPosition());
    }
    
}
