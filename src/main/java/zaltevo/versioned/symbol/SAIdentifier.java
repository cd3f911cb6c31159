/*
 * Holds an array's world wide name and moves it as a length-prefixed XDR record holding one
 * variable-length opaque field, whose own count gives the size of the name. The name starts as an
 * empty array. Decoding reads it only if the record has bytes for it, then skips any bytes after
 * it, so a record of a longer layout still leaves the stream at the next field.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Identifier of a storage array: its world wide name.
 */
public class SAIdentifier implements XDRType, SYMbolAPIConstants {
    public SAIdentifier() { }
    private byte[] worldWideName = new byte[0];
    public byte[] getWorldWideName() { return worldWideName; }
    public void setWorldWideName(byte[] worldWideName) { this.worldWideName = worldWideName; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        xdr.putVariableOpaque(worldWideName);
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        int sz = xdr.getInt() + xdr.getPosition();
        if (xdr.getPosition() < sz)
           worldWideName = xdr.getVariableOpaque();
        xdr.skip(sz - xdr.getPosition());
    }
}
