package zaltevo.versioned.jrpc;

import zaltevo.trace.Trace;

/**
 * Trace helpers for RPC messages.
 */
public class RPCDebug
{
    /**
     * Traces the bytes of a message under the given component.
     */
    public static void dumpIOV(int component, XDRMessageIOV message)
    {
        Trace.printBuffer(component, "RPC message, " + message.getMessageSize() +
            " bytes", message.getBytes());
    }
}
