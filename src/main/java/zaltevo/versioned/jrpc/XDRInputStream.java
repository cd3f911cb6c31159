/*
 * Decodes XDR values from a byte array by moving one cursor forward. Each read first checks that
 * enough bytes remain and throws RPCError otherwise, so a truncated message fails cleanly instead
 * of indexing past the array. Record decoders use getPosition and skip to bound nested records and
 * step over them.
 */
package zaltevo.versioned.jrpc;

import java.nio.charset.StandardCharsets;

/**
 * Reads XDR values (RFC 4506) from a byte array.
 */
public class XDRInputStream
{
    private byte[] m_Data;
    private int    m_Position = 0;

    public XDRInputStream(byte[] data)
    {
        m_Data = data;
    }

    public int getPosition()
    {
        return m_Position;
    }

    public int getInt() throws RPCError
    {
        check(4);
        int value = ((m_Data[m_Position] & 0xFF) << 24) |
                    ((m_Data[m_Position + 1] & 0xFF) << 16) |
                    ((m_Data[m_Position + 2] & 0xFF) << 8) |
                    (m_Data[m_Position + 3] & 0xFF);
        m_Position += 4;
        return value;
    }

    public long getLong() throws RPCError
    {
        long high = getInt();
        // The low word is masked as unsigned so its sign does not fill the upper half: high 1 and
        // low -1 give 0x1FFFFFFFF.
        return (high << 32) | (getInt() & 0xFFFFFFFFL);
    }

    public boolean getBoolean() throws RPCError
    {
        return getInt() != 0;
    }

    public char getChar() throws RPCError
    {
        return (char)getInt();
    }

    public String getString() throws RPCError
    {
        return new String(getVariableOpaque(), StandardCharsets.UTF_8);
    }

    public byte[] getFixedOpaque(int length) throws RPCError
    {
        check(length);
        byte[] value = new byte[length];
        System.arraycopy(m_Data, m_Position, value, 0, length);
        // This moves past the data and its padding to the next four-byte boundary, so a 5-byte
        // value advances 8. skip checks the padded size again, so missing padding also fails.
        skip((length + 3) & ~3);
        return value;
    }

    public byte[] getVariableOpaque() throws RPCError
    {
        // A negative length read from the stream is rejected by check.
        return getFixedOpaque(getInt());
    }

    /**
     * Skips <code>count</code> bytes, such as the rest of a record that
     * a newer version made longer.
     */
    public void skip(int count) throws RPCError
    {
        check(count);
        m_Position += count;
    }

    private void check(int count) throws RPCError
    {
        // Comparing with the remaining byte count, rather than adding count to the position, keeps
        // a huge count from overflowing past the test.
        if (count < 0 || count > m_Data.length - m_Position)
            throw new RPCError("XDR: cannot take " + count + " bytes at position " +
                m_Position + " of " + m_Data.length);
    }
}
