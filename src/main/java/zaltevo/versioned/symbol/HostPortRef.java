package zaltevo.versioned.symbol;

/**
*
* XDR version of the host port reference.
*
* <PRE>
*
* SYMbol reference to a host port.
* </PRE>
*/
public class HostPortRef extends SYMbolRef
{
    public HostPortRef() {}
    public HostPortRef(HostPortRef _xdrv) { super(_xdrv); }

}
