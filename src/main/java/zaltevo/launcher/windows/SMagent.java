package zaltevo.launcher.windows;

import zaltevo.logger.windows.EventLogOutputStream;
import zaltevo.logger.windows.WindowsEventLogger;
import zaltevo.versioned.agent.AgentServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * This class starts the AgentServer as a Windows NT
 * service.  This NT service will allow a client
 * to execute commands to this service.
 *           
 */
public class SMagent {

	// agent server variables to start the agent server.
	private AgentServer m_AgentServer = null;
	private Thread      m_AgentServerThread = null;

	// storage for NT service event logging
	private static WindowsEventLogger m_NTServiceLogger = null;
	private static SMagent m_Agent = null;

	// string array for parsing arguments on the startup line
	private String[] m_ModifiedArgs = null;
	private int m_ArgumentIndex = 0;
	private boolean m_UseStartParametersOnly = false;

	private static final String DASH_C_ARG  =  "-c"; 
	private static final String PLUS_C_ARG  =  "+c"; 

	private static final String DASH_CT_ARG =  "-ct"; 
	private static final String PLUS_CT_ARG =  "+ct"; 

	private static final String DASH_S_ARG  =  "-s"; 

	private static final String BOGUS_ARG   =  "-x";
	private int m_ScanInterval = 0;

	// Constructor 
	public SMagent(String[] args) {
		m_NTServiceLogger = new WindowsEventLogger();
		AgentServer.setLogger(m_NTServiceLogger);
		
		if (args.length != 0) {
			// need to copy the arguments
			m_ModifiedArgs = new String[args.length];
			for (int x = 0; x < args.length; x++) {
				// If the argument -c, -ct, +c or +ct exist on the
				// command line the Host Context Agent parameters
				// will not be used.
				if ((args[x].equals(DASH_C_ARG) == true) || 
		                  (args[x].equals(DASH_CT_ARG) == true) ||
		                  (args[x].equals(PLUS_C_ARG) == true) ||
		                  (args[x].equals(PLUS_CT_ARG) == true)) {
					m_UseStartParametersOnly = true;
				}
				m_ModifiedArgs[x] = args[x];
			}
		}
		

		if (m_UseStartParametersOnly == false) {
			
			// The following determines what to add to the
			// start line arguments from the installer parameters
			// for the Host Context Agent. 
			if (HCAResource.getString("HCA_ENABLED").equalsIgnoreCase("true")) {
				// copy the existing arguments from the command line.
				m_ModifiedArgs = new String[args.length + 3];

				for (int x = 0; x < args.length; x++) {
					m_ModifiedArgs[x] = args[x];
				}

				// force -c
				m_ModifiedArgs[args.length] = DASH_C_ARG;
				
				// force the setting of the scan interval
				m_ModifiedArgs[args.length + 1] = DASH_S_ARG;
				
				// read the scan interval from the installer parameters
				try {
					m_ScanInterval = Integer.parseInt(HCAResource.getString("HCA_SCAN_INTERVAL"));
				} catch (NumberFormatException e) {
					m_ScanInterval = 0;
				}
				
				// Set our scan interval in the modified arguments.
				m_ModifiedArgs[args.length + 2] = Integer.toString(m_ScanInterval);

			} else if (HCAResource.getString("HCA_ENABLED").equalsIgnoreCase("false")){
	
			} else {
				// unexpected value for HCA_ENABLED: start the agent
				// with only a bogus argument.
				m_ModifiedArgs = new String[1];
				m_ModifiedArgs[0] = BOGUS_ARG;
			}
			
		}
		
		m_AgentServer = new AgentServer(m_ModifiedArgs);
		if (m_AgentServer.isUTMLunFound() == true) {
			m_AgentServerThread = new Thread(m_AgentServer);
			m_AgentServerThread.start();
		} 

	}
	
	/**
	 * Primary method that is used to start the agent server
	 * NT service.
	 */
	public static void main(String[] args) {
		// let an NT Service Logger do our stdout and stderr logging
		System.setOut(new PrintStream(new EventLogOutputStream(6)));
		System.setErr(new PrintStream(new EventLogOutputStream(3)));


		try {
			m_Agent = new SMagent(args);
		} catch(Exception e) {
			// log the stack trace to the event log
			e.printStackTrace(System.out);
			System.out.flush();
		}
	}

	public static void shutdown() {
		if ( m_Agent != null ) {
			m_Agent.shutdownAgent();
		}
	}

	/**
	 * This method will shutdown the AgentServer by setting the global
	 * stop flag and opening a connection to the local agent port.
	 */
	private void shutdownAgent() {
		
		InetAddress clientAddress = null;
		Socket socket = null;
		
		try {
			if (m_AgentServerThread != null) {
				// shutdown our agent by connecting to its socket
				if (m_AgentServerThread.isAlive() == true) {

					try {

						// set global stop flag
						AgentServer.m_STOP = true;
						
						clientAddress = InetAddress.getByName("127.0.0.1");
						socket = new Socket(clientAddress, 2463);
						
					} catch (IOException e) {
						// just log an exception and continue
						m_NTServiceLogger.log(e.toString(), 3);

					}
					// give the AgentServer time to stop.
					Thread.sleep(2000);
				}
			}

		} catch (Exception e) {
			// just report the exception through the agent server's logger
			m_NTServiceLogger.log(e.toString(), 3);
		}

		// now set to null
		m_AgentServerThread = null;
		m_AgentServer = null;
		
		// close the socket if it is not null.
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// just report the exception through the agent server's logger
			m_NTServiceLogger.log(e.toString(), 3);
		}
	}
}
