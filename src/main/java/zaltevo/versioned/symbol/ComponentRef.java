package zaltevo.versioned.symbol;

/**
*
* XDR version of the component reference.
*
* <PRE>
*
* SYMbol reference to a component.
* </PRE>
*/
public class ComponentRef extends SYMbolRef
{
    public ComponentRef() {}
    public ComponentRef(ComponentRef _xdrv) { super(_xdrv); }

}
