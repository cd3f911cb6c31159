package zaltevo.logger.unix;

import zaltevo.shared.SystemLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.MessageFormat;

/**
 * 
 *  The {@code UNIXSyslog}  class sends log messages to a syslog daemon over UDP
 *  and, when enabled, also copies them to standard error.
 */
public class UNIXSyslog implements SystemLogger {
	
	/**	Log to the local machine system daemon */
	public static final int LOG_DAEMON = 3;
	
	private String m_LogName;
	private boolean m_LogToError;
	private int m_FacilityLevel;
	private InetAddress m_BoundAddress;
	
	private DatagramSocket m_Socket;
	/**
	 * 514 is the standard syslog UDP port.
	 */
	private final int DEFAULT_PORT = 514;
	
	/**
	 * Our sole constructor. Any argument that is invalid will
	 * throw an exception back to the caller.
	 * 
	 * @param boundAddress	The address of the syslog host that messages are sent to
	 * @param facilityLevel	The local machine code that represents the service facility of the application
	 * @param logName	The name of the application to be seen as the origination of this stream data
	 * @param logToDebug	<code>true</code> to also send the data to the java VM default System StdErr stream
	 * @throws UNIXSyslogException Thrown if the arguments are not valid or if a UDP socket cannot be constructed on
	 * 			this host.
	 */
	public UNIXSyslog(InetAddress boundAddress, int facilityLevel, 
											String logName, boolean logToDebug) throws UNIXSyslogException {
		String descriptionString;
		String errorString;
		Object args[] = new Object[2];
		
		if ( boundAddress == null ) {
			descriptionString = Resource.getString("NULL_INETADDRESS");
			throw new UNIXSyslogException(descriptionString);
		}
		m_BoundAddress = boundAddress;
		m_FacilityLevel = facilityLevel;
		
		// create the UDP socket used for sending
		try {
			// The no-argument socket binds to any free local port; m_BoundAddress is only used as
			// the destination of each packet.
			m_Socket = new DatagramSocket();
		} catch (SocketException e) {
			// build the error message for the exception
			args[0] = Resource.getString("ERROR_UDP_SOCKET");
			args[1] = e.getMessage();
			errorString = MessageFormat.format(Resource.getString("ERROR_MSG_FRAME"), args);
			throw new UNIXSyslogException(errorString);
		}

		// now make sure we got a good name and if not use the current threads' name.
		if (( logName == null ) || ( logName.equals("") )) {
			// The thread name is read once, from the constructing thread, not from each logging
			// thread.
			m_LogName = Thread.currentThread().getName();
		} else {
			m_LogName = logName;
		}
		// whether debugging is on or not, only the caller of this knows
		m_LogToError = logToDebug;
	}
	
	/**
	 * Sends each non-empty line as its own datagram, and synchronized keeps the lines of one call
	 * together on the shared socket. On the first failed send it prints the error and the whole
	 * message to standard output and returns. Later lines of that message are then not sent, and
	 * nothing is thrown to the caller.
	 */
	public synchronized void log(String message, int logLevel) {
		Object args[] = new Object[2];
		String errorString = null;
		String tempString;
		String newLineString;
		int lastMarker = 0;
		int nextMarker;
		int messageLength;
		boolean notDone = true;

		// we need to parse the message for any line feeds since we will construct
		// UDP packets from them
		newLineString = Resource.getString("MESSAGE_NEW_LINE");


		// each non-empty line is sent as its own UDP packet

		while ( notDone ) {
			nextMarker = message.indexOf(newLineString, lastMarker);
			if ( -1 != nextMarker ) {
				tempString = message.substring(lastMarker, nextMarker);
				lastMarker = nextMarker + newLineString.length();
			} else {
				// we are at the end of the message
				tempString = message.substring(lastMarker);
				notDone = false;
			}
			messageLength = tempString.length();
			if (messageLength > 0) {
				// send it out 
				try {
					logMsgToSyslog(m_BoundAddress, DEFAULT_PORT, m_FacilityLevel, logLevel, tempString);
				} catch (UNIXSyslogException e) {
					// output the message to tell them the send failed
					args[0] = m_LogName;
					args[1] = e.getMessage();
					errorString = MessageFormat.format(Resource.getString("ERROR_MSG_FRAME"), args);
					System.out.println(errorString);

					// output the message as to what we could not send
					args[1] = message;
					errorString = MessageFormat.format(Resource.getString("ERROR_MSG_FRAME"), args);
					System.out.println(errorString);
					return;
				}
			}
		}
	}
	
	private void logMsgToSyslog(InetAddress destIP, int port, int facilityLevel, int logLevel, String message) throws UNIXSyslogException {
		Object args[] = new Object[2];
		int msgLevel = 0;
		byte data[] = null;

		// precompute the string length that we have to send in order to create the byte buffer
		// sized correctly and have some wiggle space.

		msgLevel = computeCode(facilityLevel, logLevel);
		// Sized from the same default-charset bytes that are packed below, then doubled. For name
		// "app", a one-character separator, message "hi" and code 30, that gives (1+3+2+1+2+2)*2 =
		// 22 bytes, of which 11 are used.
		data = new byte[((
								Resource.getString("DATA_SEPARATOR").length() +
								m_LogName.getBytes().length + 
								message.getBytes().length + 
								1 + // for the null char
								2 + // for the < and >
								((msgLevel > 99) ? 3 : (msgLevel > 9) ? 2 : 1 ) // room for the priority code digits
							) * 2 )];	// to give us some wiggle room

		// now construct the message that we'll send to the specified host
		byte startItem = '<';
		byte stopItem = '>';
		
		int offset = 0;
		data[offset++] = startItem;
		// The priority goes out as decimal digits between the brackets, e.g. "<30>".
		byte[] holdBytes = String.valueOf(msgLevel).getBytes();
		System.arraycopy(holdBytes, 0, data, offset, holdBytes.length);
		offset += holdBytes.length;
		data[offset++] = stopItem;
		StringBuffer buff = new StringBuffer(m_LogName);
		buff.append(Resource.getString("DATA_SEPARATOR"));
		buff.append(message);
		holdBytes = buff.toString().getBytes();
		System.arraycopy(holdBytes, 0, data, offset, holdBytes.length);
		offset += holdBytes.length;
		data[offset] = 0;	// make null terminated
		
		// create what we need to send as a packet
		DatagramPacket pack = new DatagramPacket(data, offset + 1,destIP,port);

		// also display to the default location that we are logging if the user wants
		if (m_LogToError) {
			args[0] = m_LogName;
			args[1] = message;
			message = MessageFormat.format(Resource.getString("ERROR_MSG_FRAME"), args);
			System.err.println(message);	
		}
		
		// now send it to the specified host and port number
		try {
			m_Socket.send(pack);
		} catch (IOException e) {
			args[0] = Resource.getString("QUOTE_SEPARATOR");
			args[1] = e.getMessage();
			message = MessageFormat.format(Resource.getString("SOCKET_SEND_MSG_FRAME"), args);
			throw new UNIXSyslogException(message);
		}
	}
	private int computeCode(int facilityCode, int messageCode) {
		int code;

		// For facility LOG_DAEMON (3) and level 6 this gives (3 << 3) | 6 = 30. logLevel must fit
		// in the low three bits, or it overlaps the facility bits.
		code = ((facilityCode << 3) | messageCode);
		return code;
	}
	
	/**
	 * After close, later log calls fail at send and report the failure to standard output.
	 */
	public void closeSyslog() {
		if ( m_Socket != null ) {
			m_Socket.close();
		}
	}

}
