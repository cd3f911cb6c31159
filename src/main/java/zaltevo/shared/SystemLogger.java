package zaltevo.shared;

/**
 * A system log that messages are sent to, with a syslog level
 * (0 emergency to 7 debug).
 */
public interface SystemLogger
{
    public void log(String message, int level);
}
