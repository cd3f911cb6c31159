/*
 * Serializes a registrant in a fixed order inside a length-prefixed record: an ITNexus, an 8-byte
 * fixed opaque registration key, then a variable-length opaque host label. Decoding mirrors that
 * order and reads each field only while bytes remain before the record end.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class PRegistrant implements XDRType, SYMbolAPIConstants {
    public PRegistrant() { }
    /**
     * The nexus object and both byte arrays are shared with b, so changing an array's contents
     * affects both.
     */
    public PRegistrant(PRegistrant b) {
        itNexus = b.itNexus;
        registrationKey = b.registrationKey;
        hostLabel = b.hostLabel;
    }
    private ITNexus itNexus = new ITNexus();
    public ITNexus getItNexus() { return itNexus; }
    public void setItNexus(ITNexus itNexus) { this.itNexus = itNexus; }

    private byte[] registrationKey;
    public byte[] getRegistrationKey() { return registrationKey; }
    public void setRegistrationKey(byte[] registrationKey) { this.registrationKey = registrationKey; }

    private byte[] hostLabel;
    public byte[] getHostLabel() { return hostLabel; }
    public void setHostLabel(byte[] hostLabel) { this.hostLabel = hostLabel; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        itNexus.xdrEncode(xdr);
        // The fixed form carries no length word, so the decoder depends on using the same size 8.
        xdr.putFixedOpaque(registrationKey, 8);
        xdr.putVariableOpaque(hostLabel);
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        int sz = xdr.getInt() + xdr.getPosition();
        if (xdr.getPosition() < sz)
           itNexus.xdrDecode(xdr);
        if (xdr.getPosition() < sz)
           registrationKey = xdr.getFixedOpaque(8);
        if (xdr.getPosition() < sz)
           hostLabel = xdr.getVariableOpaque();
        xdr.skip(sz - xdr.getPosition());
    }
}
