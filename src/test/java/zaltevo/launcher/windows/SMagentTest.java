/*
 * Runs the agent as a Windows service through a service host class started in a child process, and
 * checks it mainly through the event log file it is told to write. Each test calls service()
 * first, which creates a fresh log and points m_EventLog at it, so events() and waitForEvent()
 * read only that test's log. The cases cover a normal start, call and stop, a start with HCA
 * disabled, and an HCA_ENABLED value that makes the process exit with status 254.
 */
package zaltevo.launcher.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import zaltevo.versioned.agent.AgentProcess;
import zaltevo.versioned.jrpc.RPCMessage;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.DiscoveryResponse;

/**
 * The Windows service, started through the stand-in service host.
 */
public class SMagentTest
{
    /**
     * Replaced on every service() call; events() reads whichever log the latest call created.
     */
    private File m_EventLog;

    /**
     * Starts the service host; <code>hcaEnabled</code>, when not null, is
     * the installer's HCA_ENABLED parameter.
     */
    private AgentProcess service(String hcaEnabled, String... args) throws Exception
    {
        m_EventLog = File.createTempFile("events", ".log");
        m_EventLog.deleteOnExit();
        String classpath = "";
        if (hcaEnabled != null)
        {
            // The parameters file goes into a new temp directory placed first on the child's
            // classpath; with hcaEnabled null the classpath stays empty and no parameters file is
            // written.
            File parameters = Files.createTempDirectory("hca").toFile();
            Files.write(new File(parameters, "HCAParam.properties").toPath(),
                ("HCA_ENABLED=" + hcaEnabled + "\nHCA_SCAN_INTERVAL=30\n").getBytes());
            classpath = parameters.getPath() + File.pathSeparator;
        }
        return new AgentProcess(classpath, new String[] { "-Dsmagent.array=stubs/array.properties",
            "-Dsmagent.eventlog=" + m_EventLog.getPath() }, "standin.ServiceHost", args);
    }

    private String events() throws Exception
    {
        return new String(Files.readAllBytes(m_EventLog.toPath()));
    }

    private void waitForEvent(String text) throws Exception
    {
        // Polls every 100 ms up to 300 times, about 30 seconds, then asserts once more so a
        // timeout fails with the whole log as its message.
        for (int i = 0; i < 300 && !events().contains(text); i++)
            Thread.sleep(100);
        assertTrue(events(), events().contains(text));
    }

    @Test
    public void serviceLogsToTheEventLogServesAndStops() throws Exception
    {
        AgentProcess service = service(null);
        waitForEvent("INFORMATION SMagent is running.");
        assertTrue(events(), events().contains("INFORMATION SMagent, version "));
        assertTrue(events(), events().contains("INFORMATION Copyright"));
        assertTrue(events(), events().contains("INFORMATION Checking device /dev/sdb: Activating"));

        DiscoveryResponse response = new DiscoveryResponse();
        // Calls procedure 1 on the running service with a void argument and expects success and
        // two controllers in the decoded response.
        assertEquals(RPCMessage.SUCCESS, AgentProcess.call(1, null, new XDRvoid(), response));
        assertEquals(2, response.getControllers().length);
        assertTrue(service.output(), service.waitFor("addPendingHost", 30));

        // Stopping through the service host must end the process with status 0.
        service.send("stop");
        assertEquals(0, service.exitStatus(30));
    }

    @Test
    public void hcaDisabledStartsTheAgentWithoutIt() throws Exception
    {
        File trace = File.createTempFile("service", ".trace");
        trace.deleteOnExit();
        // HCA_ENABLED=false, with -t naming a trace file: the agent server must still start while
        // the trace shows no Host Context Agent.
        AgentProcess service = service("false", "-t", trace.getPath());
        try
        {
            waitForEvent("INFORMATION SMagent is running.");
            String lines = new String(Files.readAllBytes(trace.toPath()));
            assertTrue(lines, lines.contains("AgentServer waiting for client to connect"));
            assertFalse(lines, lines.contains("Host Context Agent"));
        }
        finally
        {
            // Stopped in finally so a failed assertion does not leave the child process running.
            service.stop();
        }
    }

    @Test
    public void unexpectedHcaParameterStartsTheAgentWithABadArgument() throws Exception
    {
        AgentProcess service = service("maybe");
        // maybe is neither true nor false, so the process exits with 254 and a usage error and
        // never reports running.
        assertEquals(254, service.exitStatus(30));
        assertTrue(events(), events().contains("ERROR Usage: SMagent"));
        assertFalse(events(), events().contains("SMagent is running."));
    }
}
