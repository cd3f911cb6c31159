// Stand-in for the storage arrays behind the host's disks (see the class comment).
package standin;

import zaltevo.versioned.agent.UTMDevice;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.RPCMessage;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.Convert;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.PendingHost;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SCSIInitiatorPortId;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the disks of this host and the storage arrays behind
 * them, called by the stand-in SMagent library (stubs/native/SMagent.c).
 *
 * The disks are read from a properties file named by the system property
 * smagent.array (default stubs/array.properties):
 * <pre>
 * host.type=LNXCL                          host type reported to the HCA
 * devices=/dev/sda /dev/sdb                device candidates, in order
 * /dev/sdb.array=600A0B80...               a UTM LUN: its array's WWN (hex),
 * /dev/sdb.controller=0000...01            its controller's 20-byte ref (hex),
 * /dev/sdb.port=fc 2100001B32A0B0C1        the host port it is seen through:
 *               sas 500605B000A1B2C3         fc WWPN, sas address, or
 *               iscsi iqn.x:host 400001370000  iscsi name and session id
 * /dev/sdb.inquiry=refused                 native inquiry not implemented
 * </pre>
 * A device without an array is a plain disk, all zeros.  A UTM LUN
 * answers the UTM protocol: RPC procedures 0, 1 (discovery) and 179
 * (addPendingHost, printed to standard error), and the SCSI inquiry of
 * the EDID page, natively or as a UTM pass-through.
 */
public class StorageArray
{
    private static final int BLOCK = 512;
    private static final int SIGNATURE_LBA = 512;
    private static final int TOKEN_ACCESS_LBA = 0x400;
    private static final int FIRST_TOKEN = 0x1000;
    private static final int MAX_IO_BLOCKS = 256;
    private static final int RESPONSE_DATA = 0x34;
    private static final int EDID_PAGE = 0xC8;
    private static final int EDID_LENGTH = 255;

    private static Properties m_Config;
    private static String[] m_Devices;
    private static int m_NextToken = FIRST_TOKEN;

    /** The token last issued to each thread. */
    private static Map m_Tokens = new HashMap();

    /** The transaction in progress at each token. */
    private static Map m_Transactions = new HashMap();

    private static PrintStream m_Stderr = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

    /** A request written at a token and the data of its response. */
    private static class Transaction
    {
        int hostTag;
        byte[] data;
        int sent = -1;
    }

    private static synchronized void load()
    {
        if (m_Config != null)
            return;
        m_Config = new Properties();
        try (InputStream in = new FileInputStream(
            System.getProperty("smagent.array", "stubs/array.properties")))
        {
            m_Config.load(in);
        }
        catch (IOException e)
        {
            m_Stderr.println("stand-in array: no configuration: " + e.getMessage());
        }
        m_Devices = m_Config.getProperty("devices", "").trim().split("\\s+");
        if (m_Devices.length == 1 && m_Devices[0].isEmpty())
            m_Devices = new String[0];
    }

    private static String lun(int handle, String key)
    {
        return m_Config.getProperty(m_Devices[handle - 1] + "." + key);
    }

    private static boolean isUTM(int handle)
    {
        return lun(handle, "array") != null;
    }

    public static String[] getAllUTMDeviceCandidates()
    {
        load();
        return m_Devices.clone();
    }

    public static synchronized String[] getAllDiskDevices()
    {
        load();
        return Arrays.stream(m_Devices).filter(d -> m_Config.getProperty(d + ".array") == null)
            .toArray(String[]::new);
    }

    public static synchronized String getOSNameForLUN(int lun, String wwn, String host)
    {
        load();
        if (lun < 0 || lun >= m_Devices.length || !isUTM(lun + 1))
            return null;
        return lun(lun + 1, "array").equalsIgnoreCase(wwn) ? m_Devices[lun] : null;
    }

    public static synchronized int open(String name) throws IOException
    {
        load();
        int index = Arrays.asList(m_Devices).indexOf(name);
        if (index < 0)
            throw new IOException("no such device: " + name);
        return index + 1;
    }

    public static void close(int handle)
    {
    }

