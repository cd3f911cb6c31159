package zaltevo.versioned.symbol;

/**
*
* XDR version of the interface reference.
*
* <PRE>
*
* SYMbol reference to an I/O interface.
* </PRE>
*/
public class InterfaceRef extends SYMbolRef
{
    public InterfaceRef() {}
    public InterfaceRef(InterfaceRef _xdrv) { super(_xdrv); }

}
