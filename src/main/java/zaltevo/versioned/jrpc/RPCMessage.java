package zaltevo.versioned.jrpc;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ONC RPC version 2 messages (RFC 5531): call and reply headers, and
 * the record marking used over TCP.  An instance holds the header of a
 * call that was read.
 */
public class RPCMessage
{
    public static final int CALL = 0;
    public static final int REPLY = 1;
    public static final int RPC_VERSION = 2;
    public static final int MSG_ACCEPTED = 0;
    public static final int AUTH_NONE = 0;

    /** Accept status of a reply. */
    public static final int SUCCESS = 0;
    public static final int PROC_UNAVAIL = 3;
    public static final int SYSTEM_ERR = 5;

    private static final int LAST_FRAGMENT = 0x80000000;

    private int    m_Xid;
    private int    m_Program;
    private int    m_Procedure;
    private byte[] m_Credential;

    public int getXid() { return m_Xid; }
    public int getProgram() { return m_Program; }
    public int getProcedure() { return m_Procedure; }

    /**
     * Returns the body of the call's credential.
     */
    public byte[] getCredential() { return m_Credential; }

    /**
     * Builds a call whose credential body is <code>credential</code>
     * (none when null).
     */
    public static XDRMessageIOV buildCall(int xid, int program, int version,
        int procedure, byte[] credential, XDRType argument) throws RPCError
    {
        XDROutputStream out = new XDROutputStream();
        out.putInt(xid);
        out.putInt(CALL);
        out.putInt(RPC_VERSION);
        out.putInt(program);
        out.putInt(version);
        out.putInt(procedure);
        out.putInt(AUTH_NONE);
        out.putVariableOpaque(credential);
        out.putInt(AUTH_NONE);
        out.putVariableOpaque(null);
        argument.xdrEncode(out);
        return out.getMessage();
    }

    /**
     * Reads the header of a call, leaving the stream at its arguments.
     */
    public static RPCMessage readCall(XDRInputStream in) throws RPCError
    {
        RPCMessage call = new RPCMessage();
        call.m_Xid = in.getInt();
        if (in.getInt() != CALL)
            throw new RPCError("RPC: message is not a call");
        if (in.getInt() != RPC_VERSION)
            throw new RPCError("RPC: version is not " + RPC_VERSION);
        call.m_Program = in.getInt();
        in.getInt();
        call.m_Procedure = in.getInt();
        in.getInt();
        call.m_Credential = in.getVariableOpaque();
        in.getInt();
        in.getVariableOpaque();
        return call;
    }

    /**
     * Builds an accepted reply; the result is written only on SUCCESS.
     */
    public static XDRMessageIOV buildReply(int xid, int acceptStatus, XDRType result)
        throws RPCError
    {
        XDROutputStream out = new XDROutputStream();
        out.putInt(xid);
        out.putInt(REPLY);
        out.putInt(MSG_ACCEPTED);
        out.putInt(AUTH_NONE);
        out.putVariableOpaque(null);
        out.putInt(acceptStatus);
        if (acceptStatus == SUCCESS)
            result.xdrEncode(out);
        return out.getMessage();
    }

    /**
     * Checks that <code>reply</code> answers call <code>xid</code> with
     * SUCCESS and decodes its result.
     */
    public static void readReply(XDRMessageIOV reply, int xid, XDRType result)
        throws RPCError
    {
        XDRInputStream in = new XDRInputStream(reply.getBytes());
        int status = readReplyStatus(in, xid);
        if (status != SUCCESS)
            throw new RPCError("RPC: call failed, accept status " + status);
        result.xdrDecode(in);
    }

    /**
     * Reads the header of an accepted reply to call <code>xid</code> and
     * returns its accept status, leaving the stream at the result.
     */
    public static int readReplyStatus(XDRInputStream in, int xid) throws RPCError
    {
        int replyXid = in.getInt();
        if (replyXid != xid)
            throw new RPCError("RPC: reply xid " + replyXid + " does not match call xid " + xid);
        if (in.getInt() != REPLY)
            throw new RPCError("RPC: message is not a reply");
        if (in.getInt() != MSG_ACCEPTED)
            throw new RPCError("RPC: call was denied");
        in.getInt();
        in.getVariableOpaque();
        return in.getInt();
    }

    /**
     * Reads one record-marked message; returns null at the end of the stream.
     */
    public static byte[] readRecord(InputStream stream) throws IOException
    {
        DataInputStream in = new DataInputStream(stream);
        byte[] message = new byte[0];
        int mark;
        do
        {
            try
            {
                mark = in.readInt();
            }
            catch (EOFException e)
            {
                if (message.length == 0)
                    return null;
                throw e;
            }
            int offset = message.length;
            message = java.util.Arrays.copyOf(message, offset + (mark & ~LAST_FRAGMENT));
            in.readFully(message, offset, message.length - offset);
        } while ((mark & LAST_FRAGMENT) == 0);
        return message;
    }

    /**
     * Writes a message as one record of one fragment.
     */
    public static void writeRecord(OutputStream out, XDRMessageIOV message)
        throws IOException
    {
        byte[] data = message.getBytes();
        int mark = LAST_FRAGMENT | data.length;
        out.write(new byte[] { (byte)(mark >>> 24), (byte)(mark >>> 16),
            (byte)(mark >>> 8), (byte)mark });
        out.write(data);
        out.flush();
    }
}
