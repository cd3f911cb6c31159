package zaltevo.versioned.jrpc;

/**
 * The XDR void type: encodes and decodes nothing.
 */
public class XDRvoid implements XDRType
{
    public void xdrEncode(XDROutputStream stream) throws RPCError
    {
    }

    public void xdrDecode(XDRInputStream stream) throws RPCError
    {
    }
}
