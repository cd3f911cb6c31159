/*
 * Wraps a single int handle value and serializes it as one bare XDR int.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * A TargetSessionIdentifyingHandle is a unique identifier for a particular
 * connection with an initiator.
 */
public class TargetSessionIdentifyingHandle implements XDRType, SYMbolAPIConstants
{

    
    private int value;
    
    public TargetSessionIdentifyingHandle()
    {
    }

    public TargetSessionIdentifyingHandle(TargetSessionIdentifyingHandle toCopy)
    {
        value = toCopy.value;
    }

    public int getValue() 
    {
        return value;
    }

    public void setValue(int value) 
    {
        this.value = value;
    }
    
    /**
     * No length prefix is written, unlike the length-wrapped structures here, so encoder and
     * decoder must agree on exactly one int; xdrDecode reads it back unconditionally.
     */
    @Override
    public void xdrEncode(XDROutputStream out) throws RPCError
    {
        out.putInt(value);
    }

    @Override
    public void xdrDecode(XDRInputStream in) throws RPCError
    {
        value = in.getInt();
    }
}
