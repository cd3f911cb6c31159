package zaltevo.versioned.symbol;

/**
*
* XDR version of the drive reference.
*
* <PRE>
*
* SYMbol reference to a drive.
* </PRE>
*/
public class DriveRef extends SYMbolRef
{
    public DriveRef() {}
    public DriveRef(DriveRef _xdrv) { super(_xdrv); }

}
