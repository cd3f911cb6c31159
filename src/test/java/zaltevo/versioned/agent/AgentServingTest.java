/*
 * Starts one agent process on stubs/array.properties before all tests and drives it over port 2463
 * as a SYMbol client would: discovery, an addPendingHost call carrying a controller credential,
 * two error statuses, and a null call over UDP. All tests share that one process and its growing
 * output, so a line printed during one test is still there for later waits. The agent is stopped
 * once, after the last test.
 */
package zaltevo.versioned.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zaltevo.versioned.jrpc.RPCMessage;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.IOInterfaceType;
import zaltevo.versioned.symbol.PendingHost;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SCSIInitiatorPortId;
import zaltevo.versioned.symbol.UserAssignedLabel;

/**
 * One agent on the default stand-in array, serving SYMbol clients.
 */
public class AgentServingTest
{
    private static final String ARRAY_WWN = "600A0B800029ECE60000000049A5C1E0";

    private static AgentProcess s_Agent;

    @BeforeClass
    public static void startAgent() throws Exception
    {
        s_Agent = AgentProcess.agent("stubs/array.properties");
        assertTrue(s_Agent.output(), s_Agent.waitFor("SMagent is running.", 30));
    }

    @AfterClass
    public static void stopAgent() throws Exception
    {
        s_Agent.stop();
    }

    /**
     * Returns the credential body naming controller <code>number</code> of the array.
     */
    private static byte[] controller(int number) throws Exception
    {
        ControllerDescriptor descriptor = new ControllerDescriptor();
        // Only the last byte, index 19, of the ref token is set. So controller(1) names the ref
        // that discovery reports with token[19] equal to 1.
        descriptor.getControllerRef().getRefToken()[19] = (byte)number;
        // The WWN's first byte is 0x60, so toByteArray gives exactly 16 bytes. A first byte of
        // 0x80 or more would gain a leading zero sign byte, and leading zero bytes would be
        // dropped, which would change the length.
        descriptor.getSaId().setWorldWideName(new java.math.BigInteger(ARRAY_WWN, 16).toByteArray());
        XDROutputStream out = new XDROutputStream();
        descriptor.xdrEncode(out);
        return out.getMessage().getBytes();
    }

    @Test
    public void discoveryReturnsBothControllersFromTheAgent() throws Exception
    {
        DiscoveryResponse response = new DiscoveryResponse();
        assertEquals(RPCMessage.SUCCESS, AgentProcess.call(1, null, new XDRvoid(), response));
        assertTrue(response.getResponseFromAgent());
        assertEquals(2, response.getControllers().length);
        assertEquals(1, response.getControllers()[0].getThisController().getRefToken()[19]);
        assertEquals(2, response.getControllers()[1].getThisController().getRefToken()[19]);
        assertArrayEquals(InetAddress.getLocalHost().getAddress(), response.getAgentId());
    }

    @Test
    public void addPendingHostIsForwardedToTheNamedController() throws Exception
    {
        PendingHost host = new PendingHost();
        UserAssignedLabel label = new UserAssignedLabel();
        label.setValue("client-host".getBytes());
        host.setHostLabel(label);
        host.setHostType("LINUX");
        SCSIInitiatorPortId port = new SCSIInitiatorPortId();
        port.setIoInterfaceType(new IOInterfaceType(2));
        port.setPortName(new byte[] { 0x21, 0, 0, 0x1B, 0x32, 0x0A, 0x0B, 0x0C });
        host.setHostPortId(new SCSIInitiatorPortId[] { port });

        ReturnCode returnCode = new ReturnCode();
        assertEquals(RPCMessage.SUCCESS, AgentProcess.call(179, controller(1), host, returnCode));
        assertEquals(1, returnCode.getValue());
        // The line reaches the output from the agent's standard error through a reader thread, so
        // it is polled for up to 10 seconds instead of being checked at once.
        assertTrue(s_Agent.output(), s_Agent.waitFor("addPendingHost array=" + ARRAY_WWN +
            " label=client-host type=LINUX ports=fc 2100001B320A0B0C", 10));
    }

    @Test
    public void unknownProcedureGetsProcUnavailFromTheArray() throws Exception
    {
        assertEquals(RPCMessage.PROC_UNAVAIL,
            AgentProcess.call(9999, controller(2), new XDRvoid(), new XDRvoid()));
    }

    @Test
    public void callNamingAnUnknownControllerGetsSystemErrorFromTheAgent() throws Exception
    {
        // Controller 9 is neither of the controllers discovery reports (1 and 2).
        assertEquals(RPCMessage.SYSTEM_ERR,
            AgentProcess.call(179, controller(9), new PendingHost(), new ReturnCode()));
    }

    @Test
    public void udpNullCallIsAnswered() throws Exception
    {
        try (DatagramSocket socket = new DatagramSocket())
        {
            // Without a timeout, a lost datagram would block receive forever. With it, receive
            // throws after 10 seconds and the test fails.
            socket.setSoTimeout(10000);
            byte[] call = RPCMessage.buildCall(42, AgentProcess.SYMBOL_PROGRAM, 1, 0, null,
                new XDRvoid()).getBytes();
            socket.send(new DatagramPacket(call, call.length, InetAddress.getLoopbackAddress(), 2463));
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            socket.receive(packet);
            XDRMessageIOV reply = new XDRMessageIOV();
            reply.addLastBuffer(packet.getData(), packet.getLength());
            // readReply gets xid 42 and a void result, and the test passes when it returns without
            // throwing.
            RPCMessage.readReply(reply, 42, new XDRvoid());
        }
    }
}
