/*
 * Reads and writes a channel diagnostic request as a length-prefixed XDR record: a controller
 * reference, drive channel number, counted device list, time limit and type-specific parameters.
 * Encoding writes the fields in that fixed order between prepareLength and setLength on the output
 * stream. Decoding reads the length first and uses it as an end marker, so a shorter record leaves
 * the later fields at their prior values and a longer one has its extra bytes skipped.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
*
* XDR version of the channel diagnostic descriptor
*
* <PRE>
*
* Description of a channel diagnostic.  
*
* struct ChannelDiagnosticDescriptor {
*     /* Controller on which to run the diagnostic.
*     required field 1         ControllerRef controller;
* 
*     /* Channel to diagnose.
*     required field 2       signed int driveChannel;
* 
*     /* Devices on channel to diagnose.
*     required field 3       ChannelDiagDevice devices<>;
* 
*     /* Maximum time permitted for the diagnostic.
*     required field 4       signed int maxTimeInterval;  
* 
*     /* Type-specific diagnostic parameters
*     required field 5       ChannelDiagTypeParams diagParams;
* 
* };
* </PRE>
*/
public class ChannelDiagnosticDescriptor
    implements XDRType, SYMbolAPIConstants
{
    public ChannelDiagnosticDescriptor() {}
    /**
     * Assigns references only, so the copy shares the same controller, devices array and parameter
     * objects with the source.
     */
    public ChannelDiagnosticDescriptor(ChannelDiagnosticDescriptor _xdrv)
    {
        controller = _xdrv.controller;
        driveChannel = _xdrv.driveChannel;
        devices = _xdrv.devices;
        maxTimeInterval = _xdrv.maxTimeInterval;
        diagParams = _xdrv.diagParams;
    }
    private ControllerRef controller = new ControllerRef();
    public ControllerRef getController() { return controller; }
    public void setController(ControllerRef _xdrv) { controller = _xdrv; }
    private int driveChannel;
    public int getDriveChannel() { return driveChannel; }
    public void setDriveChannel(int _xdrv) { driveChannel = _xdrv; }
    private ChannelDiagDevice[] devices;
    public ChannelDiagDevice[] getDevices() { return devices; }
    public void setDevices(ChannelDiagDevice[] _xdrv) { devices = _xdrv; }
    private int maxTimeInterval;
    public int getMaxTimeInterval() { return maxTimeInterval; }
    public void setMaxTimeInterval(int _xdrv) { maxTimeInterval = _xdrv; }
    private ChannelDiagTypeParams diagParams = new ChannelDiagTypeParams();
    public ChannelDiagTypeParams getDiagParams() { return diagParams; }
    public void setDiagParams(ChannelDiagTypeParams _xdrv)
        { diagParams = _xdrv; }

    public void xdrEncode (XDROutputStream xdrs)
        throws RPCError
    {
        // The value returned here is handed back to setLength after the body, framing the whole
        // record with its length.
        int xdrv = xdrs.prepareLength();
        controller.xdrEncode(xdrs);
        xdrs.putInt(driveChannel);
        // A null devices array is written as an empty list with count 0.
        int _devices = (devices == null ? 0 : devices.length);
        xdrs.putInt(_devices);
        for (int i = 0; i < _devices; ++i)
            devices[i].xdrEncode(xdrs);
        xdrs.putInt(maxTimeInterval);
        diagParams.xdrEncode(xdrs);
        xdrs.setLength(xdrv);
    }

    public void xdrDecode (XDRInputStream xdrs)
        throws RPCError
    {
        // End position is the length plus the position after reading it; for example, length 40
        // read with position then at 4 gives an end of 44.
        int xdrv = xdrs.getInt() + xdrs.getPosition();
        // Each field is read only while bytes remain before the end, so fields a shorter record
        // lacks keep their current values.
        if (xdrs.getPosition() < xdrv)
            controller.xdrDecode(xdrs);
        if (xdrs.getPosition() < xdrv)
            driveChannel = xdrs.getInt();
        if (xdrs.getPosition() < xdrv)
        {
            int _devices = xdrs.getInt();
            // Rejects a negative count or one larger than the bytes left before the end; with 12
            // bytes left, a count of 20 throws.
            if (_devices < 0 || _devices > xdrv - xdrs.getPosition())
                throw new IllegalArgumentException(
                    "invalid devices count: " + _devices);
            java.util.List<ChannelDiagDevice> _list =
                new java.util.ArrayList<ChannelDiagDevice>();
            for (int i = 0; i < _devices; ++i)
            {
                ChannelDiagDevice _device = new ChannelDiagDevice();
                _device.xdrDecode(xdrs);
                _list.add(_device);
            }
            // Replaces the devices array with a new one rather than filling the existing one.
            devices = _list.toArray(new ChannelDiagDevice[_list.size()]);
        }
        if (xdrs.getPosition() < xdrv)
            maxTimeInterval = xdrs.getInt();
        if (xdrs.getPosition() < xdrv)
            diagParams.xdrDecode(xdrs);
        // Discards any bytes between the last field read and the end, such as fields this class
        // does not know.
        xdrs.skip(xdrv - xdrs.getPosition());
    }

}
