// Stand-in for the Windows event log (see the class comment).
package standin;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the Windows event log, called by the stand-in SMagent
 * library: appends each event as a line "&lt;type&gt; &lt;message&gt;" to the
 * file named by the system property smagent.eventlog (default
 * SMagent-events.log in the working directory).
 */
public class EventLog
{
    public static synchronized void report(int type, String message)
    {
        String name = type == 1 ? "ERROR" : type == 2 ? "WARNING" : "INFORMATION";
        try (FileWriter out = new FileWriter(
            System.getProperty("smagent.eventlog", "SMagent-events.log"), true))
        {
            out.write(name + " " + message + System.lineSeparator());
        }
        catch (IOException e)
        {
            // the event is lost, as when the event log is full
        }
    }
}
