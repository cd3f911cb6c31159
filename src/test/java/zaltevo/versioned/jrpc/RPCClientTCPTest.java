/*
 * Checks that processReplyMsg throws RPCError for a reply whose xid differs from the expected one
 * (174 against 175) and for one whose accept status is PROC_UNAVAIL.
 */
package zaltevo.versioned.jrpc;

import static org.junit.Assert.fail;

import java.net.InetAddress;

import org.junit.Test;

import zaltevo.versioned.symbol.ReturnCode;

public class RPCClientTCPTest
{
    private static void assertRefused(XDRMessageIOV reply, int xid)
    {
        // 1398361410 equals AgentProcess.SYMBOL_PROGRAM.
        RPCClientTCP client = new RPCClientTCP(InetAddress.getLoopbackAddress(), 1398361410, 1, 2463);
        try
        {
            client.processReplyMsg(reply, xid, new ReturnCode());
            fail("reply accepted");
        }
        catch (RPCError e)
        {
            // refused
        }
    }

    @Test
    public void replyWithWrongXidOrFailedStatusIsAnRPCError() throws Exception
    {
        assertRefused(RPCMessage.buildReply(174, RPCMessage.SUCCESS, new ReturnCode(1)), 175);
        assertRefused(RPCMessage.buildReply(174, RPCMessage.PROC_UNAVAIL, null), 174);
    }
}
