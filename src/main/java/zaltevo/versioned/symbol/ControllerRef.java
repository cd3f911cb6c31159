package zaltevo.versioned.symbol;

/**
*
* XDR version of the controller reference.
*
* <PRE>
*
* SYMbol reference to a controller.
* </PRE>
*/
public class ControllerRef extends SYMbolRef
{
    public ControllerRef() {}
    public ControllerRef(ControllerRef _xdrv) { super(_xdrv); }

}
