package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Record of an IPv4 or IPv6 address.  None of its fields is used here, so it is
 * written empty and whatever it holds is skipped when read.
 */
public class IpVxAddress implements XDRType, SYMbolAPIConstants
{
    public IpVxAddress() {}

    public void xdrEncode(XDROutputStream xdr) throws RPCError
    {
        int sz = xdr.prepareLength();
        xdr.setLength(sz);
    }

    public void xdrDecode(XDRInputStream xdr) throws RPCError
    {
        int sz = xdr.getInt() + xdr.getPosition();
        xdr.skip(sz - xdr.getPosition());
    }
}
