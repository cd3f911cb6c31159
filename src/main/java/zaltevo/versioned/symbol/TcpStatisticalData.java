/*
 * Holds a snapshot of TCP counters tied to a list of InterfaceRef values and serializes it as one
 * length-prefixed XDR record. xdrEncode writes the interface array as a count followed by each
 * element, then three int counters and eleven long counters in a fixed order; xdrDecode reads the
 * same order back, taking each field only while the record's declared length has bytes left.
 * Fields absent from a short record keep their current values, and bytes beyond the known fields
 * are skipped, so the two methods must list the fields in the same sequence.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * TcpStatisticalData contains TCP statistics collected by the controller
 * firmware.
 */
public class TcpStatisticalData implements XDRType, SYMbolAPIConstants
{

    public TcpStatisticalData()
    {
    }

    /**
     * Counters copy by value, but interfaces copies the array reference, so the copy and toCopy
     * share one array and its InterfaceRef elements.
     */
    public TcpStatisticalData(TcpStatisticalData toCopy)
    {
        interfaces = toCopy.interfaces;
        receivedSegments = toCopy.receivedSegments;
        sentSegments = toCopy.sentSegments;
        receivedSegmentsInError = toCopy.receivedSegmentsInError;
        txByteCount = toCopy.txByteCount;
        rxByteCount = toCopy.rxByteCount;
        retransmitTimerExpiredCount = toCopy.retransmitTimerExpiredCount;
        rxDuplicateAckCount = toCopy.rxDuplicateAckCount;
        rxAckCount = toCopy.rxAckCount;
        txDelayedAckCount = toCopy.txDelayedAckCount;
        txAckCount = toCopy.txAckCount;
        rxSegmentOutOfOrderCount = toCopy.rxSegmentOutOfOrderCount;
        rxWindowProbeCount = toCopy.rxWindowProbeCount;
        rxWindowUpdateCount = toCopy.rxWindowUpdateCount;
    }

    /**
     * May be null; xdrEncode writes a null array as count 0, and xdrDecode then yields an empty
     * array rather than null.
     */
    private InterfaceRef[] interfaces;
    /**
     * InterfaceRef values that help identify the statistics being provided.
     */
    public InterfaceRef[] getInterfaces()
    {
        return interfaces;
    }

    public void setInterfaces(InterfaceRef[] value)
    {
        interfaces = value;
    }
    private int receivedSegments;
    /**
     * segment.
     * Total number of TCP segments received.  Includes those received in
     * error.
     */
    public int getReceivedSegments()
    {
        return receivedSegments;
    }

    public void setReceivedSegments(int value)
    {
        receivedSegments = value;
    }
    private int sentSegments;
    /**
     * segment.
     * Total number of segments sent (not including retransmitted
     * segments).
     */
    public int getSentSegments()
    {
        return sentSegments;
    }

    public void setSentSegments(int value)
    {
        sentSegments = value;
    }
    private int receivedSegmentsInError;
    /**
     * segment.
     * Number of segments received in error, including those with bad
     * checksums.
     */
    public int getReceivedSegmentsInError()
    {
        return receivedSegmentsInError;
    }

    public void setReceivedSegmentsInError(int value)
    {
        receivedSegmentsInError = value;
    }
    /**
     * The counters from here on are long and go through putLong and getLong, while the three
     * segment counters above are int and use putInt and getInt; changing a field's type changes
     * the wire layout.
     */
    private long txByteCount;
    /**
     * user data byte.
     * Total number of transmitted user data bytes.
     * Not including retransmitted bytes.
     */
    public long getTxByteCount()
    {
        return txByteCount;
    }

    public void setTxByteCount(long value)
    {
        txByteCount = value;
    }
    private long rxByteCount;
    /**
     * user data byte.
     * Total number of received user data bytes.
     * Includes the user bytes in segments received in error.
     */
    public long getRxByteCount()
    {
        return rxByteCount;
    }

    public void setRxByteCount(long value)
    {
        rxByteCount = value;
    }
    private long retransmitTimerExpiredCount;
    /**
     * Total number of transmit retransmit timer expirations.
     */
    public long getRetransmitTimerExpiredCount()
    {
        return retransmitTimerExpiredCount;
    }

    public void setRetransmitTimerExpiredCount(long value)
    {
        retransmitTimerExpiredCount = value;
    }
    private long rxDuplicateAckCount;
    /**
     * Total number of received duplicate acknowledgements
     */
    public long getRxDuplicateAckCount()
    {
        return rxDuplicateAckCount;
    }

    public void setRxDuplicateAckCount(long value)
    {
        rxDuplicateAckCount = value;
    }
    private long rxAckCount;
    /**
     * Total number of acknowledgements received.
     */
    public long getRxAckCount()
    {
        return rxAckCount;
    }

    public void setRxAckCount(long value)
    {
        rxAckCount = value;
    }
    private long txDelayedAckCount;
    /**
     * Total number of transmitted delayed acknowledgements.
     */
    public long getTxDelayedAckCount()
    {
        return txDelayedAckCount;
    }

