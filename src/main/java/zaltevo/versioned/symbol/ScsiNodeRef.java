package zaltevo.versioned.symbol;

/**
*
* XDR version of the SCSI node reference.
*
* <PRE>
*
* SYMbol reference to a SCSI node.
* </PRE>
*/
public class ScsiNodeRef extends SYMbolRef
{
    public ScsiNodeRef() {}
    public ScsiNodeRef(ScsiNodeRef _xdrv) { super(_xdrv); }

}
