/*
 * Pairs an opcode char with a long count in a length-prefixed record.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class OpcodeCounter implements XDRType, SYMbolAPIConstants {
    private char opcode;
    private long count;
    public OpcodeCounter() { }
    public OpcodeCounter(OpcodeCounter b) { opcode = b.opcode; count = b.count; }
    public char getOpcode() { return opcode; }
    public void setOpcode(char opcode) { this.opcode = opcode; }
    public long getCount() { return count; }
    public void setCount(long count) { this.count = count; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        xdr.putChar(opcode);
        xdr.putLong(count);
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        // Each field is read only while the position is still before the record end, so a shorter
        // record leaves the later fields at their prior values; e.g. a record holding only the
        // opcode leaves count unchanged. The final skip passes over any extra trailing bytes.
        int sz = xdr.getInt() + xdr.getPosition();
        if (xdr.getPosition() < sz)
           opcode = xdr.getChar();
        if (xdr.getPosition() < sz)
           count = xdr.getLong();
        xdr.skip(sz - xdr.getPosition());
    }
}