    public static String getHostName()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static synchronized String getHostType()
    {
        load();
        return m_Config.getProperty("host.type");
    }

    public static synchronized void inquiry(int handle, byte[] cdb, byte[] data, int fromHost)
        throws IOException, NoSuchAlgorithmException
    {
        if ("refused".equals(lun(handle, "inquiry")))
            throw new NoSuchAlgorithmException("native inquiry is not implemented");
        byte[] page = inquiryData(handle, cdb);
        System.arraycopy(page, 0, data, 0, Math.min(page.length, data.length));
    }

    public static synchronized void read(int handle, long sector, byte[] buffer, int count)
        throws IOException
    {
        // A device that is not a UTM LUN reads as all zeros here, unlike a real disk, which
        // returns the data stored on it.
        Arrays.fill(buffer, 0, count * BLOCK, (byte)0);
        if (!isUTM(handle))
            return;
        if (sector == SIGNATURE_LBA)
        {
            UTMDevice.setAsciiBytes("Universal Transport Mechanism LUN", buffer, 0x34);
            UTMDevice.intTo4Bytes(TOKEN_ACCESS_LBA, buffer, 0x5D);
            UTMDevice.intTo4Bytes(MAX_IO_BLOCKS, buffer, 0x61);
        }
        else if (sector == TOKEN_ACCESS_LBA)
        {
            Integer token = (Integer)m_Tokens.get(Thread.currentThread());
            if (token != null)
            {
                UTMDevice.intTo4Bytes(2, buffer, 0x28);
                UTMDevice.intTo4Bytes(token.intValue(), buffer, 0x34);
            }
        }
        else
        {
            Transaction t = (Transaction)m_Transactions.get(Integer.valueOf((int)sector));
            if (t == null)
                throw new IOException("no UTM transaction at LBA " + sector);
            if (t.sent < 0)
            {
                UTMDevice.intTo4Bytes(t.hostTag, buffer, 0x20);
                UTMDevice.intTo4Bytes(t.data.length, buffer, 0x30);
                t.sent = Math.min(t.data.length, BLOCK - RESPONSE_DATA);
                System.arraycopy(t.data, 0, buffer, RESPONSE_DATA, t.sent);
            }
            else
            {
                int n = Math.min(t.data.length - t.sent, count * BLOCK);
                System.arraycopy(t.data, t.sent, buffer, 0, n);
                t.sent += n;
            }
            if (t.sent >= t.data.length)
                m_Transactions.remove(Integer.valueOf((int)sector));
        }
    }

    public static synchronized void write(int handle, long sector, byte[] buffer, int count)
        throws IOException
    {
        // Writes to a device that is not a UTM LUN are dropped here, whereas a real disk stores
        // them for later reads.
        if (!isUTM(handle))
            return;
        if (sector == TOKEN_ACCESS_LBA)
        {
            if (UTMDevice.bytesToInt(buffer, 0x80) == 1 && new String(buffer, 0xB8, 19,
                StandardCharsets.US_ASCII).equals("Get UTM Token Value"))
            {
                m_Tokens.put(Thread.currentThread(), Integer.valueOf(m_NextToken));
                m_NextToken = m_NextToken == 0xFFFF ? FIRST_TOKEN : m_NextToken + 1;
            }
            return;
        }
        if (!Integer.valueOf((int)sector).equals(m_Tokens.remove(Thread.currentThread())))
            throw new IOException("LBA " + sector + " is no token of this thread");
        Transaction t = new Transaction();
        t.hostTag = UTMDevice.bytesToInt(buffer, 0xA0);
        int length = ((buffer[0x84] & 0xFF) << 8) | (buffer[0x85] & 0xFF);
        try
        {
            t.data = length == 0 ? inquiryData(handle, Arrays.copyOfRange(buffer, 0xA8, 0xAE))
                : serve(handle, Arrays.copyOfRange(buffer, 0xB8, 0xB8 + length));
        }
        catch (RPCError e)
        {
            throw new IOException("bad RPC call: " + e.getMessage());
        }
        m_Transactions.put(Integer.valueOf((int)sector), t);
    }

