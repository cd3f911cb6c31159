/*
 * Identifies a parent as either a controller or an ESM component reference, chosen by the
 * SocParentType value, and serialises it as a length-prefixed tagged union.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class SocParent  implements XDRType,SYMbolAPIConstants{

	public SocParent(){ }
	
	/**
	 * Shares the type and both reference objects with other instead of copying them.
	 */
	public SocParent(SocParent other){
		socParentType = other.socParentType;
		parentController = other.parentController ;
		parentEsm = other.parentEsm ;
	}
	private SocParentType socParentType = new SocParentType();
	public SocParentType getSocParentType() { return socParentType; }
	public void setSocParentType(SocParentType data) { socParentType = data; }
	private ControllerRef parentController = new ControllerRef();
	public ControllerRef getParentController() { return parentController; }
	public void setParentController(ControllerRef data) { parentController = data; }
	private ComponentRef parentEsm = new ComponentRef();
	public ComponentRef getParentEsm() { return parentEsm; }
	public void setParentEsm(ComponentRef data) { parentEsm = data; }

	public void xdrEncode(XDROutputStream _xdr_) throws RPCError{
		int _len_=_xdr_.prepareLength();
    socParentType.xdrEncode(_xdr_);
		// Values other than 1 and 2 have no case and there is no default branch, so only the type
		// is written.
		switch(socParentType.getValue()) {
		case 1:
    	parentController.xdrEncode(_xdr_);
			break;
		case 2:
    	parentEsm.xdrEncode(_xdr_);
			break;
		}
		_xdr_.setLength(_len_);
	}

	public void xdrDecode(XDRInputStream _xdr_) throws RPCError{
		int _len_ = _xdr_.getInt();
		_len_+=_xdr_.getPosition();
    socParentType.xdrDecode(_xdr_);
		switch(socParentType.getValue()) {
		case 1:
    	parentController.xdrDecode(_xdr_);
			break;
		case 2:
    	parentEsm.xdrDecode(_xdr_);
			break;
		}
		// Skipping to the end recorded from the prefix keeps decoding aligned even when the arm is
		// absent or the sender wrote extra bytes.
		_xdr_.skip(_len_-_xdr_.getPosition());
	}
}