    public void setTxDelayedAckCount(long value)
    {
        txDelayedAckCount = value;
    }
    private long txAckCount;
    /**
     * Total number of transmitted acknowledgements.
     */
    public long getTxAckCount()
    {
        return txAckCount;
    }

    public void setTxAckCount(long value)
    {
        txAckCount = value;
    }
    private long rxSegmentOutOfOrderCount;
    /**
     * Total number of received segments out of order.
     */
    public long getRxSegmentOutOfOrderCount()
    {
        return rxSegmentOutOfOrderCount;
    }

    public void setRxSegmentOutOfOrderCount(long value)
    {
        rxSegmentOutOfOrderCount = value;
    }
    private long rxWindowProbeCount;
    /**
     * Total number of received window probes.
     */
    public long getRxWindowProbeCount()
    {
        return rxWindowProbeCount;
    }

    public void setRxWindowProbeCount(long value)
    {
        rxWindowProbeCount = value;
    }
    private long rxWindowUpdateCount;
    /**
     * Total number of received window updates.
     */
    public long getRxWindowUpdateCount()
    {
        return rxWindowUpdateCount;
    }

    public void setRxWindowUpdateCount(long value)
    {
        rxWindowUpdateCount = value;
    }

    public void xdrEncode(XDROutputStream out) throws RPCError
    {
        // tmpPos from prepareLength is passed to setLength after every field is written, and
        // xdrDecode reads the resulting leading int as the record length, so any added field must
        // be written between these two calls.
        int tmpPos = out.prepareLength();

        if (interfaces == null)
        {
            out.putInt(0);
        }
        else
        {
            int i;
            int len;

            len = interfaces.length;
            out.putInt(len);
            // Every element must be non-null, because each one's own xdrEncode is called directly.
            for (i = 0; i < len; i++)
            {
                interfaces[i].xdrEncode(out);
            }
        }

        // Order here must match the read order in xdrDecode exactly; a swap would load each value
        // into the wrong field.
        out.putInt(receivedSegments);
        out.putInt(sentSegments);
        out.putInt(receivedSegmentsInError);
        out.putLong(txByteCount);
        out.putLong(rxByteCount);
        out.putLong(retransmitTimerExpiredCount);
        out.putLong(rxDuplicateAckCount);
        out.putLong(rxAckCount);
        out.putLong(txDelayedAckCount);
        out.putLong(txAckCount);
        out.putLong(rxSegmentOutOfOrderCount);
        out.putLong(rxWindowProbeCount);
        out.putLong(rxWindowUpdateCount);

        out.setLength(tmpPos);
    }

    public void xdrDecode(XDRInputStream in) throws RPCError
    {
        int len = in.getInt();
        // end is the absolute stream position where this record stops; each following check
        // compares against it so fields missing from a shorter record are left untouched.
        int end = len + in.getPosition();

        if (in.getPosition() < end)
        {
            int i;
            int sz;

            sz = in.getInt();
            // Rejects a negative count or one larger than the bytes left in the record before the
            // array is allocated, so a corrupt count cannot request a huge array. Example: with 12
            // bytes left before end, a count of 13 throws IllegalStateException.
            if (sz < 0 || sz > end - in.getPosition())
            {
                throw new IllegalStateException("Invalid interface count: " + sz);
            }
            // A fresh array replaces any previous one; the loop reads all sz elements without
            // checking end per element.
            interfaces = new InterfaceRef[sz];

            for (i = 0; i < sz; i++)
            {
                interfaces[i] = new InterfaceRef();
                interfaces[i].xdrDecode(in);
            }
        }

        // Example: a record length of 16 holding a zero count and the three 4-byte int counters
        // lets these int checks pass, but position reaches end before txByteCount, so every long
        // counter keeps its existing value.
        if (in.getPosition() < end)
        {
            receivedSegments = in.getInt();
        }

        if (in.getPosition() < end)
        {
            sentSegments = in.getInt();
        }

        if (in.getPosition() < end)
        {
            receivedSegmentsInError = in.getInt();
        }

        if (in.getPosition() < end)
        {
            txByteCount = in.getLong();
        }

        if (in.getPosition() < end)
        {
            rxByteCount = in.getLong();
        }

        if (in.getPosition() < end)
        {
            retransmitTimerExpiredCount = in.getLong();
        }

        if (in.getPosition() < end)
        {
            rxDuplicateAckCount = in.getLong();
        }

        if (in.getPosition() < end)
        {
            rxAckCount = in.getLong();
        }

        if (in.getPosition() < end)
        {
            txDelayedAckCount = in.getLong();
        }

        if (in.getPosition() < end)
        {
            txAckCount = in.getLong();
        }

        if (in.getPosition() < end)
        {
            rxSegmentOutOfOrderCount = in.getLong();
        }

        if (in.getPosition() < end)
        {
            rxWindowProbeCount = in.getLong();
        }

        if (in.getPosition() < end)
        {
            rxWindowUpdateCount = in.getLong();
        }


        // Moves the stream to the record's end, skipping trailing bytes of fields this class does
        // not read, so the next structure starts where expected.
        in.skip(end - in.getPosition());
    }
}
