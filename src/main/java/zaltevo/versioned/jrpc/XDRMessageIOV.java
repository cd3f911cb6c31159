package zaltevo.versioned.jrpc;

import java.util.Vector;

/**
 * An RPC message held as a list of buffers.  Every buffer counts in
 * full but the last, of which only the given length counts.
 */
public class XDRMessageIOV
{
    private Vector m_Buffers = new Vector();
    private int    m_MessageSize = 0;

    public void addFullBuffer(byte[] buffer)
    {
        m_Buffers.addElement(buffer);
        m_MessageSize += buffer.length;
    }

    public void addLastBuffer(byte[] buffer, int length)
    {
        m_Buffers.addElement(buffer);
        m_MessageSize += length;
    }

    public byte[] getBuffer(int index)
    {
        return (byte[])m_Buffers.elementAt(index);
    }

    public int getMessageSize()
    {
        return m_MessageSize;
    }

    /**
     * Returns the message as one array.
     */
    public byte[] getBytes()
    {
        byte[] message = new byte[m_MessageSize];
        int offset = 0;
        for (int i = 0; offset < m_MessageSize; i++)
        {
            byte[] buffer = getBuffer(i);
            int count = Math.min(buffer.length, m_MessageSize - offset);
            System.arraycopy(buffer, 0, message, offset, count);
            offset += count;
        }
        return message;
    }
}
