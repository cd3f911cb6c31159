/*
 * Parses command-line flags into trace and Host Context Agent settings, asks every UTM device
 * which storage controller it reaches, and then serves clients by handing each accepted socket to
 * a new SYMbolAgent thread. The constructor must run before run(), because it fills
 * m_UTMDeviceDescriptors, m_Map and m_DiscoveryResponse, which run(), getUTMDeviceDescriptors and
 * the Host Context Agent read later. Startup messages are buffered in two static strings and
 * written together by outputAllMessages, including just before each System.exit. The static
 * m_Controllers flag records whether discovery found any controller and lets main exit instead of
 * serving. setupAggregationEngine, if used, must be called before run() so that its port and
 * discovery-server choice take effect.
 */
package zaltevo.versioned.agent;

import zaltevo.shared.SystemLogger;
import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.ProcedureTimeout;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Agent server.  For each client connection to the agent, a new
 * <code>SYMbolAgent</code> is spawned to service the request.
 */
public class AgentServer
    implements Runnable, AEInterface
{
    /**
     * Checked by run() only after accept() returns, so setting it ends the loop when the next
     * client connects rather than immediately.
     */
    public static boolean m_STOP = false;
    /**
     * Starts true and is cleared by the constructor when discovery finds no controllers; main then
     * exits with AGENT_EXIT_STATUS instead of calling run().
     */
    public static boolean m_Controllers = true;
    
    /**
     * Selectors for appendMessage and displayMessage; both methods treat any other value like
     * STDOUT.
     */
    public static final int  STDOUT = 0;
    public static final int  STDERR = 1; 
    
    /**
     * Maximum number of I/O bytes the agent will read from the UTM at a time.
     */
    public static int m_UtmMaxBytesToRead = 131072;

    private static Trace        m_Trace   = Trace.getTrace();
    /**
     * Set through setLogger; while it is null, STDERR messages go only to System.err.
     */
    private static SystemLogger m_SystemLogger = null;
    
    /**
     * Message sent back to client when discover() is called.
     */
    private DiscoveryResponse   m_DiscoveryResponse = null;
    
    /**
     * Vector used to map accessible controllers to
     * UTM devices.
     */
    private Vector              m_Map = null;
    
    /**
     * Object used to query the device for max procedure exec time
     */
    private ProcedureTimeout    m_ProcedureTimeout = new ProcedureTimeout();
    
    /**
     * Buffers to hold Messages during command line parsing.  After command line is parsed Messages
     * are output to proper files.
     */
    private static String    m_STDOutMessage = "";
    private static String    m_STDErrMessage = "";
    
    /**
     * Port on which the agent services client requests.
     */
    private int m_Port = 2463;
    
    /**
     * Set by setupAggregationEngine; when true, run() does not start the DiscoveryServer.
     */
    private boolean         m_SMAggregationEngine = false;
    /**
     * Created in run() and also read by getAssignedPort to learn a port chosen by the system.
     */
    private ServerSocket       m_ServerSocket;
    
    /**
     * Inclusive bounds in minutes for the -s value; for example 0 or 1441 fails the range check
     * and the process exits.
     */
    private static int HCA_SLEEP_INTERVAL_MIN = 1;
    private static int HCA_SLEEP_INTERVAL_MAX = 1440;
    
    /**
     * Default interval (in minutes) between sweeps by the Host Context Agent.
     */
    private int        m_HCASleepInterval = 30;
    
    /**
     * Name of the Host Context Agent thread.
     */
    private static String   HCA_THREAD_NAME = "Host Context Agent";
    
    /**
     * Value passed to System.exit(int) when a pre-service error occurs.
     * For example, calling System.exit(AGENT_EXIT_STATUS) after displaying
     * a command line syntax error.
     */
    private static int AGENT_EXIT_STATUS = -2;
    
    /**
     * The device descriptors of the devices seen by the agent.
     */
    private static UTMDeviceDescriptor[]  m_UTMDeviceDescriptors = null;
    
    
    /**
     * Driver function.
     */
    public static void main(String[] args)
    {
        AgentServer    server = null;
        
        // The constructor parses the arguments and runs discovery, and it may already call
        // System.exit on bad arguments or device errors.
        server = new AgentServer(args);
        
        // m_Controllers is static and was set by the constructor above, so this check has to come
        // after construction.
        if(!m_Controllers)
        {
             System.exit(AGENT_EXIT_STATUS);
        }
        
        server.run();
    }
    
    /**
     * Once a logger is set, every STDERR message shown by displayMessage is also logged at level
     * 3.
     */
    public static void setLogger(SystemLogger logger)
    {
        m_SystemLogger = logger;
    }

    public AgentServer(String[] args)
    {
        String                    tracePath = "";
        boolean                    hca = false;
        // Kept as a set so repeated or overlapping flags collapse; "-t -d" yields the component
        // numbers 2 and 3 once each.
        HashSet                    traceComponentsSet = new HashSet();
        int                        tempInt = 0;
        boolean                    hcaSleepInterval = false;
        
        if(args != null)
        {
            for(int i=0; i < args.length; i++)
            {
                // Each flag is accepted with a leading '-' or '+'; -t, -d and -f enable
                // cumulatively larger groups of trace component numbers.
                if(args[i].equals("-t") || args[i].equals("+t"))
                    traceComponentsSet.add(new Integer(2));
                else if(args[i].equals("-d") || args[i].equals("+d"))
                {
                    traceComponentsSet.add(new Integer(2));
                    traceComponentsSet.add(new Integer(3));
                }
                else if(args[i].equals("-f") || args[i].equals("+f"))
                {
                    traceComponentsSet.add(new Integer(2));
                    traceComponentsSet.add(new Integer(3));
                    traceComponentsSet.add(new Integer(49));
                }
                else if(args[i].equals("-io=32k")  || args[i].equals("-io=32K"))
                    m_UtmMaxBytesToRead = 32*1024;
                else if(args[i].equals("-ct")  || args[i].equals("+ct"))
                {
                    // -ct enables component 57, the component used by the Host Context Agent trace
                    // message further down, and also turns the agent on.
                    traceComponentsSet.add(new Integer(57));
                    
                    hca = true;
                }
                else if(args[i].equals("-c") || args[i].equals("+c"))
                    hca = true;
                else if(args[i].equals("-s") || args[i].equals("+s"))
                {
                    //
                    // get the next arg and use it as the sleep interval; normal
                    // default is 30 minutes
                    //
                    if (i < args.length - 1)
                    {
                        // The value is consumed here so the loop does not read it as another flag;
                        // with "-c -s 60" the interval becomes 60 and parsing resumes after it.
                        i++;
                        try
                        {
                            // Records that -s was given, so the check after the loop can require
                            // -c as well.
                            hcaSleepInterval = true;
                            // A non-numeric value such as "abc" throws NumberFormatException,
                            // which the catch turns into a syntax error and an exit.
                            m_HCASleepInterval = Integer.valueOf(args[i]).intValue();
                        }
                        catch (Exception e)
                        {
                            appendMessage(STDERR, 
                                AgentResource.getString("COMMAND_LINE_SYNTAX_ERROR"));
                            outputAllMessages();
                            System.exit(AGENT_EXIT_STATUS);
                        }
                        
                        if (m_HCASleepInterval < HCA_SLEEP_INTERVAL_MIN ||
                            m_HCASleepInterval > HCA_SLEEP_INTERVAL_MAX)
                        {
                            appendMessage(STDERR, 
                                AgentResource.getString("COMMAND_LINE_RANGE_ERROR"));
                            outputAllMessages();
                            System.exit(AGENT_EXIT_STATUS);
                        }
                    }
                    else
                    {
                        //
                        // this is the last arg and there is no sleep interval
                        // specified, so... 
                        //
                        appendMessage(STDERR, 
                              AgentResource.getString("COMMAND_LINE_SYNTAX_ERROR"));
                        outputAllMessages();
                        System.exit(AGENT_EXIT_STATUS);
                    }
                }
                else if(args[i].startsWith("-"))
                {
                    // Any other word starting with '-' is unknown and fatal; words without a
                    // leading '-', including unknown '+' words, fall through to the else and
                    // become the trace path, with the last one winning.
                    appendMessage(STDERR, 
                        AgentResource.getString("COMMAND_LINE_SYNTAX_ERROR"));
                    outputAllMessages();
                    System.exit(AGENT_EXIT_STATUS);
                }
                else
                    tracePath = args[i];
            }
            
            //
            // -s must be accompanied by -c
            //
            if (hcaSleepInterval == true &&
                hca == false)
            {
                // "-s 60" alone reaches this exit, while "-s 60 -c" passes, because the check runs
                // only after the whole loop.
                appendMessage(STDERR, 
                            AgentResource.getString("COMMAND_LINE_SYNTAX_ERROR"));
                outputAllMessages();
                System.exit(AGENT_EXIT_STATUS);
            }
            
            if(traceComponentsSet.size() != 0)
            {
                // HashSet iteration order is unspecified, so the order of component numbers in
                // this array is not fixed.
                int []traceComponents = new int[traceComponentsSet.size()];
                Iterator traceComponentIT = traceComponentsSet.iterator();
                tempInt=0;
                while(traceComponentIT.hasNext())
                {
                    traceComponents[tempInt] = ((Integer)traceComponentIT.next()).intValue();
                    tempInt++;
                }
                try
                {
                    // Opening trace output under tracePath can fail; buffered messages are flushed
                    // before the stack trace so startup text is not lost on exit.
                    m_Trace.enableComponents(traceComponents,tracePath);
                }
                catch(IOException ioe)
                {
                    outputAllMessages();
                    ioe.printStackTrace();
                    System.exit(AGENT_EXIT_STATUS);
                }
            }
            else
            {
                // A path given without any trace flag only produces a warning, and no trace output
                // is opened.
                if(tracePath != "")
                {
                    appendMessage(STDERR, AgentResource.getString("WARNING_TRACE_NOT_ENABLED"));
                }
            }
        }
        
        
        // These banner lines are buffered, so they appear together with any warnings when
        // outputAllMessages runs at the end of construction.
        appendMessage(STDOUT, 
            AgentResource.getString("VERSION") + VersionStamp.getVersion());
        
        appendMessage(STDOUT, 
            AgentResource.getString("BUILT") + VersionStamp.getBuildTime());
        
        appendMessage(STDOUT, 
            AgentResource.getString("COPYRIGHT"));
        
        // Must come before the controller-count check; it also fills m_UTMDeviceDescriptors, which
        // startHostContextAgent hands to the Host Context Agent.
        buildDiscoveryResponse();
        
        //
        // If no controllers were found, report it and remember it so the
        // caller can act on it.
        //
        if (m_DiscoveryResponse.getControllers().length == 0)
        {
            appendMessage(STDERR, 
                AgentResource.getString("NO_CONTROLLERS_FOUND"));
            // Cleared here so main and isUTMLunFound can see that no controllers were found; the
            // Host Context Agent check just below also depends on it.
            m_Controllers = false;
        }
        
        if(hca == true)
        {
            if (m_Controllers)
            {
                startHostContextAgent();
            }
            else
            {
                appendMessage(STDERR, 
                    AgentResource.getString("HCA_NO_CONTROLLERS_FOUND_MESSAGE"));
                Trace.println(57, 
                     "Host Context Agent did NOT start because 0 controllers were found");
            }
        }
        
        // Flushes everything buffered during parsing and discovery, with standard output text
        // written before standard error text.
        outputAllMessages();
        
    }
    
    public static void appendMessage(int subsystem, String message)
    {
        // Empty messages are dropped so an empty resource string adds no blank line; each kept
        // message ends with four spaces and a newline.
        if(message.length() == 0) return;
        
        switch(subsystem)
        {
            case STDOUT:
                m_STDOutMessage = m_STDOutMessage + message + "    \n";
                break;
            
            case STDERR:
                m_STDErrMessage = m_STDErrMessage + message + "    \n";
                break;
            
            // Unknown subsystem values are buffered as standard output.
            default:
                m_STDOutMessage = m_STDOutMessage + message + "    \n";
                break;
        }
    }
    
    public static void displayMessage(int subsystem, String message)
    {
        switch(subsystem)
        {
            case STDOUT:
                System.out.println(message);
                System.out.flush();
                break;
                
            case STDERR:
                // Only STDERR output is copied to the system logger, at level 3, before it is
                // printed.
                if(m_SystemLogger != null)
                    m_SystemLogger.log(message, 3);
                System.err.println(message);
                System.err.flush();
                break;
                
            default:
                System.out.println(message);
                System.out.flush();
                break;
        }
    }
    
    public static void outputAllMessages()
    {
        // Each buffer is cleared after display so later calls never repeat messages; both buffers
        // are static and shared by all callers.
        if(m_STDOutMessage.length() > 0)
        {
            displayMessage(STDOUT, m_STDOutMessage);
            m_STDOutMessage = "";
        }
        if(m_STDErrMessage.length() > 0)
        {
            displayMessage(STDERR, m_STDErrMessage);
            m_STDErrMessage = "";
        }
    }
    
    /**
     * Builds the vector <code>m_Map</code>.  Each SYMbol agent looks this
     * vector up to find the UTM devices that is needs to issue SCSI commands
     * to when a client request comes in.
     */
    private void buildDiscoveryResponse()
    {
        DiscoveryResponse          discoveryResponse = null;
        Vector                accessibleControllersVector = null;
        AccessibleController[]       accessibleControllers = null;
        byte[]                      ipAddress = null;
    
        // One response object is reused for every device; each call overwrites its contents, which
        // are read right after that call.
        discoveryResponse = new DiscoveryResponse();
        try
        {
            // Failing to list the devices is fatal, unlike an error on a single device below,
            // which only skips that device.
            m_UTMDeviceDescriptors = UTMDevice.getAllUTMDevices();
        }
        catch(IOException ioe)
        {
            Trace.printStackTrace(2, ioe);
            appendMessage(STDERR, AgentResource.getString("IOEXCEPTION_FROM_GETALLDEVICES") + ioe.getMessage());
            outputAllMessages();
            System.exit(AGENT_EXIT_STATUS);
        }
        
        Trace.println(2, "AgentServer: There are "+
            m_UTMDeviceDescriptors.length+" UTM device(s)");
        

        accessibleControllersVector = new Vector();
        
        m_Map = new Vector();
        for(int i=0; i < m_UTMDeviceDescriptors.length; i++)
        {
            RPCClientUTM               rpcClient = null;
            try
            {
                rpcClient = new RPCClientUTM(m_UTMDeviceDescriptors[i],
                                         1398361410,
                                         1);
                // The timeout is looked up for procedure 1, the same procedure number that call
                // uses next.
                rpcClient.setTimeout(m_ProcedureTimeout.getProcTimeout(1));
                rpcClient.call(1,
                              new XDRvoid(),
                              discoveryResponse);
            }
            catch(IOException ioe)
            {
                // rpcClient is null when the RPCClientUTM constructor itself threw, so only a
                // client that was built gets closed; the device index is reported and the loop
                // moves on to the next device.
                if(rpcClient != null)
                    rpcClient.close();
                Trace.printStackTrace(2, ioe);
                appendMessage(STDERR, AgentResource.getString
                        ("IOEXCEPTION_ON_RPCCLIENTUTM") +
                        i + ", " + ioe.getMessage());
                continue;
            }
            catch(RPCError rpce)
            {
                if(rpcClient != null)
                    rpcClient.close();
                Trace.printStackTrace(2, rpce);
                appendMessage(STDERR, AgentResource.getString("RPCERROR_ON_RPCCLIENTUTM") + i + ", " + rpce.getMessage());
                continue;
            }
            
            rpcClient.close();
            
            // Only the first controller reported by each device is used below.
            accessibleControllers = discoveryResponse.getControllers();
        
            // A null array and an empty array are treated alike, and the device is skipped with a
            // message naming its index.
            if(accessibleControllers == null || accessibleControllers.length == 0)
            {
                Trace.println(2, 
                    "AgentServer: discoveryResponse.getControllers() for UTM device " +
                    i + " returned no controllers");
                appendMessage(STDERR, AgentResource.getString("NO_CONTROLLERS_FOUND_FOR_UTMDEVICE") + i);
                continue;
            }
            
            // addController drops a controller that is already listed, but m_Map still gets an
            // entry for this device. Two devices that report the same controller therefore give
            // one list entry and two map entries, so getUTMDeviceDescriptors later returns both
            // devices.
            addController(accessibleControllersVector, accessibleControllers[0]);
                
            m_Map.addElement(new ControllerDeviceMap(
                            accessibleControllers[0].getThisController(),
                            accessibleControllers[0].getSaId(),
                            m_UTMDeviceDescriptors[i]));
        }
     
        Trace.println(2, "AgentServer: There are "+
            accessibleControllersVector.size()+" accessibleController objects");
        // An empty vector yields a zero-length array, which the constructor treats as meaning no
        // controllers were found.
        accessibleControllers = new AccessibleController[accessibleControllersVector.size()];
        accessibleControllersVector.copyInto(accessibleControllers);
        
        
        // Fall back to the loopback address if the local host can't be resolved
        try
        {
            ipAddress = InetAddress.getLocalHost().getAddress();
        }
        catch (Exception e)
        {
            ipAddress = new byte[4];
            ipAddress[0] = 127;
            ipAddress[1] = 0;
            ipAddress[2] = 0;
            ipAddress[3] = 1;
        }
        // A new object, separate from the one reused per device, becomes the response returned by
        // getDiscoveryResponse.
        m_DiscoveryResponse = new DiscoveryResponse();
        
        m_DiscoveryResponse.setResponseFromAgent(true);
        
        m_DiscoveryResponse.setControllers(accessibleControllers);
        // The agent id is the local host address bytes, or the loopback bytes when the lookup
        // failed.
        m_DiscoveryResponse.setAgentId(ipAddress);
    }
    
    /**
     * Opens the service port, starts the discovery server unless running as
     * the aggregation engine, and spawns a <code>SYMbolAgent</code> for each
     * client connection.
     */
    public void run()
    {
        Socket             socket = null;
        SYMbolAgent           symbolAgent = null;
        Thread             symbolAgentThread = null;
        String             tempString = "";
        
        // Buffered and shown by the outputAllMessages call that follows the discovery server step.
        appendMessage(STDOUT, 
                AgentResource.getString("RUNNING"));
        
        try
        {
            // With the default port 2463 the socket binds that port; after setupAggregationEngine
            // the port is 0, the system picks one, and getAssignedPort then reads it.
            m_ServerSocket = new ServerSocket(m_Port);
            
            m_Port = getAssignedPort();
            Trace.println(2, "Assigned port number is " + m_Port);
        }
        catch(IOException ioe)
        {
            Trace.printStackTrace(2, ioe);
            appendMessage(STDERR, AgentResource.getString("UNABLE_TO_REGISTER_SYMBOL_PORT"));
            outputAllMessages();
            // Nothing can be served without the listening socket, so this error is fatal.
            System.exit(AGENT_EXIT_STATUS);
        }
        
        
        //Do NOT do this for the aggregation engine
        if(!m_SMAggregationEngine)
        {
            try
            {
                // A failure to start the discovery server is reported but not fatal, and the loop
                // below still accepts clients on the service port.
                new DiscoveryServer();
            }
            catch(IOException ioe)
            {
                appendMessage(STDERR, AgentResource.getString("IOEXCEPTION_FROM_DISCOVERYSERVER"));
                Trace.println(2, "IOException in DiscoveryServer");
            }
            catch(RPCError rpce)
            {
                appendMessage(STDERR, AgentResource.getString("RPCERROR_FROM_DISCOVERYSERVER"));
                Trace.println(2, "RPCError in DiscoveryServer");
            }
        }
            
        outputAllMessages();
        
        // The loop ends only through the m_STOP check; exceptions are reported and the loop keeps
        // accepting.
        while(true)
        {
            try
            {
                Trace.println(2, "AgentServer waiting for client to connect");
                socket = m_ServerSocket.accept();
                Trace.println(2, "AgentServer accepted connection from " +
                    socket.getInetAddress());
                  
                if( m_STOP == true)
                {
                    Trace.println(2, "Service STOPPED by launcher.");
                    break;
                }
                
                // Each accepted socket goes to a new SYMbolAgent together with this server and the
                // shared ProcedureTimeout.
                symbolAgent = new SYMbolAgent(socket, this, m_ProcedureTimeout);
                symbolAgentThread = new Thread(symbolAgent);
                
                //rename the thread
                try
                {
                    tempString = symbolAgentThread.getName();
                    // A default name such as "Thread-5" keeps its "-5" suffix, which gives
                    // "SYMbolAgent-5".
                    tempString = tempString.substring(tempString.lastIndexOf("-"));
                    symbolAgentThread.setName("SYMbolAgent" + tempString);
                }
                catch (SecurityException se)
                {
                    //
                    // we are not allowed to change the thread name
                    //
                }
                
                symbolAgentThread.start();
            }
            catch(Exception e)
            {
                // The client address is added to the message when a socket is available.
                if(socket != null)
                {
                    appendMessage(STDOUT, AgentResource.getString("CAUGHT_EXCEPTION") + e.getMessage() +
                        AgentResource.getString("CLIENT") + socket.getInetAddress());
                outputAllMessages();
                }
                else
                {
                    appendMessage(STDOUT, AgentResource.getString("CAUGHT_EXCEPTION") + e.getMessage()); 
          outputAllMessages();
                }
            }
        }
    }
   
    
    /**
     * Returns the <code>DiscoveryResponse</code> object that, when
     * populated, is sent back to the client when discover() is
     * called.
     */
    public DiscoveryResponse getDiscoveryResponse()
    {
        // Null until the constructor has run buildDiscoveryResponse.
        return m_DiscoveryResponse;
    }
  
  
    /**
     * Returns all of the UTM devices in the system
     * for the given controller, matched by controller ref and WWN.
     */
    public UTMDeviceDescriptor[] getUTMDeviceDescriptors(ControllerDescriptor
      controllerDescriptor)
    {
        Vector                        returnVector = new Vector();
        UTMDeviceDescriptor[]            returnValue = null;
        ControllerDeviceMap            map = null;
        // Relies on m_Map built by the constructor; an entry matches only when both the controller
        // ref token and the WWN are equal byte for byte.
        byte[]                        required = controllerDescriptor.getControllerRef().getRefToken();
        byte[]                        actual = null;
        byte[]                        reqWWN = controllerDescriptor.getSaId().getWorldWideName();
        byte[]                        actualWWN = null;
        
        for(Enumeration E = m_Map.elements(); E.hasMoreElements();)
        {
            map = (ControllerDeviceMap) E.nextElement();
            actual = map.getControllerRef().getRefToken();
            actualWWN = map.getSaId().getWorldWideName();
            
            if(java.util.Arrays.equals(actual,required) && java.util.Arrays.equals(actualWWN, reqWWN))
            {
                returnVector.addElement(map.getUTMDeviceDescriptor());
            }      
        }
    
        // A zero-length array, not null, is returned when nothing matches.
        returnValue = new UTMDeviceDescriptor[returnVector.size()];
        returnVector.copyInto(returnValue);
    
        Trace.println(2, "AgentServer: Found "+
            returnValue.length+" UTMDeviceDescriptor(s) for specified controller");
    
        return returnValue;
    }
    
    
    
    /**
     * Adds a controller to a controller vector.  Two controllers
     * are considered equal if their WWNs and controller refs match.
     *
     */
    private void addController(
        Vector                v,
        AccessibleController  c)
    {
        AccessibleController  controllerInSet = null;
        Enumeration                  elements;
        
        // A linear scan in which equality is by the contents of the WWN and ref token bytes, not
        // by object identity.
        for(elements = v.elements(); elements.hasMoreElements();)
        {
            controllerInSet = (AccessibleController) elements.nextElement();
            
            if(java.util.Arrays.equals(controllerInSet.getSaId().getWorldWideName(), c.getSaId().getWorldWideName()) &&
                java.util.Arrays.equals(controllerInSet.getThisController().getRefToken(), c.getThisController().getRefToken()))
            {
                //
                // Controller is already in the list; skip it.
                //
                if(Trace.isTracing(3))
                {
                    Trace.println(3,  "Throwing out controller, its already in the discovery response list");
                    Trace.println(3, "Controller WWN: " +
                        Trace.bytesToString(c.getSaId().getWorldWideName()));
                        Trace.println(3, "Controller ref: " +
                        Trace.bytesToString(c.getThisController().getRefToken()));
                }
                
                return;
            }
        }
        
        // The trace text is built only while component 3 is tracing, so the byte-to-string work is
        // skipped otherwise.
        if(Trace.isTracing(3))
        {
            Trace.println(3,  "Adding controller to the discovery response list.");
                Trace.println(3, "Controller WWN: " +
                    Trace.bytesToString(c.getSaId().getWorldWideName()));
                Trace.println(3, "Controller ref: " +
                    Trace.bytesToString(c.getThisController().getRefToken()));
        }
        
        v.add(c);
    }
    
    
    /**
     * Starts the Host Context Agent on its own thread.
     */
    private void startHostContextAgent()
    {
        Runnable        hca = null;
        Thread        hcaThread = null;
        
        Trace.println(2, "Starting the Host Context Agent thread");
        
        // Uses the device descriptors and sleep interval set by the constructor; the thread is
        // started and no reference to it is kept.
        hca = new HostContextAgent(m_UTMDeviceDescriptors, m_HCASleepInterval);
        hcaThread = new Thread(hca,HCA_THREAD_NAME);
        hcaThread.start();
    }
    
    
    /**
     * Returns the port the server socket is bound to, waiting for it
     * to be assigned if necessary.
     */
    public synchronized int getAssignedPort()
    {
        // Any port other than 0 or -1 is returned at once, so the default 2463 never waits.
        if(!(m_Port == -1 || m_Port == 0)) return m_Port;

        //
        // Retry about once a second, up to six times, until the OS
        // has assigned a port.
        //
        for(int i=0; i<=5; i++)   
        {
            // Runs up to six passes, and each pass sleeps one second only while no port is known.
            // After setupAggregationEngine the socket is already bound, so the first pass finds
            // the port and the later passes do nothing; the total wait is at most about six
            // seconds.
            if((m_Port == -1 || m_Port == 0))
            { 
                try
                {
                    Thread.sleep(1000);
                    // Exceptions, including an interrupted sleep, are ignored, and that pass still
                    // counts toward the six.
                    m_Port = m_ServerSocket.getLocalPort();
                }
                catch(Exception e)
                {
                    //
                    // Ignore and retry.
                }
            }
        }
        // Can still be 0 or -1 if every pass failed to read a port.
        return m_Port;
    }
    
    
    /**
     * Sets the agent up for the aggregation engine: the port is assigned
     * by the system and no discovery server is started.
     */
    public void setupAggregationEngine()
    {
        // Must be called before run(), which reads both fields when binding and when deciding
        // whether to start the DiscoveryServer.
        m_SMAggregationEngine = true;  
        // Zero makes ServerSocket bind a port chosen by the system.
        m_Port = 0;
    }
    
    
    public boolean isUTMLunFound()
    {
        // Returns the static m_Controllers flag, which is false once discovery has found no
        // controllers.
        return m_Controllers;
    }
    
}
