package zaltevo.versioned.symbol;

/**
*
* XDR version of the channel port reference.
*
* <PRE>
*
* SYMbol reference to a channel port.
* </PRE>
*/
public class ChannelPortRef extends SYMbolRef
{
    public ChannelPortRef() {}
    public ChannelPortRef(ChannelPortRef _xdrv) { super(_xdrv); }

}
