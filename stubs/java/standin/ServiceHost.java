// Stand-in for the Windows service control manager (see the class comment).
package standin;

import zaltevo.launcher.windows.SMagent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the Windows service control manager: starts the SMagent
 * service with the given arguments, and stops it when "stop" is typed
 * or standard input ends.
 */
public class ServiceHost
{
    public static void main(String[] args) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        SMagent.main(args);
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop"))
        {
        }
        SMagent.shutdown();
        System.exit(0);
    }
}
