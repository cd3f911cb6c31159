package zaltevo.logger.windows;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * An output stream that logs each line written to it as one event
 * of the Windows event log, at the given syslog level.
 */
public class EventLogOutputStream extends OutputStream {

	private WindowsEventLogger m_Logger = new WindowsEventLogger();
	private ByteArrayOutputStream m_Line = new ByteArrayOutputStream();
	private int m_Level;

	public EventLogOutputStream(int level) {
		m_Level = level;
	}

	public synchronized void write(int b) {
		if (b == '\n') {
			String line = m_Line.toString().stripTrailing();
			m_Line.reset();
			if (line.length() > 0) {
				m_Logger.log(line, m_Level);
			}
		} else {
			m_Line.write(b);
		}
	}

}
