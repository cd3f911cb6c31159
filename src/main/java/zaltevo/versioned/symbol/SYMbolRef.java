/*
 * Represents a reference to an object of the array as a 20-byte opaque token, 20 zero bytes until
 * set, moved on the wire as exactly 20 bytes with no length word; the typed references such as
 * ControllerRef and DriveRef add nothing to it.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * SYMbol reference to an object of the storage array: an opaque token
 * of 20 bytes.
 */
public class SYMbolRef implements XDRType, SYMbolAPIConstants
{
    public static final int REF_TOKEN_LENGTH = 20;

    public SYMbolRef() {}
    /**
     * The copy shares the source's token array rather than copying its bytes, so a change to the
     * bytes of one shows in both.
     */
    public SYMbolRef(SYMbolRef _xdrv) { refToken = _xdrv.refToken; }

    private byte[] refToken = new byte[REF_TOKEN_LENGTH];
    public byte[] getRefToken() { return refToken; }
    public void setRefToken(byte[] _xdrv) { refToken = _xdrv; }

    public void xdrEncode(XDROutputStream xdrs) throws RPCError
    {
        xdrs.putFixedOpaque(refToken, REF_TOKEN_LENGTH);
    }

    public void xdrDecode(XDRInputStream xdrs) throws RPCError
    {
        refToken = xdrs.getFixedOpaque(REF_TOKEN_LENGTH);
    }
}
