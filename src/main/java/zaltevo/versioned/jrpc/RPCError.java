package zaltevo.versioned.jrpc;

/**
 * Error in an RPC message: a malformed XDR stream or a reply that
 * does not carry a successful result.
 */
public class RPCError extends Exception
{
    public RPCError(String message)
    {
        super(message);
    }
}
