package zaltevo.versioned.symbol;

/**
*
* XDR version of the host reference.
*
* <PRE>
*
* SYMbol reference to a host.
* </PRE>
*/
public class HostRef extends SYMbolRef
{
    public HostRef() {}
    public HostRef(HostRef _xdrv) { super(_xdrv); }

}
