package zaltevo.versioned.agent;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.RPCMessage;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDRType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A program of the project run in its own process on the stand-ins, as a
 * user starts it, and a SYMbol client of the agent it serves.
 */
public class AgentProcess
{
    /**
     * SYMbol program number used for every call; the agent answers only this program.
     */
    public static final int SYMBOL_PROGRAM = 1398361410;

    private final Process m_Process;
    /**
     * StringBuffer because two reader threads append while the test thread reads.
     */
    private final StringBuffer m_Output = new StringBuffer();

    /**
     * Starts <code>mainClass</code>; <code>classpath</code> goes before the
     * project's classes, <code>options</code> are JVM options.
     */
    public AgentProcess(String classpath, String[] options, String mainClass, String... args)
        throws IOException
    {
        List<String> command = new ArrayList<String>();
        // The child runs on the same JVM as the tests.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        // Nothing is put between the prefix and smagent.classpath, so a non-empty prefix must end
        // with the path separator. If either property is unset, the text "null" goes into the
        // command.
        command.add(classpath + System.getProperty("smagent.classpath"));
        command.add("-Djava.library.path=" + System.getProperty("smagent.library"));
        // JVM options must come before the main class, or they are passed to the program as
        // arguments.
        command.addAll(Arrays.asList(options));
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        m_Process = new ProcessBuilder(command).start();
        // Both streams are drained, so a full pipe can never block the child; both go into one
        // buffer, interleaved.
        collect(m_Process.getInputStream());
        collect(m_Process.getErrorStream());
    }

    /**
     * Starts the agent on the stand-in array configured by <code>config</code>.
     */
    public static AgentProcess agent(String config, String... args) throws IOException
    {
        // The configuration path reaches the agent as the system property smagent.array.
        return new AgentProcess("", new String[] { "-Dsmagent.array=" + config },
            AgentServer.class.getName(), args);
    }

    private void collect(final InputStream in)
    {
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            int n;
            try
            {
                while ((n = in.read(buffer)) > 0)
                    m_Output.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
            catch (IOException e)
            {
                // the process ended
            }
        });
        // Daemon, so a reader blocked on a live child never keeps the test JVM from exiting.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Returns what the process wrote to standard output and error so far.
     */
    public String output()
    {
        return m_Output.toString();
    }

    /**
     * Waits up to <code>seconds</code> for the output to hold <code>text</code>.
     */
    public boolean waitFor(String text, int seconds) throws InterruptedException
    {
        // 1000L keeps the product in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Polls every 100 ms; the check after the loop still counts text that arrives at the
        // deadline.
        while (!output().contains(text) && System.currentTimeMillis() < end)
            Thread.sleep(100);
        return output().contains(text);
    }

    /**
     * Waits up to <code>seconds</code> for the process to exit and returns
     * its status, -1 when it still runs.
     */
    public int exitStatus(int seconds) throws InterruptedException
    {
        // exitValue is called only after waitFor returns true, since it throws on a running
        // process.
        return m_Process.waitFor(seconds, TimeUnit.SECONDS) ? m_Process.exitValue() : -1;
    }

    public void send(String line) throws IOException
    {
        OutputStream in = m_Process.getOutputStream();
        // The newline ends the line for a reader of standard input; flush sends it at once.
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    public void stop() throws InterruptedException
    {
        // Waiting after destroy lets the port and files go before the next test starts.
        m_Process.destroy();
        m_Process.waitFor();
    }

    /**
     * Calls <code>procedure</code> of the agent on port 2463 with the
     * credential body given, and returns the reply's accept status; the
     * result is decoded on SUCCESS.
     */
    public static int call(int procedure, byte[] credential, XDRType argument, XDRType result)
        throws IOException, RPCError
    {
        // Each call opens its own connection, so the fixed xid 7 never meets another call's reply.
        try (Socket socket = new Socket("localhost", 2463))
        {
            RPCMessage.writeRecord(socket.getOutputStream(),
                RPCMessage.buildCall(7, SYMBOL_PROGRAM, 1, procedure, credential, argument));
            XDRInputStream in = new XDRInputStream(RPCMessage.readRecord(socket.getInputStream()));
            int status = RPCMessage.readReplyStatus(in, 7);
            // On any other status the result is left as given.
            if (status == RPCMessage.SUCCESS)
                result.xdrDecode(in);
            return status;
        }
    }
}
