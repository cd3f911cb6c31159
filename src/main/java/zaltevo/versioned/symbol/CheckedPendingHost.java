/*
 * Reads and writes the result of checking a pending host as a length-prefixed XDR union whose type
 * value picks one of two payloads. The type is encoded first, then only the matched payload for
 * value 1 or the unmatched payload for value 2. Decoding follows the same order and skips to the
 * record's end afterwards, so unknown trailing data or an unhandled type value leaves the stream
 * positioned after the record.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
*
* XDR version of the checked pending host information
*
* <PRE>
* 
* Check pending host results.
*
* struct CheckedPendingHost {
*     required field 1            CheckedPendingHostType type;
*     union switch (CheckedPendingHostType type) {
*         case 1:
*             required field 2            MatchedPendingHost matchedPendingHost;
*         case 2:
*             required field 3            UnmatchedPendingHost unmatchedPendingHost;
*     } CheckedPendingHost;
* };
* </PRE>
*/
public class CheckedPendingHost
    implements XDRType, SYMbolAPIConstants
{
    public CheckedPendingHost() {}
    /**
     * Copies references, so both objects share the same type and payload instances.
     */
    public CheckedPendingHost(CheckedPendingHost _xdrv)
    {
        type = _xdrv.type;
        matchedPendingHost = _xdrv.matchedPendingHost;
        unmatchedPendingHost = _xdrv.unmatchedPendingHost;
    }
    /**
     * Both payload objects are kept at all times, and the setters do not change the type, so
     * callers must set the type to match the payload they fill.
     */
    private CheckedPendingHostType type = new CheckedPendingHostType();
    public CheckedPendingHostType getType() { return type; }
    public void setType(CheckedPendingHostType _xdrv) { type = _xdrv; }
    private MatchedPendingHost matchedPendingHost = new MatchedPendingHost();
    public MatchedPendingHost getMatchedPendingHost()
        { return matchedPendingHost; }
    public void setMatchedPendingHost(MatchedPendingHost _xdrv)
        { matchedPendingHost = _xdrv; }
    private UnmatchedPendingHost unmatchedPendingHost = new UnmatchedPendingHost();
    public UnmatchedPendingHost getUnmatchedPendingHost()
        { return unmatchedPendingHost; }
    public void setUnmatchedPendingHost(UnmatchedPendingHost _xdrv)
        { unmatchedPendingHost = _xdrv; }

    public void xdrEncode (XDROutputStream xdrs)
        throws RPCError
    {
        int xdrv = xdrs.prepareLength();
        type.xdrEncode(xdrs);
        // Any type value other than 1 or 2 writes no payload, leaving the record holding just the
        // type.
        switch (type.getValue())
        {
        case 1:
            matchedPendingHost.xdrEncode(xdrs);
            break;
        case 2:
            unmatchedPendingHost.xdrEncode(xdrs);
            break;
        }
        xdrs.setLength(xdrv);
    }

    public void xdrDecode (XDRInputStream xdrs)
        throws RPCError
    {
        // The end position is taken before reading the type so the skip at the end can account for
        // everything read.
        int xdrv = xdrs.getInt() + xdrs.getPosition();
        type.xdrDecode(xdrs);
        // Only the chosen arm is decoded, and the other payload object keeps whatever it held
        // before.
        switch (type.getValue())
        {
        case 1:
            matchedPendingHost.xdrDecode(xdrs);
            break;
        case 2:
            unmatchedPendingHost.xdrDecode(xdrs);
            break;
        }
        // Skips past any bytes left in the record, including a payload for a type value this
        // switch does not handle.
        xdrs.skip(xdrv - xdrs.getPosition());
    }

}
