/*
 * Identifies an iSCSI initiator port by its node name and session id, carried as one
 * length-prefixed XDR record. Encode writes the two nested values in a fixed order under a length
 * header. Decode reads them back in that same order and stops at the record's end, so a shorter
 * record leaves the later field untouched.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class IscsiInitiatorPortId implements XDRType, SYMbolAPIConstants
{
	public IscsiInitiatorPortId()
	{
	}

	public IscsiInitiatorPortId(IscsiInitiatorPortId other)
	{
		// Shares the nested name and session objects with the source rather than building new
		// ones, so a change made through either instance's getters shows in both.
		initiatorNodeName = other.initiatorNodeName;
		initiatorSessionId = other.initiatorSessionId;
	}

	private IscsiName initiatorNodeName = new IscsiName();

	public IscsiName getInitiatorNodeName()
	{
		return initiatorNodeName;
	}

	public void setInitiatorNodeName(IscsiName initiatorNodeName)
	{
		this.initiatorNodeName = initiatorNodeName;
	}

	private IscsiSessionId initiatorSessionId = new IscsiSessionId();

	public IscsiSessionId getInitiatorSessionId()
	{
		return initiatorSessionId;
	}

	public void setInitiatorSessionId(IscsiSessionId initiatorSessionId)
	{
		this.initiatorSessionId = initiatorSessionId;
	}

	@Override
	public void xdrEncode(XDROutputStream out) throws RPCError
	{
		final int start = out.prepareLength();
		initiatorNodeName.xdrEncode(out);
		initiatorSessionId.xdrEncode(out);
		out.setLength(start);
	}

	@Override
	public void xdrDecode(XDRInputStream in) throws RPCError
	{
		// Length-prefixed record: fields beyond the encoded length keep their values, unknown trailing data is skipped.
		final int len = in.getInt();
		final int endPos = in.getPosition() + len;
		do
		{
			if (in.getPosition() >= endPos)
				break;
			initiatorNodeName.xdrDecode(in);
			// If the record ended right after the node name, the existing session id is kept as it
			// was before the call.
			if (in.getPosition() >= endPos)
				break;
			initiatorSessionId.xdrDecode(in);
		}
		while (false);
		in.skip(endPos - in.getPosition());
	}

};