    /**
     * Answers an RPC call to the controller behind the LUN.
     */
    private static byte[] serve(int handle, byte[] message) throws RPCError
    {
        XDRInputStream in = new XDRInputStream(message);
        RPCMessage call = RPCMessage.readCall(in);
        XDRType result = new XDRvoid();
        int status = RPCMessage.SUCCESS;
        switch (call.getProcedure())
        {
        case 0:
            break;
        case 1:
            AccessibleController controller = new AccessibleController();
            controller.getThisController().setRefToken(hex(lun(handle, "controller")));
            controller.getSaId().setWorldWideName(hex(lun(handle, "array")));
            DiscoveryResponse response = new DiscoveryResponse();
            response.setControllers(new AccessibleController[] { controller });
            result = response;
            break;
        case 179:
            PendingHost host = new PendingHost();
            host.xdrDecode(in);
            m_Stderr.println("addPendingHost array=" + lun(handle, "array") + " " + describe(host));
            result = new ReturnCode(1);
            break;
        default:
            status = RPCMessage.PROC_UNAVAIL;
        }
        XDRMessageIOV reply = RPCMessage.buildReply(call.getXid(), status, result);
        return reply.getBytes();
    }

    /**
     * Returns a pending host as "label=... type=... ports=...".
     */
    private static String describe(PendingHost host)
    {
        StringBuffer text = new StringBuffer("label=" +
            new String(host.getHostLabel().getValue(), StandardCharsets.UTF_8) +
            " type=" + host.getHostType() + " ports=");
        SCSIInitiatorPortId[] ports = host.getHostPortId();
        for (int i = 0; i < ports.length; i++)
        {
            if (i > 0)
                text.append(',');
            switch (ports[i].getIoInterfaceType().getValue())
            {
            case 2:
                text.append("fc " + Convert.toHexNoSpaces(ports[i].getPortName()));
                break;
            case 4:
                text.append("sas " + Convert.toHexNoSpaces(ports[i].getSasPortName().getValue()));
                break;
            case 5:
                text.append("iscsi " + new String(ports[i].getIscsiPortName()
                    .getInitiatorNodeName().getValue(), StandardCharsets.UTF_8) + " " +
                    Convert.toHexNoSpaces(ports[i].getIscsiPortName().getInitiatorSessionId().getValue()));
                break;
            default:
                text.append("type " + ports[i].getIoInterfaceType().getValue());
            }
        }
        return text.toString();
    }

    /**
     * Returns the data of a SCSI inquiry: the EDID page, or nothing for
     * any other inquiry.
     */
    private static byte[] inquiryData(int handle, byte[] cdb)
    {
        // Only an EVPD inquiry of page 0xC8 gets data here. Every other inquiry gets none,
        // including the standard inquiry that a real SCSI device must answer.
        if (cdb[0] != 0x12 || (cdb[1] & 1) == 0 || (cdb[2] & 0xFF) != EDID_PAGE)
            return new byte[0];
        byte[] page = new byte[EDID_LENGTH];
        page[1] = (byte)EDID_PAGE;
        page[3] = (byte)(EDID_LENGTH - 4);
        page[10] = 1;
        byte[] wwn = hex(lun(handle, "array"));
        page[89] = (byte)wwn.length;
        put(page, 90, wwn);
        String[] port = lun(handle, "port").trim().split("\\s+");
        if (port[0].equals("fc"))
        {
            page[175] = 0;
            put(page, 183, hex(port[1]));
        }
        else if (port[0].equals("sas"))
        {
            page[175] = 6;
            put(page, 179, hex(port[1]));
        }
        else
        {
            byte[] id = (port[1] + ",i,0x" + port[2]).getBytes(StandardCharsets.US_ASCII);
            page[175] = 5;
            page[177] = (byte)(id.length >> 8);
            page[178] = (byte)id.length;
            put(page, 179, id);
        }
        return page;
    }

    private static byte[] hex(String text)
    {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte)Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    private static void put(byte[] buffer, int offset, byte[] bytes)
    {
        System.arraycopy(bytes, 0, buffer, offset, bytes.length);
    }
}
