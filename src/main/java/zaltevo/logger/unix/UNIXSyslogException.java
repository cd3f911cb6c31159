package zaltevo.logger.unix;

/**
 * Thrown when a <code>UNIXSyslog</code> cannot be created or cannot
 * send a message.
 */
public class UNIXSyslogException extends Exception {

	public UNIXSyslogException(String message) {
		super(message);
	}

}
