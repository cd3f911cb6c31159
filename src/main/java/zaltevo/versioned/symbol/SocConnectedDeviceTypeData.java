/*
 * Describes a connected device as a tagged union in which the SocConnectedDeviceType value picks
 * at most one of six references to serialise. The encode and decode switches must list the same
 * cases to stay compatible. Both methods wrap the body in a length prefix, so a reader can skip
 * content it does not understand.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class SocConnectedDeviceTypeData  implements XDRType,SYMbolAPIConstants{

	public SocConnectedDeviceTypeData(){ }
	
	/**
	 * Copies references, not objects, so the new instance shares all seven member objects with
	 * other.
	 */
	public SocConnectedDeviceTypeData(SocConnectedDeviceTypeData other){
		type = other.type;
		localController = other.localController ;
		alternateController = other.alternateController ;
		drive = other.drive ;
		esm = other.esm ;
		sfp = other.sfp ;
		physicalLocation = other.physicalLocation ;
	}
	private SocConnectedDeviceType type = new SocConnectedDeviceType();
	public SocConnectedDeviceType getType() { return type; }
	public void setType(SocConnectedDeviceType data) { type = data; }
	private ControllerRef localController = new ControllerRef();
	public ControllerRef getLocalController() { return localController; }
	public void setLocalController(ControllerRef data) { localController = data; }
	private ControllerRef alternateController = new ControllerRef();
	public ControllerRef getAlternateController() { return alternateController; }
	public void setAlternateController(ControllerRef data) { alternateController = data; }
	private DriveRef drive = new DriveRef();
	public DriveRef getDrive() { return drive; }
	public void setDrive(DriveRef data) { drive = data; }
	private ComponentRef esm = new ComponentRef();
	public ComponentRef getEsm() { return esm; }
	public void setEsm(ComponentRef data) { esm = data; }
	private ComponentRef sfp = new ComponentRef();
	public ComponentRef getSfp() { return sfp; }
	public void setSfp(ComponentRef data) { sfp = data; }
	private Location physicalLocation = new Location();
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location data) { physicalLocation = data; }

	public void xdrEncode(XDROutputStream _xdr_) throws RPCError{
		int _len_=_xdr_.prepareLength();
    type.xdrEncode(_xdr_);
		// A type value outside 0 through 5 matches no case, so only the discriminant is encoded.
		switch(type.getValue()) {
		case 0:
    	localController.xdrEncode(_xdr_);
			break;
		case 1:
    	alternateController.xdrEncode(_xdr_);
			break;
		case 2:
    	drive.xdrEncode(_xdr_);
			break;
		case 3:
    	esm.xdrEncode(_xdr_);
			break;
		case 4:
    	sfp.xdrEncode(_xdr_);
			break;
		case 5:
    	physicalLocation.xdrEncode(_xdr_);
			break;
		}
		_xdr_.setLength(_len_);
	}

	public void xdrDecode(XDRInputStream _xdr_) throws RPCError{
		// Adding the current position turns the prefix into an absolute end offset: a length of 20
		// read with the position then at 40 gives an end of 60.
		int _len_ = _xdr_.getInt();
		_len_+=_xdr_.getPosition();
    type.xdrDecode(_xdr_);
		// Only the selected arm is overwritten, and the other five fields keep whatever they held
		// before decoding.
		switch(type.getValue()) {
		case 0:
    	localController.xdrDecode(_xdr_);
			break;
		case 1:
    	alternateController.xdrDecode(_xdr_);
			break;
		case 2:
    	drive.xdrDecode(_xdr_);
			break;
		case 3:
    	esm.xdrDecode(_xdr_);
			break;
		case 4:
    	sfp.xdrDecode(_xdr_);
			break;
		case 5:
    	physicalLocation.xdrDecode(_xdr_);
			break;
		}
		// Jumps to the recorded end so trailing bytes from a longer encoding are consumed and the
		// stream stays aligned for the next value.
		_xdr_.skip(_len_-_xdr_.getPosition());
	}
}
