/*
 * Enables trace component 57 with a temp file as trace output, prints one line for component 57
 * and one for component 3, then reads the file to check that only the enabled component's line was
 * written.
 */
package zaltevo.trace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TraceTest
{
    @Test
    public void onlyEnabledComponentsReachTheTraceFile() throws Exception
    {
        File file = File.createTempFile("trace", ".log");
        file.deleteOnExit();
        Trace.getTrace().enableComponents(new int[] { 57 }, file.getPath());
        Trace.println(57, "line of component 57");
        Trace.println(3, "line of component 3");

        String lines = new String(Files.readAllBytes(file.toPath()));
        assertTrue(lines, lines.contains("line of component 57"));
        assertFalse(lines, lines.contains("line of component 3"));
    }
}
