/*
 * Wraps a single int stream identifier that encodes as one bare XDR int, without the length prefix
 * the surrounding structs use, so its wire size is a fixed four bytes.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class StatStreamId  implements XDRType,SYMbolAPIConstants{

	public StatStreamId(){ }
	
	public StatStreamId(StatStreamId other){
		value = other.value ;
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
