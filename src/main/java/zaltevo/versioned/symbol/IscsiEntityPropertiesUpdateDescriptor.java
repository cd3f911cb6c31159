/*
 * Wraps one IscsiEntityChangeableProperties value in a length-prefixed XDR record. xdrEncode
 * writes the nested settings after a length header. xdrDecode reads that length first and uses it
 * to decide whether to decode the settings at all and how far to skip afterwards, so both methods
 * must keep the same layout.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class IscsiEntityPropertiesUpdateDescriptor implements XDRType, SYMbolAPIConstants
{
	public IscsiEntityPropertiesUpdateDescriptor()
	{
	}

	public IscsiEntityPropertiesUpdateDescriptor(IscsiEntityPropertiesUpdateDescriptor other)
	{
		// Copies the reference, so both descriptors share one settings object until setSettings
		// replaces it on either.
		settings = other.settings;
	}

	private IscsiEntityChangeableProperties settings = new IscsiEntityChangeableProperties();

	public IscsiEntityChangeableProperties getSettings()
	{
		return settings;
	}

	public void setSettings(IscsiEntityChangeableProperties settings)
	{
		this.settings = settings;
	}

	@Override
	public void xdrEncode(XDROutputStream out) throws RPCError
	{
		final int start = out.prepareLength();
		settings.xdrEncode(out);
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
			settings.xdrDecode(in);
		}
		while (false);
		in.skip(endPos - in.getPosition());
	}

};
