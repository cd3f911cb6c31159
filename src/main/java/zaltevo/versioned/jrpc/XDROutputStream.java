package zaltevo.versioned.jrpc;

import java.nio.charset.StandardCharsets;

/**
 * Writes XDR values (RFC 4506): big-endian, each padded to a multiple
 * of four bytes.
 */
public class XDROutputStream
{
    private byte[] m_Buffer = new byte[512];
    private int    m_Position = 0;

    public int getPosition()
    {
        return m_Position;
    }

    public void putInt(int value)
    {
        reserve(4);
        m_Buffer[m_Position++] = (byte)(value >>> 24);
        m_Buffer[m_Position++] = (byte)(value >>> 16);
        m_Buffer[m_Position++] = (byte)(value >>> 8);
        m_Buffer[m_Position++] = (byte)value;
    }

    public void putLong(long value)
    {
        putInt((int)(value >>> 32));
        putInt((int)value);
    }

    public void putBoolean(boolean value)
    {
        putInt(value ? 1 : 0);
    }

    public void putChar(char value)
    {
        putInt(value);
    }

    /**
     * Writes a string as UTF-8 bytes; null is written as the empty string.
     */
    public void putString(String value)
    {
        putVariableOpaque(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes exactly <code>length</code> bytes of <code>value</code>,
     * zero-filled when the value is null or shorter.
     */
    public void putFixedOpaque(byte[] value, int length)
    {
        reserve(length + 3);
        int count = value == null ? 0 : Math.min(value.length, length);
        if (count > 0)
            System.arraycopy(value, 0, m_Buffer, m_Position, count);
        java.util.Arrays.fill(m_Buffer, m_Position + count, m_Position + length, (byte)0);
        m_Position += length;
        while ((m_Position & 3) != 0)
            m_Buffer[m_Position++] = 0;
    }

    /**
     * Writes the length, then the bytes; null is written as no bytes.
     */
    public void putVariableOpaque(byte[] value)
    {
        int length = value == null ? 0 : value.length;
        putInt(length);
        putFixedOpaque(value, length);
    }

    /**
     * Reserves room for a record length and returns its position, to be
     * passed to <code>setLength</code> once the record is written.
     */
    public int prepareLength()
    {
        int position = m_Position;
        putInt(0);
        return position;
    }

    /**
     * Writes, at the position from <code>prepareLength</code>, the number
     * of bytes written since.
     */
    public void setLength(int position)
    {
        int end = m_Position;
        m_Position = position;
        putInt(end - position - 4);
        m_Position = end;
    }

    /**
     * Returns what was written as a message.
     */
    public XDRMessageIOV getMessage()
    {
        XDRMessageIOV message = new XDRMessageIOV();
        message.addLastBuffer(m_Buffer, m_Position);
        return message;
    }

    private void reserve(int count)
    {
        if (m_Position + count > m_Buffer.length)
            m_Buffer = java.util.Arrays.copyOf(m_Buffer,
                Math.max(m_Buffer.length * 2, m_Position + count));
    }
}
