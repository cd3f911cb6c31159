/*
 * Describes one iSCSI interface as a length-prefixed XDR record: its channel and port reference, a
 * degraded flag, TCP listen port, IPv4 and IPv6 enablement with their address data and port
 * states, and physical interface data. xdrEncode writes the twelve fields in a fixed order between
 * prepareLength and setLength. xdrDecode reads them in that same order and stops at whichever
 * field boundary reaches the encoded length. Any field added to one method must be added at the
 * same position in the other, or every later field is misread.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class IscsiInterface implements XDRType, SYMbolAPIConstants
{
	public IscsiInterface()
	{
	}

	public IscsiInterface(IscsiInterface other)
	{
		// Shallow copy: the seven nested object fields are shared with the source, so changes made
		// through either instance's getters affect both.
		channel = other.channel;
		channelPortRef = other.channelPortRef;
		isDegraded = other.isDegraded;
		tcpListenPort = other.tcpListenPort;
		ipv4Enabled = other.ipv4Enabled;
		ipv4Data = other.ipv4Data;
		interfaceData = other.interfaceData;
		interfaceRef = other.interfaceRef;
		ipv6Enabled = other.ipv6Enabled;
		ipv6Data = other.ipv6Data;
		ipv4PortState = other.ipv4PortState;
		ipv6PortState = other.ipv6PortState;
	}

	private int channel;

	public int getChannel()
	{
		return channel;
	}

	public void setChannel(int channel)
	{
		this.channel = channel;
	}

	private ChannelPortRef channelPortRef = new ChannelPortRef();
	private boolean isDegraded;
	private int tcpListenPort;
	private boolean ipv4Enabled;

	public ChannelPortRef getChannelPortRef()
	{
		return channelPortRef;
	}

	public void setChannelPortRef(ChannelPortRef channelPortRef)
	{
		this.channelPortRef = channelPortRef;
	}

	public boolean getIsDegraded()
	{
		return isDegraded;
	}

	public void setIsDegraded(boolean isDegraded)
	{
		this.isDegraded = isDegraded;
	}

	public int getTcpListenPort()
	{
		return tcpListenPort;
	}

	public void setTcpListenPort(int tcpListenPort)
	{
		this.tcpListenPort = tcpListenPort;
	}

	public boolean getIpv4Enabled()
	{
		return ipv4Enabled;
	}

	public void setIpv4Enabled(boolean ipv4Enabled)
	{
		this.ipv4Enabled = ipv4Enabled;
	}

	private InternetProtocolV4Data ipv4Data = new InternetProtocolV4Data();

	public InternetProtocolV4Data getIpv4Data()
	{
		return ipv4Data;
	}

	public void setIpv4Data(InternetProtocolV4Data ipv4Data)
	{
		this.ipv4Data = ipv4Data;
	}

	private PhysicalInterfaceTypeData interfaceData = new PhysicalInterfaceTypeData();

	public PhysicalInterfaceTypeData getInterfaceData()
	{
		return interfaceData;
	}

	public void setInterfaceData(PhysicalInterfaceTypeData interfaceData)
	{
		this.interfaceData = interfaceData;
	}

	private InterfaceRef interfaceRef = new InterfaceRef();

	public InterfaceRef getInterfaceRef()
	{
		return interfaceRef;
	}

	public void setInterfaceRef(InterfaceRef interfaceRef)
	{
		this.interfaceRef = interfaceRef;
	}

	private boolean ipv6Enabled;

	public boolean getIpv6Enabled()
	{
		return ipv6Enabled;
	}

	public void setIpv6Enabled(boolean ipv6Enabled)
	{
		this.ipv6Enabled = ipv6Enabled;
	}

	private InternetProtocolV6Data ipv6Data = new InternetProtocolV6Data();

	public InternetProtocolV6Data getIpv6Data()
	{
		return ipv6Data;
	}

	public void setIpv6Data(InternetProtocolV6Data ipv6Data)
	{
		this.ipv6Data = ipv6Data;
	}

	private IscsiPortState ipv4PortState = new IscsiPortState();

	public IscsiPortState getIpv4PortState()
	{
		return ipv4PortState;
	}

	public void setIpv4PortState(IscsiPortState ipv4PortState)
	{
		this.ipv4PortState = ipv4PortState;
	}

	private IscsiPortState ipv6PortState = new IscsiPortState();

	public IscsiPortState getIpv6PortState()
	{
		return ipv6PortState;
	}

	public void setIpv6PortState(IscsiPortState ipv6PortState)
	{
		this.ipv6PortState = ipv6PortState;
	}

	@Override
	public void xdrEncode(XDROutputStream out) throws RPCError
	{
		// The position returned here is handed to setLength after the last field, so the header
		// can reflect the bytes of all the fields written in between.
		final int start = out.prepareLength();
		out.putInt(channel);
		channelPortRef.xdrEncode(out);
		out.putBoolean(isDegraded);
		out.putInt(tcpListenPort);
		out.putBoolean(ipv4Enabled);
		ipv4Data.xdrEncode(out);
		interfaceData.xdrEncode(out);
		interfaceRef.xdrEncode(out);
		out.putBoolean(ipv6Enabled);
		ipv6Data.xdrEncode(out);
		ipv4PortState.xdrEncode(out);
		ipv6PortState.xdrEncode(out);
		out.setLength(start);
	}

	@Override
	public void xdrDecode(XDRInputStream in) throws RPCError
	{
		// Length-prefixed record: fields beyond the encoded length keep their values, unknown trailing data is skipped.
		final int len = in.getInt();
		// endPos marks the first byte after this record, and every field check below compares
		// against it rather than against the end of the stream.
		final int endPos = in.getPosition() + len;
		do
		{
			// Example: a record whose len is 4 holds only channel as one XDR int. After reading it
			// the position equals endPos, the next check breaks, and the other eleven fields keep
			// their prior values.
			if (in.getPosition() >= endPos)
				break;
			channel = in.getInt();
			if (in.getPosition() >= endPos)
				break;
			// The check runs only between fields, so a nested value that starts before endPos is
			// decoded in full by its own xdrDecode.
			channelPortRef.xdrDecode(in);
			if (in.getPosition() >= endPos)
				break;
			isDegraded = in.getBoolean();
			if (in.getPosition() >= endPos)
				break;
			tcpListenPort = in.getInt();
			if (in.getPosition() >= endPos)
				break;
			ipv4Enabled = in.getBoolean();
			if (in.getPosition() >= endPos)
				break;
			ipv4Data.xdrDecode(in);
			if (in.getPosition() >= endPos)
				break;
			interfaceData.xdrDecode(in);
			if (in.getPosition() >= endPos)
				break;
			interfaceRef.xdrDecode(in);
			if (in.getPosition() >= endPos)
				break;
			ipv6Enabled = in.getBoolean();
			if (in.getPosition() >= endPos)
				break;
			ipv6Data.xdrDecode(in);
			if (in.getPosition() >= endPos)
				break;
			ipv4PortState.xdrDecode(in);
			if (in.getPosition() >= endPos)
				break;
			ipv6PortState.xdrDecode(in);
		}
		while (false);
		// A len of 0 makes endPos equal the current position, so nothing is read and this skip
		// moves zero bytes.
		in.skip(endPos - in.getPosition());
	}

};
