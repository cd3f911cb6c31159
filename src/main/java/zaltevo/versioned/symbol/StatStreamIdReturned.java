/*
 * Returns a statistics stream identifier with a ReturnCode. The StatStreamId is written and read
 * only when the code value is 1, and the body is length-prefixed.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class StatStreamIdReturned  implements XDRType,SYMbolAPIConstants{

	public StatStreamIdReturned(){ }
	
	/**
	 * The copy shares the return code and stream id objects with other.
	 */
	public StatStreamIdReturned(StatStreamIdReturned other){
		returnCode = other.returnCode;
		streamId = other.streamId ;
	}
	private ReturnCode returnCode = new ReturnCode();
	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode data) { returnCode = data; }
	private StatStreamId streamId = new StatStreamId();
	public StatStreamId getStreamId() { return streamId; }
	public void setStreamId(StatStreamId data) { streamId = data; }

	public void xdrEncode(XDROutputStream _xdr_) throws RPCError{
		int _len_=_xdr_.prepareLength();
    returnCode.xdrEncode(_xdr_);
		switch(returnCode.getValue()) {
		case 1:
    	streamId.xdrEncode(_xdr_);
			break;
		default:
			break;
		}
		_xdr_.setLength(_len_);
	}

	public void xdrDecode(XDRInputStream _xdr_) throws RPCError{
		// A length of 8 read at position 24 marks the end at 32, and the final skip then consumes
		// whatever the chosen arm left unread.
		int _len_ = _xdr_.getInt();
		_len_+=_xdr_.getPosition();
    returnCode.xdrDecode(_xdr_);
		switch(returnCode.getValue()) {
		case 1:
    	streamId.xdrDecode(_xdr_);
			break;
		default:
			break;
		}
		_xdr_.skip(_len_-_xdr_.getPosition());
	}
}
