/*
 * Holds three longs, startTime, currentTime and sampleInterval, written in that fixed order inside
 * a length prefix. Decoding tolerates a shorter body by reading each field only while bytes
 * remain.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class StatisticalTimeData  implements XDRType,SYMbolAPIConstants{

	public StatisticalTimeData(){ }
	
	/**
	 * All three fields are primitives, so the copy is independent of other.
	 */
	public StatisticalTimeData(StatisticalTimeData other){
		startTime = other.startTime ;
		currentTime = other.currentTime ;
		sampleInterval = other.sampleInterval ;
	}
	private long startTime ;
	public long getStartTime() { return startTime; }
	public void setStartTime(long data) { startTime = data; }
	private long currentTime ;
	public long getCurrentTime() { return currentTime; }
	public void setCurrentTime(long data) { currentTime = data; }
	private long sampleInterval ;
	public long getSampleInterval() { return sampleInterval; }
	public void setSampleInterval(long data) { sampleInterval = data; }

	public void xdrEncode(XDROutputStream _xdr_) throws RPCError{
		int _len_=_xdr_.prepareLength();
    _xdr_.putLong(startTime);
    _xdr_.putLong(currentTime);
    _xdr_.putLong(sampleInterval);
		_xdr_.setLength(_len_);
	}

	public void xdrDecode(XDRInputStream _xdr_) throws RPCError{
		// With a length of 16, only startTime and currentTime are read, since each long takes
		// eight bytes, and sampleInterval keeps its prior value; a longer body is skipped past at
		// the end.
		int _len_ = _xdr_.getInt();
		_len_+=_xdr_.getPosition();
		if (_xdr_.getPosition()<_len_ ){  // we haven't got to the end of the struct
    startTime = _xdr_.getLong();
		}
		if (_xdr_.getPosition()<_len_ ){  // we haven't got to the end of the struct
    currentTime = _xdr_.getLong();
		}
		if (_xdr_.getPosition()<_len_ ){  // we haven't got to the end of the struct
    sampleInterval = _xdr_.getLong();
		}
		_xdr_.skip(_len_-_xdr_.getPosition());
	}
}
