/*
 * Pairs a SocCommand discriminant with a ControllerRef that goes on the wire only when the command
 * value is 1, so the controller acts as an optional arm of a tagged union.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class SocCommandDescriptor  implements XDRType,SYMbolAPIConstants{

	public SocCommandDescriptor(){ }
	
	/**
	 * Shares the other instance's command and controller objects rather than cloning them, so a
	 * later change through either descriptor shows in both.
	 */
	public SocCommandDescriptor(SocCommandDescriptor other){
		command = other.command;
		localController = other.localController ;
	}
	private SocCommand command = new SocCommand();
	public SocCommand getCommand() { return command; }
	public void setCommand(SocCommand data) { command = data; }
	private ControllerRef localController = new ControllerRef();
	public ControllerRef getLocalController() { return localController; }
	public void setLocalController(ControllerRef data) { localController = data; }

	public void xdrEncode(XDROutputStream _xdr_) throws RPCError{
		int _len_=_xdr_.prepareLength();
    command.xdrEncode(_xdr_);
		// Any command value other than 1 writes nothing after the discriminant.
		switch(command.getValue()) {
		case 1:
    	localController.xdrEncode(_xdr_);
			break;
		default:
			break;
		}
		_xdr_.setLength(_len_);
	}

	public void xdrDecode(XDRInputStream _xdr_) throws RPCError{
		int _len_ = _xdr_.getInt();
		_len_+=_xdr_.getPosition();
    command.xdrDecode(_xdr_);
		switch(command.getValue()) {
		case 1:
    	localController.xdrDecode(_xdr_);
			break;
		default:
			break;
		}
		_xdr_.skip(_len_-_xdr_.getPosition());
	}
}
