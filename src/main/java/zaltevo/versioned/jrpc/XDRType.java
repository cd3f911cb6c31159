package zaltevo.versioned.jrpc;

/**
 * A type that can be encoded to and decoded from XDR (RFC 4506).
 */
public interface XDRType
{
    public void xdrEncode(XDROutputStream stream) throws RPCError;

    public void xdrDecode(XDRInputStream stream) throws RPCError;
}
