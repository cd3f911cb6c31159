package zaltevo.trace;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Trace of the agent, by component number.  Only the lines of enabled
 * components are written, to the trace file or to standard output.
 */
public class Trace
{
    private static Trace         m_Trace = new Trace();
    private static HashSet       m_Components = new HashSet();
    private static PrintStream   m_Out = System.out;

    /**
     * Held while a line or a group of lines is written, so that the
     * lines of one group stay together.
     */
    private static ReentrantLock m_Lock = new ReentrantLock();

    private Trace()
    {
    }

    public static Trace getTrace()
    {
        return m_Trace;
    }

    /**
     * Enables the given components.  Their lines are appended to the file
     * named by <code>path</code>, or go to standard output when it is empty.
     */
    public void enableComponents(int[] components, String path) throws IOException
    {
        if (path.length() > 0)
            m_Out = new PrintStream(new FileOutputStream(path, true), true);
        for (int i = 0; i < components.length; i++)
            m_Components.add(Integer.valueOf(components[i]));
    }

    public static boolean isTracing(int component)
    {
        return m_Components.contains(Integer.valueOf(component));
    }

    public static void println(int component, String text)
    {
        if (!isTracing(component))
            return;
        m_Lock.lock();
        try
        {
            m_Out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) +
                " [" + Thread.currentThread().getName() + "] " + text);
        }
        finally
        {
            m_Lock.unlock();
        }
    }

    /**
     * Traces <code>format</code> with its one argument formatted in.
     */
    public static void printf(int component, String format, Object argument)
    {
        if (isTracing(component))
            println(component, String.format(format, argument));
    }

    public static void printStackTrace(int component, Throwable throwable)
    {
        if (!isTracing(component))
            return;
        m_Lock.lock();
        try
        {
            throwable.printStackTrace(m_Out);
        }
        finally
        {
            m_Lock.unlock();
        }
    }

    public static void printBuffer(int component, String title, byte[] buffer)
    {
        printBuffer(component, title, buffer, 0, buffer.length);
    }

    /**
     * Traces <code>length</code> bytes of <code>buffer</code> from
     * <code>offset</code>, sixteen to a line.
     */
    public static void printBuffer(int component, String title, byte[] buffer,
        int offset, int length)
    {
        if (!isTracing(component))
            return;
        int end = Math.min(offset + length, buffer.length);
        startGroup(component);
        if (title.trim().length() > 0)
            println(component, title);
        for (int line = offset; line < end; line += 16)
        {
            byte[] bytes = new byte[Math.min(16, end - line)];
            System.arraycopy(buffer, line, bytes, 0, bytes.length);
            println(component, String.format("%04x: ", line - offset) + bytesToString(bytes));
        }
        endGroup(component);
    }

    /**
     * Returns the bytes in hex, separated by spaces.
     */
    public static String bytesToString(byte[] bytes)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            if (i > 0)
                text.append(' ');
            text.append(String.format("%02x", Integer.valueOf(bytes[i] & 0xFF)));
        }
        return text.toString();
    }

    /**
     * Starts a group of lines that other threads do not break into,
     * until <code>endGroup</code>.
     */
    public static void startGroup(int component)
    {
        m_Lock.lock();
    }

    public static void endGroup(int component)
    {
        if (m_Lock.isHeldByCurrentThread())
            m_Lock.unlock();
    }
}
