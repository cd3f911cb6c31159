/*
 * Holds a statistics stream kind as a plain int, with the constants 0 through 5 as its defined
 * values, and encodes it as a bare XDR int.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class StatStreamType  implements XDRType,SYMbolAPIConstants{
	public static final int STAT_STREAM_ACPU0 =  0;
	public static final int STAT_STREAM_ACPU1 =  1;
	public static final int STAT_STREAM_CIQR =  2;
	public static final int STAT_STREAM_DIQR =  3;
	public static final int STAT_STREAM_DIRT =  4;
	public static final int STAT_STREAM_HIRT =  5;

	public StatStreamType(){ }
	
	public StatStreamType(StatStreamType other){
		value = other.value ;
	}
	/**
	 * No range check is made, so values outside the declared constants are stored and encoded as
	 * given.
	 */
	public StatStreamType(int value){
		this.value = value;
	}
	private int value ;
	public int getValue() { return value; }
	public void setValue(int data) { value = data; }

	public void xdrEncode(XDROutputStream _xdr_) throws RPCError{
		_xdr_.putInt(value);
	}
	public void xdrDecode(XDRInputStream _xdr_) throws RPCError{
		value = _xdr_.getInt();
	}
}
