/*
 * Checks UNIXSyslog by binding a UDP socket on loopback port 514 as the receiving syslog daemon
 * and reading the datagrams it gets, and checks that a null host address is refused with a
 * UNIXSyslogException that carries a set message.
 */
package zaltevo.logger.unix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UNIXSyslogTest
{
    private static String receive(DatagramSocket socket) throws Exception
    {
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        socket.receive(packet);
        // Decodes only the received length so unused buffer bytes stay out of the string; a
        // datagram longer than 1024 bytes would be cut.
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
    }

    @Test
    public void eachNonEmptyLineIsOneDatagramToPort514() throws Exception
    {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (DatagramSocket syslogd = new DatagramSocket(new InetSocketAddress(loopback, 514)))
        {
            syslogd.setSoTimeout(5000);
            UNIXSyslog syslog = new UNIXSyslog(loopback, UNIXSyslog.LOG_DAEMON, "SMagent", false);
            syslog.log("first line\n\nsecond line\n", 5);
            syslog.closeSyslog();

            // Under syslog's facility*8+severity rule, 29 is daemon facility 3 with severity 5;
            // each message is the tag, a colon, the line and a trailing NUL.
            assertEquals("<29>SMagent: first line\0", receive(syslogd));
            assertEquals("<29>SMagent: second line\0", receive(syslogd));
            // A timeout here is the passing case: the blank line between the two must not produce
            // a third datagram.
            syslogd.setSoTimeout(500);
            try
            {
                fail("empty lines sent " + receive(syslogd));
            }
            catch (SocketTimeoutException e)
            {
                // nothing more was sent
            }
        }
    }

    @Test
    public void nullAddressIsRefused()
    {
        try
        {
            new UNIXSyslog(null, UNIXSyslog.LOG_DAEMON, "SMagent", false);
            fail("no exception");
        }
        catch (UNIXSyslogException e)
        {
            assertEquals("The syslog host address is null.", e.getMessage());
        }
    }
}
