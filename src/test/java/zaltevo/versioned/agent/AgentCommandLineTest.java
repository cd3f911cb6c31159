/*
 * Starts the agent in a child process through AgentProcess.agent with a device configuration file
 * and options, then checks its exit status, output and trace file. Each error case (a -s without
 * -c or without a value, a -s value out of range, and a configuration with no UTM LUN) expects
 * status 254; the running case with -t is stopped in finally once its output and trace are
 * checked.
 */
package zaltevo.versioned.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The agent's command line, each case a started agent.
 */
public class AgentCommandLineTest
{
    private static final String ARRAY = "stubs/array.properties";

    @Test
    public void sleepIntervalWithoutHostContextAgentOrValueIsASyntaxError() throws Exception
    {
        // -s without -c is rejected; the second run shows -c with -s but no value after it is
        // rejected too.
        AgentProcess agent = AgentProcess.agent(ARRAY, "-s", "5");
        assertEquals(254, agent.exitStatus(30));
        assertTrue(agent.output(), agent.output().contains("Usage: SMagent"));

        agent = AgentProcess.agent(ARRAY, "-c", "-s");
        assertEquals(254, agent.exitStatus(30));
        assertTrue(agent.output(), agent.output().contains("Usage: SMagent"));
    }

    @Test
    public void sleepIntervalOutOfRangeIsARangeError() throws Exception
    {
        // Zero is below the allowed range of 1 to 1440 minutes, so the range message is expected.
        AgentProcess agent = AgentProcess.agent(ARRAY, "-c", "-s", "0");
        assertEquals(254, agent.exitStatus(30));
        assertTrue(agent.output(), agent.output().contains("must be from 1 to 1440 minutes"));
    }

    @Test
    public void noUTMLunMeansNoControllersFound() throws Exception
    {
        File config = File.createTempFile("plain-disk", ".properties");
        config.deleteOnExit();
        // Lists only /dev/sda, which the agent skips, so it finds no controllers and exits with
        // 254.
        Files.write(config.toPath(), "devices=/dev/sda\n".getBytes());
        AgentProcess agent = AgentProcess.agent(config.getPath());
        assertEquals(254, agent.exitStatus(30));
        assertTrue(agent.output(), agent.output().contains("Checking device /dev/sda: Skipping"));
        assertTrue(agent.output(), agent.output().contains("No controllers found."));
    }

    @Test
    public void traceOptionWritesTheNamedFile() throws Exception
    {
        File trace = File.createTempFile("agent", ".trace");
        trace.deleteOnExit();
        AgentProcess agent = AgentProcess.agent(ARRAY, "-t", trace.getPath());
        try
        {
            // Waits for the running message before reading output and trace so the startup lines
            // are already there.
            assertTrue(agent.output(), agent.waitFor("SMagent is running.", 30));
            String output = agent.output();
            assertTrue(output, output.contains("SMagent, version ") && output.contains("Built: ") &&
                output.contains("Copyright"));
            assertTrue(output, output.contains("Checking device /dev/sdb: Activating"));
            String lines = new String(Files.readAllBytes(trace.toPath()));
            assertTrue(lines, lines.contains("AgentServer: There are 2 UTM device(s)"));
            assertTrue(lines, lines.contains("Assigned port number is 2463"));
        }
        finally
        {
            // Stopped in finally so a failed assertion does not leave the agent running.
            agent.stop();
        }
    }
}
