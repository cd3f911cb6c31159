package zaltevo.logger.windows;

import zaltevo.shared.SystemLogger;

/**
 * Reports messages as events of the Windows event log, through the
 * SMagent library.
 */
public class WindowsEventLogger implements SystemLogger {

	/** Event types of the Windows event log. */
	public static final int EVENTLOG_ERROR_TYPE = 0x0001;
	public static final int EVENTLOG_WARNING_TYPE = 0x0002;
	public static final int EVENTLOG_INFORMATION_TYPE = 0x0004;

	static {
		System.loadLibrary("SMagent");
	}

	/**
	 * Reports one event of the given type.
	 */
	private static native void nativeReportEvent(int eventType, String message);

	/**
	 * Logs the message with a syslog level: 3 or less is an error,
	 * 4 a warning, anything else information.
	 */
	public void log(String message, int level) {
		int eventType;
		if (level <= 3) {
			eventType = EVENTLOG_ERROR_TYPE;
		} else if (level == 4) {
			eventType = EVENTLOG_WARNING_TYPE;
		} else {
			eventType = EVENTLOG_INFORMATION_TYPE;
		}
		nativeReportEvent(eventType, message);
	}

}
