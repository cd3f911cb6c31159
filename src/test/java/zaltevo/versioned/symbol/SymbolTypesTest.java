/*
 * Round-trips SYMbol records through XDR: each test encodes a value, decodes the bytes into a
 * fresh object and compares field by field. Beyond plain fields, the tests cover union arms chosen
 * by a discriminant, a length-prefixed record holding fields the decoder does not know, and an
 * array count larger than its record can hold.
 */
package zaltevo.versioned.symbol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class SymbolTypesTest
{
    /**
     * WWPN and SAS are 8-byte port names; SESSION is the 6-byte iSCSI session id.
     */
    private static final byte[] WWPN = { 0x21, 0x00, 0x00, 0x1B, 0x32, (byte)0xA0, (byte)0xB0, (byte)0xC1 };
    private static final byte[] SAS = { 0x50, 0x06, 0x05, (byte)0xB0, 0x00, (byte)0xA1, (byte)0xB2, (byte)0xC3 };
    private static final byte[] SESSION = { 0x40, 0x00, 0x01, 0x37, 0x00, 0x00 };

    private static XDRInputStream encode(XDRType value) throws RPCError
    {
        XDROutputStream out = new XDROutputStream();
        value.xdrEncode(out);
        // Decoding reads only what encoding wrote, so any mismatch between the two directions
        // shows up as a wrong field or an exception.
        return new XDRInputStream(out.getMessage().getBytes());
    }

    @Test
    public void pendingHostWithFcSasAndIscsiPortsRoundTrips() throws Exception
    {
        // Each interface type fills a different field: 2 uses portName, 4 uses sasPortName, and 5
        // uses the iSCSI node name and session id. The asserts read each port back from the field
        // its type selects.
        SCSIInitiatorPortId fc = new SCSIInitiatorPortId();
        fc.setIoInterfaceType(new IOInterfaceType(2));
        fc.setPortName(WWPN);
        SCSIInitiatorPortId sas = new SCSIInitiatorPortId();
        sas.setIoInterfaceType(new IOInterfaceType(4));
        sas.getSasPortName().setValue(SAS);
        SCSIInitiatorPortId iscsi = new SCSIInitiatorPortId();
        iscsi.setIoInterfaceType(new IOInterfaceType(5));
        iscsi.getIscsiPortName().getInitiatorNodeName().setValue("iqn.1994-05.com.redhat:host1".getBytes());
        iscsi.getIscsiPortName().getInitiatorSessionId().setValue(SESSION);
        PendingHost host = new PendingHost();
        host.getHostLabel().setValue("host1".getBytes());
        host.setHostType("LINUX");
        host.setHostPortId(new SCSIInitiatorPortId[] { fc, sas, iscsi });

        PendingHost copy = new PendingHost();
        copy.xdrDecode(encode(host));
        assertArrayEquals("host1".getBytes(), copy.getHostLabel().getValue());
        assertEquals("LINUX", copy.getHostType());
        SCSIInitiatorPortId[] ports = copy.getHostPortId();
        assertEquals(3, ports.length);
        assertEquals(2, ports[0].getIoInterfaceType().getValue());
        assertArrayEquals(WWPN, ports[0].getPortName());
        assertEquals(4, ports[1].getIoInterfaceType().getValue());
        assertArrayEquals(SAS, ports[1].getSasPortName().getValue());
        assertEquals(5, ports[2].getIoInterfaceType().getValue());
        assertArrayEquals("iqn.1994-05.com.redhat:host1".getBytes(),
            ports[2].getIscsiPortName().getInitiatorNodeName().getValue());
        assertArrayEquals(SESSION, ports[2].getIscsiPortName().getInitiatorSessionId().getValue());
    }

    @Test
    public void batteryRoundTrips() throws Exception
    {
        Battery battery = new Battery();
        battery.getBatteryRef().getRefToken()[0] = 9;
        battery.setStatus(new BatteryStatus(BatteryStatus.BATTERY_STAT_OPTIMAL));
        battery.setBatteryAge(400);
        // The values -1, the 40-bit 0x123456789A and both Long limits check that the sign and all
        // 64 bits survive encoding.
        battery.setBatteryLifeRemaining(-1);
        battery.setReserved1(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
        // Three bytes is not a multiple of four, the unit XDR pads to, so this length exercises
        // the padding.
        battery.setReserved2(new byte[] { 9, 10, 11 });
        battery.setManufacturerDate(0x123456789AL);
        battery.setVendorName("Zaltevo");
        battery.setVendorPN("PN-1");
        battery.setVendorSN("SN-22");
        battery.setFruType("BAT");
        battery.setIsSmart(true);
        battery.setCurrent(-5);
        battery.setVoltage(12);
        battery.setTemperature(31);
        battery.setAutoLearnCycleInterval(8);
        battery.setLastLearnCycle(Long.MIN_VALUE);
        battery.setNextLearnCycle(Long.MAX_VALUE);

        Battery copy = new Battery();
        copy.xdrDecode(encode(battery));
        assertEquals(9, copy.getBatteryRef().getRefToken()[0]);
        assertEquals(BatteryStatus.BATTERY_STAT_OPTIMAL, copy.getStatus().getValue());
        assertEquals(400, copy.getBatteryAge());
        assertEquals(-1, copy.getBatteryLifeRemaining());
        assertArrayEquals(battery.getReserved1(), copy.getReserved1());
        assertArrayEquals(battery.getReserved2(), copy.getReserved2());
        assertEquals(0x123456789AL, copy.getManufacturerDate());
        assertEquals("Zaltevo", copy.getVendorName());
        assertEquals("PN-1", copy.getVendorPN());
        assertEquals("SN-22", copy.getVendorSN());
        assertEquals("BAT", copy.getFruType());
        assertTrue(copy.getIsSmart());
        assertEquals(-5, copy.getCurrent());
        assertEquals(12, copy.getVoltage());
        assertEquals(31, copy.getTemperature());
        assertEquals(8, copy.getAutoLearnCycleInterval());
        assertEquals(Long.MIN_VALUE, copy.getLastLearnCycle());
        assertEquals(Long.MAX_VALUE, copy.getNextLearnCycle());
    }

    @Test
    public void recordFromANewerVersionSkipsItsExtraFields() throws Exception
    {
        XDROutputStream out = new XDROutputStream();
        // prepareLength reserves the length slot, and setLength fills it once the record is
        // written. setLength must come before the 0xCAFE sentinel, or the sentinel would count as
        // part of the record.
        int length = out.prepareLength();
        out.putChar('R');
        out.putLong(77);
        // OpcodeCounter decodes only the char and the long, so this string and the int after it
        // are fields it must skip.
        out.putString("a field added later");
        out.putInt(5);
        out.setLength(length);
        out.putInt(0xCAFE);

        XDRInputStream in = new XDRInputStream(out.getMessage().getBytes());
        OpcodeCounter counter = new OpcodeCounter();
        counter.xdrDecode(in);
        assertEquals('R', counter.getOpcode());
        assertEquals(77, counter.getCount());
        // Reading 0xCAFE shows that decoding moved to the end of the recorded length rather than
        // stopping after the last field it knows.
        assertEquals(0xCAFE, in.getInt());
    }

    @Test
    public void unionDecodesTheArmItsDiscriminantNames() throws Exception
    {
        ChannelPortParent parent = new ChannelPortParent();
        parent.setType(new ChannelPortParentType(ChannelPortParentType.CHANNEL_PORT_PARENT_MINIHUB));
        parent.getMinihubRef().getRefToken()[19] = 7;
        // Both refs are set, but only the minihub arm is encoded for this discriminant, so the
        // controller ref decodes as zero.
        parent.getControllerRef().getRefToken()[19] = 8;

        ChannelPortParent copy = new ChannelPortParent();
        copy.xdrDecode(encode(parent));
        assertEquals(ChannelPortParentType.CHANNEL_PORT_PARENT_MINIHUB, copy.getType().getValue());
        assertEquals(7, copy.getMinihubRef().getRefToken()[19]);
        assertEquals(0, copy.getControllerRef().getRefToken()[19]);

        SCSIInitiatorPortId sas = new SCSIInitiatorPortId();
        sas.setIoInterfaceType(new IOInterfaceType(4));
        sas.getSasPortName().setValue(SAS);
        // portName is set on a type 4 port, and the null after decoding shows that only the sas
        // arm is encoded.
        sas.setPortName(WWPN);
        SCSIInitiatorPortId port = new SCSIInitiatorPortId();
        port.xdrDecode(encode(sas));
        assertArrayEquals(SAS, port.getSasPortName().getValue());
        assertNull(port.getPortName());
    }

    @Test(expected = IllegalArgumentException.class)
    public void arrayCountBeyondTheRecordIsRefused() throws Exception
    {
        XDROutputStream out = new XDROutputStream();
        int length = out.prepareLength();
        new UserAssignedLabel().xdrEncode(out);
        out.putString("LINUX");
        // A count of 1000 follows with no elements after it, so the count exceeds what the
        // recorded length can hold, and decoding is expected to throw IllegalArgumentException.
        out.putInt(1000);
        out.setLength(length);
        new PendingHost().xdrDecode(new XDRInputStream(out.getMessage().getBytes()));
    }
}
