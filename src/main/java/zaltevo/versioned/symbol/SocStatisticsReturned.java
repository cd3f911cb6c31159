/*
 * Carries a ReturnCode and, only when its value is 1, the SocStatistics payload. With any other
 * code, the encoded body holds just the return code.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class SocStatisticsReturned  implements XDRType,SYMbolAPIConstants{

	public SocStatisticsReturned(){ }
	
	/**
	 * The copy shares the return code and statistics objects with other.
	 */
	public SocStatisticsReturned(SocStatisticsReturned other){
		returnCode = other.returnCode;
		socStatistics = other.socStatistics ;
	}
	private ReturnCode returnCode = new ReturnCode();
	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode data) { returnCode = data; }
	private SocStatistics socStatistics = new SocStatistics();
	public SocStatistics getSocStatistics() { return socStatistics; }
	public void setSocStatistics(SocStatistics data) { socStatistics = data; }

	public void xdrEncode(XDROutputStream _xdr_) throws RPCError{
		int _len_=_xdr_.prepareLength();
    returnCode.xdrEncode(_xdr_);
		switch(returnCode.getValue()) {
		case 1:
    	socStatistics.xdrEncode(_xdr_);
			break;
		default:
			break;
		}
		_xdr_.setLength(_len_);
	}

	public void xdrDecode(XDRInputStream _xdr_) throws RPCError{
		int _len_ = _xdr_.getInt();
		_len_+=_xdr_.getPosition();
    returnCode.xdrDecode(_xdr_);
		// When the decoded code is not 1, the statistics object is left untouched, so its earlier
		// contents remain and must not be read as a result.
		switch(returnCode.getValue()) {
		case 1:
    	socStatistics.xdrDecode(_xdr_);
			break;
		default:
			break;
		}
		_xdr_.skip(_len_-_xdr_.getPosition());
	}
}
