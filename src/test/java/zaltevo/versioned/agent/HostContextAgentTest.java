package zaltevo.versioned.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One sweep of the Host Context Agent of a started agent, on the HCA
 * stand-in arrays plus a third path to array A through the port of the
 * first.
 */
public class HostContextAgentTest
{
    private static final String ARRAY_A = "600A0B800029ECE60000000049A5C1E0";

    private static AgentProcess s_Agent;
    private static File s_Trace;
    private static String s_Label;

    @BeforeClass
    public static void sweep() throws Exception
    {
        File config = File.createTempFile("hca-array", ".properties");
        config.deleteOnExit();
        // The replace appends /dev/sdf to the device list only if that list ends with /dev/sde and
        // a line feed. /dev/sdf repeats port 2100001B32A0B0C1, which a later test expects array A
        // to list only once.
        String arrays = new String(Files.readAllBytes(Paths.get("stubs/hca-array.properties")))
            .replace("/dev/sde\n", "/dev/sde /dev/sdf\n") +
            "/dev/sdf.array=" + ARRAY_A + "\n" +
            "/dev/sdf.controller=0000000000000000000000000000000000000002\n" +
            "/dev/sdf.port=fc 2100001B32A0B0C1\n";
        Files.write(config.toPath(), arrays.getBytes());
        s_Trace = File.createTempFile("hca", ".trace");
        s_Trace.deleteOnExit();
        s_Label = InetAddress.getLocalHost().getHostName();

        s_Agent = AgentProcess.agent(config.getPath(), "-ct", "-s", "1", s_Trace.getPath());
        // The wait ends at the first line containing ports=iscsi. The tests read the output
        // without waiting again, so they rely on the other arrays' lines having been printed by
        // then.
        assertTrue(s_Agent.output(), s_Agent.waitFor("ports=iscsi", 60));
    }

    @AfterClass
    public static void stopAgent() throws Exception
    {
        s_Agent.stop();
    }

    private static String registered(String array)
    {
        String output = s_Agent.output();
        int start = output.indexOf("addPendingHost array=" + array);
        assertTrue(output, start >= 0);
        // trim drops a carriage return left by the platform's line separator, so the exact
        // comparisons below still hold.
        return output.substring(start, output.indexOf('\n', start)).trim();
    }

    private static String trace() throws Exception
    {
        // ISO-8859-1 maps every byte to a character, so reading never fails on bytes that are not
        // valid text.
        return new String(Files.readAllBytes(s_Trace.toPath()), "ISO-8859-1");
    }

    @Test
    public void sweepRegistersOnePendingHostPerArray() throws Exception
    {
        String host = " label=" + s_Label + " type=LINUX ports=";
        assertEquals("addPendingHost array=600A0B80003A1B2C0000000051B2D3F4" + host +
            "sas 500605B000A1B2C3", registered("600A0B80003A1B2C0000000051B2D3F4"));
        assertEquals("addPendingHost array=60080E50001F2E3D000000004C5D6E7F" + host +
            "iscsi iqn.1994-05.com.redhat:host1 400001370000",
            registered("60080E50001F2E3D000000004C5D6E7F"));
        // Only the prefix is checked here; the tests below check array A's port list.
        assertTrue(registered(ARRAY_A), registered(ARRAY_A).startsWith("addPendingHost array=" +
            ARRAY_A + host));
        assertTrue(trace().contains("The primary path to storageArray " + ARRAY_A + " is /dev/sdb"));
    }

    @Test
    public void portOfLunRefusingNativeInquiryComesThroughUTM() throws Exception
    {
        assertTrue(trace().contains("Native Inquiry Not implemented, Trying thru UTM protocol"));
        assertTrue(registered(ARRAY_A), registered(ARRAY_A).contains("fc 2101001B32A0B0C1"));
    }

    @Test
    public void secondPathThroughTheSamePortIsRegisteredOnce() throws Exception
    {
        // Two ports, not three: the /dev/sdf path repeats 2100001B32A0B0C1, which must appear only
        // once.
        assertTrue(registered(ARRAY_A),
            registered(ARRAY_A).endsWith("ports=fc 2100001B32A0B0C1,fc 2101001B32A0B0C1"));
        assertTrue(trace().contains("The registered host port and host port candidate match"));
    }

    @Test
    public void eachArrayInquiresThroughItsOwnLun() throws Exception
    {
        // in this process the stand-in array is stubs/array.properties
        HCAArray utmLun = new HCAArray(new UTMDeviceDescriptor("/dev/sdb", 0x400, 256));
        // The second instance is built before the first is queried, so the check fails if building
        // it changes the LUN the first one inquires through.
        new HCAArray(new UTMDeviceDescriptor("/dev/sda", 0x400, 256));
        assertNotNull(utmLun.getSCSIInitiatorPortIdFromArray());
    }

    @Test
    public void lunThatCannotBeOpenedGivesNoPort() throws Exception
    {
        assertNull(new HCAArray(new UTMDeviceDescriptor("/dev/gone", 0x400, 256))
            .getSCSIInitiatorPortIdFromArray());
    }
}
