package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRMessageIOV;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
* Protocol handler for UTM protocol to support XDR-based
* remote procedure calls.
*/
public class UTMDevice
{
	private static boolean  m_LoadAgentLibrary = true;
	public static final int UTM_BLOCK_SIZE = 512;
	/**
	* This is a text string that must be written into the CDB at
	* offset 0 of mirror page 0. This is the HBA's magic cookie.
	*/
	public static final String UTM_MAGIC_COOKIE =
	"|MagicCookieEnablesfeaturesforRAIDManagement| " +
	"|tnemeganaMDIARrofserutaefselbanEeikooCcigaM| " +
	"UTM UTM UTM UTM    MTU MTU MTU MTU $";
	/**
	* Must have this item written in UTM/LD[0h].OpSpecific[0Ch]
	*/
	private static final int UTM_SYMBOL_REQUEST = 1;
	/**
	* Must have this item written in OpSpecific[76h].
	*/
	public final String UTM_TOKEN_REQUEST_STRING = "Get UTM Token Value";
	public static final String NATIVE_EXCEPTION = "Native IOException";
	/**
	* Initial wait time before polling for completion of a UTM command.
	*/
	public static final int UTM_DEFAULT_WAIT_TIME = 10; // milliseconds
	private static final int UTM_DEFAULT_WAIT_TIME_INCREMENT = 200;  // milliseconds
	private static final int UTM_DEFAULT_MAX_POLL_DELAY = 1000; // milliseconds
	/**
	 * 2 * 60 * 1000 = 120000 ms, the cap on total sleep time while the controller is not ready.
	 */
	private static final int UTM_NOT_READY_TIMEOUT = 2 * 60 * 1000;
	private static final int UTM_NOT_READY_SLEEP_TIME = 1000;
	/**
	 * 128 * 1024 = 131072 bytes, which is 256 blocks of UTM_BLOCK_SIZE.
	 */
	public static final int UTM_MAX_BYTES_TO_READ = 128 * 1024;
	/**
	* Offset at which to write UTM/LD[0h].OpSpecific[0Ch].
	*/
	private static final int WRITE_HEADER_OFFSET = 0x80;
	/**
	* Offset at which to write UTM/LD[0h].OpSpecific[16h].
	*/
	private static final int WRITE_LENGTH_OFFSET = 0x084;
	/**
	* Offset at which to write UTM/LD[0h].OpSpecific[20h].
	*/
	public static final int WRITE_HOST_TAG_OFFSET = WRITE_HEADER_OFFSET +
		0x20;
	/**
	* Offset at which to write the LUN number
	*/
	public static final int WRITE_LUN_NUMBER_OFFSET = 164;
	/**
	* Offset at which to write UTM/LD[0h].CDBLength[18h]
	* UTM/LD[0h].OpSpecific[30h].
	*/
	public static final int WRITE_COMMAND_DATA_OFFSET = WRITE_HEADER_OFFSET + 0x38;
	/**
	 * 0x80 + 40 (decimal) = 0xA8. A CDB written here has 16 bytes before the request string at
	 * 0xB8 overwrites the rest.
	 */
	private static final int UTM_CDB_WRITE_OFFSET = WRITE_HEADER_OFFSET + 40;
	/**
	* Offset at which to read UTM/LD[0h].OpSpecific[20h].
	*/
	public static final int READ_HOST_TAG_OFFSET = 0x20;
	/**
	* Offset at which to read status[28h].
	*/
	public static final int READ_UTM_STATUS_OFFSET = 0x28;
	/**
	* Offset at which to read readCommandStatus[2Ch].
	*/
	public static final int READ_SCSI_STATUS_OFFSET = 0x2C;
	
	/**
	* Offset at which to read UTM/LD[0h].OpSpecific[30h]..
	*/
	private static final int READ_DATA_LENGTH_OFFSET = 0x30;
	/**
	* Offset at which to read UTM/LD[0h].OpSpecific[34h].
	*/
	private static final int READ_DATA_OFFSET = 0x34;
	/**
	* Offset at which to read UTM/LUN[0h].OpSpecific[00h].
	*/
	public static final int UTM_TOKEN_VALUE_OFFSET = 0x34;
	
	/**
	* LBAs to read and write with the UTM "OpSpecific" commands include
	* the signatureBlock.
	*/
	public static final int UTM_SIGNATURE_BLOCK = 512;
	/**
	* Offset at which to read UTM/LUN[0h].OpSpecific[34h]. Also, the
	* offset at which UTM/LUN[0h].OpSpecific[00h] is written.
	*/
	private static final int UTM_SIGNATURE_STRING_OFFSET = 0x34;
	/**
	* Offset at which to read the LUN status.
	*/
	private static final int UTM_LUN_STATUS_OFFSET = 0x059;
	/**
	* Offset at which to read UTM/LUN[0h].OpSpecific[3Ah].
	*/
	public static final int UTM_TOKEN_ACCESS_LBA_OFFSET = 0x05D;
	/**
	* UTM/LUN[0h].OpSpecific[60h] is the Max I/O blocks.
	*/
	private static final int UTM_MAX_IO_BLOCKS_OFFSET = 0x061;
	/**
	* If this substring resides at UTM_SIGNATURE_STRING_OFFSET in the
	* signature block, then this is a UTM LUN.
	*/
	private static final String UTM_SIGNATURE_STRING =
	"Universal Transport Mechanism LUN";
	/**
	* "The error bit is ored into the status" from the UTM doc.
	*/
	private static final int UTM_ERROR_MASK = 0x80000000;
	
	public static final int UTM_COMPLETE = 0x0000;
	private static final int UTM_IN_PROGRESS = 0x0001;
	private static final int UTM_TOKEN_ISSUED = 0x0002;
	/**
	* When the device returns a SCSI error, the result should be a check
	* condition
	*/
	private static final int UTM_SCSI_CHECK_CONDITION = 0x0002;
	/**
	* This is the last host tag used.
	*/
	private static int m_HostTag = 0;
	// Debug trace parm
	private static int TRACE_BUFFER_AMOUNT = 256;

	/**
	* The Hashtable allows us to keep track of this process' open devices.
	*/
	private static java.util.Hashtable m_UTMHashTable = null;

    /**
    * These fields keep track of how long the UTM command has been waiting.
    */
    private int m_WaitTime = 0;
    private int m_WaitTimeTotal = 0;
    private int m_MaxWaitTime = 0;

	private int m_Handle = -1;
	private UTMDeviceDescriptor m_UTMDeviceDescriptor = null;
	private UTMDeviceHandle m_UTMDeviceHandle;
	private String m_UTMDeviceName;
	private boolean m_IsDiagnosticMode = false;
	private boolean m_IsRPCEncodedTransaction = false;
	private XDRMessageIOV m_Request;
	private XDRMessageIOV m_Reply = null;
	private int           m_Token = 0;
  
    /**
     * performs a native SCSI inqury.
     */
    private native void nativeDoSCSIInquiry(int handle, byte[] scsiCmd, byte[] data, 
    											int fromHost) throws IOException, NoSuchAlgorithmException;
	/**
	 * Get the candidate device names (which our UTM may present).
	 * @return array of strings, each string is a device name
	 */
	public native static String[] nativeGetAllUTMDeviceCandidates() throws IOException;
    /**
     * gets all the OS disk device names (used to filter out OS RAID devices.).
     */
    public native static String[] nativeGetAllDiskDevices() throws IOException;

	/**
	* Native open of the device.
	* @param name is the device name, without any prefixes.
	* @return handle to UTM Device as an int.
	*/
	private native int nativeOpen(String name) throws IOException;
	/**
	 * Native open of the device for the diagnostic constructor.
	 * @param name is the device name, without any prefixes.
	 * @return handle to UTM Device as an int.
	 */
	private native int nativeOpenx(String name) throws IOException;

    /**
     * Read sectors from the device.
     */
    private native void nativeRead(int handle, long sector, byte[] buffer,
		int numberBlocks) throws IOException;
    /**
     * Write sectors to the device.
     */
    private native void nativeWrite(int handle, long sector, byte[] buffer,
		int numberBlocks) throws IOException;
    /**
     * Close the device handle.
     */
    private native void nativeClose(int handle);
	/**
	* This method "learns the name" by which our OS perceives the LUN
	* which is the UTM candidate.
	* @param lunNumber from this UTMDevice device's descriptor
	* @param wwn is our running host adapter's world wide node name
	* @param host is our running host's name
	* @return device name if we find a disk which appears to be the
	* LUN we are talking to.
	*/
	private native String nativeGetOSNameForLUN(int lunNumber, String wwn,
		String host);
	/*
	 * get the host name of the computer that the agent is running on
	 */
	private static native String nativeGetHostName()
		throws NoSuchAlgorithmException;
	/*
	 * get the host type of the computer that the agent is running on
	 */
	private static native String nativeGetHostType()
		throws NoSuchAlgorithmException;
	
	/**
	* Constructor takes a UTMDeviceDescriptor.
	* @param deviceDescriptor Describes the device that this instance will control.
	*/
	public UTMDevice(UTMDeviceDescriptor deviceDescriptor) throws IOException
	{
		loadAgentLibrary();
		m_UTMDeviceDescriptor = deviceDescriptor;
		m_UTMDeviceName = deviceDescriptor.getUTMDeviceName();
		open(m_UTMDeviceName);
		if (Trace.isTracing(2))
		{
			Trace.println(2, "UTMDevice: Opened device " +
				m_UTMDeviceDescriptor.getUTMDeviceName() +
				": handle " + m_Handle);
		}
	}
	/**
	 * Constructor takes a device name
	 * @param deviceName to open
	 * @throws IOException when device name can't be opened
	 */
	public UTMDevice(String deviceName) throws IOException
	{
		loadAgentLibrary();
		m_UTMDeviceDescriptor = null;
		m_UTMDeviceName = deviceName;
		if (Trace.isTracing(2))
		{
			Trace.println(2, "UTMDevice: constructor for " 
					+ "UTM candidate "
					+ m_UTMDeviceName);
		}
		m_UTMDeviceHandle =(UTMDeviceHandle) m_UTMHashTable.get(m_UTMDeviceName);
		open(m_UTMDeviceName);
	}
	/**
	 * Default constructor; only loads the agent library.
	 */
	public UTMDevice()
	{
		loadAgentLibrary();
	}
	/**
	* Constructor takes a deviceName and a diagnostic mode flag.
	* The device is opened directly, without the hashtable
	* mechanism of the open and close methods.
	* @param devName to open
	* @param diagMode true to open the device in diagnostic mode
	* @throws IOException when device name can't be opened
	*/
	public UTMDevice(String devName, boolean diagMode) throws IOException
	{
		m_IsDiagnosticMode = diagMode;
		Trace.println(2, "UTMDevice: diagnostic mode constructor");
		loadAgentLibrary();
		m_UTMDeviceDescriptor = null;
		m_UTMDeviceName = devName;
		if (diagMode)
			m_Handle = nativeOpenx(devName);
		else
			m_Handle = nativeOpen(devName);
		// This handle is never put in the table, so close() finds no matching entry and closes the
		// native handle directly.
		m_UTMDeviceHandle = new UTMDeviceHandle(devName, m_Handle);
	}
  
	public static void loadAgentLibrary()
	{
		if (!m_LoadAgentLibrary)
		{
			return;
		}
		try
		{
			Trace.println(2, 
				"Attempting to load the SMagent library.");
			System.loadLibrary("SMagent");
			Trace.println(2, 
				"Successfully loaded the SMagent library.");
			// The table exists only after a successful load. Open and close synchronize on it, so
			// both depend on the library having loaded.
			m_UTMHashTable = new Hashtable();
			// This is cleared only on success, so a failed load is tried again on every later
			// call.
			m_LoadAgentLibrary = false;
		}
		catch (Exception | UnsatisfiedLinkError e)
		{
			Trace.println(2,
				"Error loading library SMagent. " +
				"Exception was: " + e.getMessage());
		}
	}
	/**
	* Return a descriptor for each UTM device that the native layer can "see".
	*/
	public static UTMDeviceDescriptor [] getAllUTMDevices()  
		throws IOException
	{
		// One buffer is reused. isUTMDevice fills it for each candidate, and its fields are read
		// before the next candidate overwrites it.
		byte buffer [] = new byte[UTM_BLOCK_SIZE];
		Vector utmCandidate = new Vector();
		String UTMDeviceNames[] = null;
		int utmTokenLBA, utmMaxIOBlocks;
		utmTokenLBA = utmMaxIOBlocks = 0;
		// Arguments for the output messages
		Object messageArgs[] = new Object[2];

		loadAgentLibrary();
		 
		UTMDeviceNames = nativeGetAllUTMDeviceCandidates();
	
		// A null list ends the whole process with status -2. An empty list instead yields an empty
		// array.
		if (UTMDeviceNames == null) {
			Trace.println(2, "No devices found! - Exiting w/ status of -2");
			AgentServer.appendMessage(AgentServer.STDERR,
				AgentResource.getString("NO_CONTROLLERS_FOUND"));
				AgentServer.outputAllMessages();
				System.exit(-2);
		}

		Trace.println(2, "UTMDevice: There are " +
             UTMDeviceNames.length + " Device Candidates");
		for (int nameIndex = 0; 
		nameIndex < UTMDeviceNames.length; 
		++nameIndex)
		{

			if (UTMDevice.isUTMDevice(UTMDeviceNames[nameIndex], buffer)) {
				// Two adjacent big-endian ints are read: the token LBA at 0x5D..0x60 and the max
				// I/O blocks at 0x61..0x64.
				utmTokenLBA = 
					bytesToInt(buffer, UTMDevice.UTM_TOKEN_ACCESS_LBA_OFFSET);
				Trace.printf(2, "UTMDevice " +
							UTMDeviceNames[nameIndex] +
							": Token LBA = 0x%x", 
							new Integer(utmTokenLBA));
				utmMaxIOBlocks = 
					bytesToInt(buffer, UTMDevice.UTM_MAX_IO_BLOCKS_OFFSET);
				Trace.println(2, "UTMDevice " +
					UTMDeviceNames[nameIndex] +
					": Max I/O Blocks = " + utmMaxIOBlocks);
				messageArgs[0] = UTMDeviceNames[nameIndex];
				messageArgs[1] =  AgentResource.getString("ACTIVATING");
				AgentServer.appendMessage(AgentServer.STDOUT, 
					MessageFormat.format(AgentResource.getString("DISPLAY_MSG"), 
							messageArgs));
				utmCandidate.addElement(new UTMDeviceDescriptor(UTMDeviceNames[nameIndex],
					utmTokenLBA, utmMaxIOBlocks));

			} else {
				messageArgs[0] = UTMDeviceNames[nameIndex];
				messageArgs[1] = AgentResource.getString("SKIPPING");
				AgentServer.appendMessage(AgentServer.STDOUT, 
  				   MessageFormat.format(AgentResource.getString("DISPLAY_MSG"), 
		                   messageArgs));
			} // End else if its not a UTM candidate.


		} // end for loop to look for UTM candidates
	
		Trace.println(2, "UTMDevice: There are " +
			utmCandidate.size() + " UTM LUNS");

		final UTMDeviceDescriptor utmDescriptors[] =
    		new UTMDeviceDescriptor[utmCandidate.size()];
		utmCandidate.copyInto(utmDescriptors);
		return utmDescriptors;
  	}


	/**
	* Check whether the named device carries the UTM signature
	* and a zero LUN status.
	*/
	public static boolean isUTMDevice(String deviceName, byte[] signatureBlock) 
			throws IOException {
		int lunStatus = 0;
		UTMDevice tmpDevice = null;
		try
		{
			// This goes through the refcounted open, so a device already open here shares its
			// handle, and the close below only lowers the count. An IOException from either the
			// open or the read means the device is reported as not a UTM LUN.
			tmpDevice = new UTMDevice(deviceName);
			// UTM_SIGNATURE_BLOCK is used as a sector number here, so this reads one block at LBA
			// 512.
			tmpDevice.read(UTMDevice.UTM_SIGNATURE_BLOCK, signatureBlock, 1);
			if (Trace.isTracing(49))
			{
				Trace.startGroup(49);
				Trace.println(49, 
					"UTMDevice: Attempted to read Signature Block");
				Trace.printBuffer(49, "", signatureBlock);
				Trace.endGroup(49);
			}
			else if (Trace.isTracing(3))
			{
				Trace.startGroup(3);
				Trace.println(3, 
					"UTMDevice: Attempted to read Signature Block");
				Trace.printBuffer(3, 
					"", signatureBlock, 0, TRACE_BUFFER_AMOUNT);
				Trace.endGroup(3);
			}
		}
		catch (IOException e)
		{
			if (tmpDevice != null)
			{
				tmpDevice.close();
			}
			Trace.println(3, 
					"UTMDevice: IOException reading device, "
					+"so device is not a UTM lun");
			return false;
		}
		tmpDevice.close();
	
		// The signature string is 33 characters, so bytes 0x34..0x54 are compared after decoding
		// with the platform default charset. The LUN status follows at 0x59.
		String deviceSignature = 
			new String(signatureBlock, 
				UTMDevice.UTM_SIGNATURE_STRING_OFFSET, 
				UTMDevice.UTM_SIGNATURE_STRING.length());
		try
		{
			Trace.println(3, 
				"UTMDevice: Device signature = " 
					+ Trace.bytesToString(deviceSignature.getBytes()).toUpperCase());
		}
		catch (Exception e)
		{   
			Trace.println(3, "UTMDevice: Exception in converting signature bytes to string.");
		}
		Trace.println(3, 
			"UTMDevice: UTM    signature = " 
				+ Trace.bytesToString(UTMDevice.UTM_SIGNATURE_STRING.getBytes()).toUpperCase());
		if (!deviceSignature.equals(UTMDevice.UTM_SIGNATURE_STRING))
		{
			return false; 
		}
		lunStatus = 
			bytesToInt(signatureBlock, 
				UTMDevice.UTM_LUN_STATUS_OFFSET);
		// Any nonzero LUN status rejects the device even when the signature matches.
		if (lunStatus != 0)
		{   
			 Trace.println(2, "UTMDevice " +
							 deviceName +
							 ": LUN Status = " + 
							 lunStatus + ", skipping");
			return false;
		}
		return true;
	}

    public UTMDeviceDescriptor getUTMDeviceDescriptor()
    {
	return m_UTMDeviceDescriptor;
    }


	/**
	* Open the device in the regular way if it is not open yet.
	* We will open it with a pseudo-open if it is already open.
	* For a pseudo-open, we will increment its open count.
	* Store the UTMDeviceHandle, composed of a device name, device handle, and an open count,
	* in the hashtable, for each open device.
	* If this device is already in the hashtable, then do a pseudo open,
	* increment the open count of the UTMDeviceHandle for this device, and use the handle there.
	* The close method removes a device from the hashtable
	* only when its counter drops to zero.
	*/
	public void open(String utmDeviceName) throws IOException {
		Trace.println(3, 
			"UTMDevice: Opening device " + utmDeviceName);
		// Lookup and insert are keyed on m_UTMDeviceName, not on the argument, which only feeds
		// tracing and nativeOpen, so callers set that field first. Instances with the same name
		// share one native handle, and the entry's count records how many of them have it open.
		synchronized (m_UTMHashTable)
		{
			m_UTMDeviceHandle =(UTMDeviceHandle) 
				m_UTMHashTable.get(m_UTMDeviceName);
			if (m_UTMDeviceHandle != null)
			{
				if (Trace.isTracing(3)) 
				{
					Trace.println(3, 
						"UTMDevice: Pseudo-open on device " + utmDeviceName);
				}
				m_Handle = m_UTMDeviceHandle.getDeviceHandle();
				m_UTMDeviceHandle.incrementOpenCount();
			}
			else
			{
				if (Trace.isTracing(3))
				{
					Trace.println(3, 
						"UTMDevice: Device open on device " + utmDeviceName);
				}
				try
				{
					m_Handle = nativeOpen(utmDeviceName);
				}
				catch (IOException e)
				{
					// The failure is always rethrown as NATIVE_EXCEPTION. When more than 200
					// devices are already in the table, a hint is also queued on stderr.
					int numberDevicesOpen = m_UTMHashTable.size();
					if (numberDevicesOpen > 200)
					{
						AgentServer.appendMessage(AgentServer.STDERR,
							AgentResource.getString("TOO_MANY_OPEN_DEVICES"));
					}
					throw new IOException(NATIVE_EXCEPTION);
				}
				m_UTMDeviceHandle =
					new UTMDeviceHandle(m_UTMDeviceName, m_Handle);
				m_UTMHashTable.put(m_UTMDeviceName, m_UTMDeviceHandle);
		
			}
		}
	
	}

	/**
	* Close the device, either a regular close.
	* or a pseudo-close
	* based on its count in the hashtable. See the comments for Open above.
	*/
	public void close()
	{
		Trace.println(3, "UTMDevice: Closing handle " + m_Handle);
		// An entry is released only when this instance holds the very object stored under its
		// name. A handle made by the diagnostic constructor never is, so it goes straight to
		// nativeClose. The count is lowered on a local copy first, so a count of 1 removes the
		// entry and closes the native handle instead of storing 0.
		synchronized (m_UTMHashTable)
		{
			// a device opened directly holds no hashtable entry of its own
			if (m_UTMDeviceHandle != null && m_UTMDeviceHandle == m_UTMHashTable.get(m_UTMDeviceName))
			{
				int openCount = m_UTMDeviceHandle.getOpenCount();
				openCount--;
				Trace.println(2, "UTMDevice: openCount on " + m_UTMDeviceName +
					" = " + openCount);
				if (openCount <= 0)
				{
					m_UTMDeviceHandle = (UTMDeviceHandle) m_UTMHashTable.remove(m_UTMDeviceName);
					nativeClose(m_Handle);
					m_Handle = -1; // ensure handle is not stale.
					Trace.println(2, "UTMDevice: Removed hashtable entry for " +
						m_UTMDeviceName);
				}
				else
				{
					m_UTMDeviceHandle.decrementOpenCount();
				}
			}
			else
			{
				// There is no UTMDeviceHandle in the hash table
				// In this case, we fall through to a regular close.
				nativeClose(m_Handle);
			}
		}
	}

	public String getOSNameForLUN(int lunNumber, String world, String host) {
		Trace.println(3, "UTMDevice: calling getOSNameForLUN " );
		return nativeGetOSNameForLUN(lunNumber, world, host);
	}

	public String getHostName() throws NoSuchAlgorithmException {
		Trace.println(3, "Calling nativeGetHostName " );
		return nativeGetHostName();
	}

	public String getHostType() throws NoSuchAlgorithmException {
		Trace.println(3, "Calling nativeGetHostType " );
		return nativeGetHostType();
	}

	public void read(int sector, byte[] buffer, int count) throws IOException {
		try {
			if ( !m_IsDiagnosticMode)
			{
				// I/O is serialized on the shared entry, so instances sharing a device handle
				// never overlap a read or write. m_Handle is refreshed from the entry. Diagnostic
				// instances use their own handle without locking.
				synchronized (m_UTMDeviceHandle)
				{
					m_Handle = m_UTMDeviceHandle.getDeviceHandle();
					nativeRead(m_Handle, sector, buffer, count);
				}
			}
			else
			{
				nativeRead(m_Handle, sector, buffer, count);
			}
		} catch (IOException e) {
			// The native message is replaced by NATIVE_EXCEPTION, so callers learn only that the
			// native call failed.
			throw new IOException(NATIVE_EXCEPTION);
		}
	}

	public void write(int sector, byte[] buffer, int count) throws IOException {
		try {
				if ( !m_IsDiagnosticMode)
				{
					synchronized (m_UTMDeviceHandle)
					{
						m_Handle = m_UTMDeviceHandle.getDeviceHandle();
						nativeWrite(m_Handle, sector, buffer, count);
					}
				} 
				else 
				{
				   nativeWrite(m_Handle, sector, buffer, count);
				}
				
			} catch (Exception e) {
				// Any exception, runtime ones included, becomes the same IOException.
				throw new IOException(NATIVE_EXCEPTION);
		}
	}

	public void doSCSIInquiry(byte[] scsiCmd, byte[] data, int fromHost) throws IOException, NoSuchAlgorithmException 
	{
		nativeDoSCSIInquiry(m_Handle, scsiCmd, data, fromHost);
	}

  	/**
   	* Write an RPC request to the target UTM Lun, and receive a reply.
   	* @param request contains the header (always the same) and an
   	* optional request body which represents the remote procedure
   	* call request.
   	* @return XDRMessageIOV
   	* @throws IOException in case of error.
   	*/
  	public XDRMessageIOV doUTMTransaction( XDRMessageIOV request, int responseTimeoutSeconds)
		throws IOException, RPCError
    {
		byte [] curBuffer, returnedBlock = null;
		int nBytesReturned, bytesRemaining;
		nBytesReturned = bytesRemaining = 0;
		int nMyBlocks = 0;
		m_IsRPCEncodedTransaction = true;
		m_Request = request;
	
		 returnedBlock = getFirstUTMOutputBlock(responseTimeoutSeconds, null);
		m_Reply = new XDRMessageIOV();
		// The first reply block holds the total length at 0x30 and up to 512 - 0x34 = 460 data
		// bytes from 0x34. For a length of 1000, 460 bytes come from this block. When
		// m_UtmMaxBytesToRead is at least 540, the other 540 are read as 2 blocks (1024 bytes),
		// and addLastBuffer keeps 540 of them.
		bytesRemaining = bytesToInt(returnedBlock,
							UTMDevice.READ_DATA_LENGTH_OFFSET);
		nBytesReturned = Math.min(bytesRemaining, UTM_BLOCK_SIZE - UTMDevice.READ_DATA_OFFSET);
		curBuffer = new byte[nBytesReturned];
		for (int index = 0; index < nBytesReturned; ++index)
		{
			curBuffer[index] = returnedBlock[UTMDevice.READ_DATA_OFFSET + index]; 
		}
	   // Each pass hands over the previous buffer in full, then reads the next chunk, capped at
	   // m_UtmMaxBytesToRead and rounded up to whole blocks. The used length of the last buffer is
	   // passed separately. A length of at most 460 skips the loop, and a length of 0 gives an
	   // empty last buffer.
	   while ((bytesRemaining -= nBytesReturned) > 0)
	   {
			m_Reply.addFullBuffer(curBuffer);
			nBytesReturned = 
				Math.min(bytesRemaining, AgentServer.m_UtmMaxBytesToRead);
			nMyBlocks = (nBytesReturned + UTM_BLOCK_SIZE - 1) / UTM_BLOCK_SIZE;
			curBuffer = new byte[nMyBlocks * UTM_BLOCK_SIZE];
			if (Trace.isTracing(3) || Trace.isTracing(49)) {
				Trace.println(2, 
					"UTMDevice: length remaining = " + bytesRemaining +
					" bytes, need to read " + nMyBlocks + " blocks");
				Trace.println(2,
					"UTMDevice: max read IO size = " +
					AgentServer.m_UtmMaxBytesToRead / 1024 + "k bytes");
			}
			// Every chunk is read from the same token LBA.
			read(m_Token, curBuffer, nMyBlocks);
			if (Trace.isTracing(49))
			{
				Trace.startGroup(49);
				Trace.printBuffer(49, 
					"UTMDevice: Data read", curBuffer);
				Trace.endGroup(49);
			}
			else if (Trace.isTracing(3))
			{
				Trace.startGroup(3);
				Trace.printBuffer(3, 
					"UTMDevice: Data read", curBuffer, 0, TRACE_BUFFER_AMOUNT);
				Trace.endGroup(3);
			}
		}
	
		m_Reply.addLastBuffer(curBuffer, nBytesReturned);
    	Trace.println(2, "UTMDevice: Built reply, length " +
				   m_Reply.getMessageSize());
	    return m_Reply;
    }
		/**
		* Write the request to the token and return the first block that the
		* controller returns after the write to the token.
		* @param waitTimeSeconds is the maximum number of seconds we want to wait.
		* @param cdb the commmand data block.
		* @return a full block of bytes where we should look for the response.
		* @throws IOException IO error.
		* @throws RPCError
		*/
	public byte[] getFirstUTMOutputBlock (int waitTimeSeconds, byte[] cdb) 
		throws IOException, RPCError
	{
		// Two exchanges happen here. The token request goes to the descriptor's token LBA, and the
		// reply must report UTM_TOKEN_ISSUED at 0x28. The token value read at 0x34 then serves as
		// the LBA for the command write and for every status read. This needs an instance built
		// from a UTMDeviceDescriptor, because the name-only constructors leave it null.
		byte [] myBlock = new byte[UTM_BLOCK_SIZE];
	
		final byte [] returnedBlock = new byte[UTM_BLOCK_SIZE];
		final byte [] signatureBlock = new byte[UTM_BLOCK_SIZE];

		int nMyBlocks = 1, status = 0;
		int messageSize = 0;
		// Total milliseconds spent waiting for a not-ready controller.
		int notReadyWaitTotal = 0;
	
		/*
		* This is the maximum wait time for command completion.
		*/
		m_MaxWaitTime = waitTimeSeconds * 1000;
		loadAgentLibrary(); // If not already loaded.
		boolean isControllerReady = false;
		do
		{
			if (m_IsRPCEncodedTransaction)
			{
				messageSize = m_Request.getMessageSize();
				// Blocks are needed for the 184-byte header plus the XDR body, rounded up. A
				// 400-byte message needs (400 + 184 + 511) / 512 = 2 blocks, while one of 328
				// bytes fits exactly in 1.
				nMyBlocks = (messageSize + UTMDevice.WRITE_COMMAND_DATA_OFFSET + 
				UTM_BLOCK_SIZE - 1) / UTM_BLOCK_SIZE;
				myBlock = new byte [nMyBlocks * UTM_BLOCK_SIZE];
			}
			
			// Only bytes 0..0xB7 are cleared. On the RPC path the array is new on each pass. On
			// the CDB path the same array is reused when the outer loop repeats, and bytes from
			// 0xB8 on keep what the previous pass wrote.
			for (int i = 0; i < WRITE_COMMAND_DATA_OFFSET; ++i)
				myBlock[i] = 0;
			intTo4Bytes(UTM_SYMBOL_REQUEST, myBlock, UTMDevice.WRITE_HEADER_OFFSET);
			// The cookie is 128 characters long, so it fills bytes 0..0x7F exactly and ends where
			// the header at 0x80 begins.
			UTMDevice.setAsciiBytes(UTM_MAGIC_COOKIE, myBlock, 0);
			intTo4Bytes(generateHostTag(), myBlock, UTMDevice.WRITE_HOST_TAG_OFFSET);
			
			// If it is RPC-encoded transaction, use the XDR from the request.
			if (!m_IsRPCEncodedTransaction && cdb != null) {
				// If it is to write SCSI-pass through CDB, fill in the cdb here.
				for (int i = 0; i < cdb.length; ++i) 
					myBlock[UTM_CDB_WRITE_OFFSET + i] = cdb[i];
			}
			
			// In either case, fill the UTM special request to LD010.
			UTMDevice.setAsciiBytes(UTM_TOKEN_REQUEST_STRING, 
				myBlock, 
				UTMDevice.WRITE_COMMAND_DATA_OFFSET);
			int utmTokenLBA = m_UTMDeviceDescriptor.getUTMTokenLBA();
		
			// Check the signature again. If all is well, this must return yes.
			
			if (Trace.isTracing(3)) {
				Trace.println(3, 
					"UTMDevice: Before token write - validating device is still a UTM Lun: "
						+ m_UTMDeviceDescriptor.getUTMDeviceName());
			}
			// The device is checked again before each write, through a fresh refcounted open that
			// rereads the signature block. A LUN that no longer matches raises an IOException
			// before anything is written to it.
			if (!UTMDevice.isUTMDevice(m_UTMDeviceDescriptor.getUTMDeviceName(), 
				signatureBlock))
			{
		
				if (Trace.isTracing(3)) {
					Trace.println(3, " ");
					Trace.println(3, 
						"UTMDevice: Before token write - device is NO LONGER a UTM Lun: "
					 	+ m_UTMDeviceDescriptor.getUTMDeviceName());	
					Trace.println(3, " ");
				}
				throw new IOException("Device is NO LONGER a UTM Lun");
			}
			else
		
			if (Trace.isTracing(3)) {
				Trace.println(3, " ");
				Trace.println(3, 
					"UTMDevice: Before token write - device is STILL a UTM Lun: "
					+ m_UTMDeviceDescriptor.getUTMDeviceName());
				Trace.println(3, " ");
			}
			if (Trace.isTracing(49))
			{
				Trace.startGroup(49);
				Trace.printf(49, 
					"UTMDevice: Issuing the token write command to block 0x%x",
						new Integer(utmTokenLBA));
				Trace.printBuffer(49, "", 
					myBlock);
				Trace.endGroup(49);
			}
			else if (Trace.isTracing(3)) {
				Trace.startGroup(3);
				Trace.printf(3, 
					"UTMDevice: Issuing the token write command to block 0x%x",
						new Integer(utmTokenLBA));
				Trace.printBuffer(3, "", myBlock,
					0, TRACE_BUFFER_AMOUNT);
				Trace.endGroup(3);
			}
		
			write(utmTokenLBA, myBlock, 1);
			Trace.println(3, "UTMDevice: Token write complete");
		
			// Read the data back.
			read(utmTokenLBA, returnedBlock, 1);
		
			if (Trace.isTracing(49)) {
				Trace.startGroup(49);
				Trace.printf(49,
					 "UTMDevice: Issued the token read command to block 0x%x",
							 new Integer(utmTokenLBA));
				Trace.printBuffer(49, "", 
					returnedBlock);
				Trace.endGroup(49);
			}
			else if (Trace.isTracing(3)) {
				Trace.startGroup(3);
				Trace.printf(3, 
					"UTMDevice: Issued the token read command to block 0x%x",
							new Integer(utmTokenLBA));
				Trace.printBuffer(3, "", 
					returnedBlock, 0, TRACE_BUFFER_AMOUNT);
				Trace.endGroup(3);
			}

			// The value 2 here means a token was issued. The same value 2 read at 0x2C while
			// polling means check condition, so the two offsets must not be swapped.
			status = bytesToInt(returnedBlock, 
				UTMDevice.READ_UTM_STATUS_OFFSET);

			if (status != UTM_TOKEN_ISSUED)
			{
				Trace.printf(2, "UTMDevice: No token " +
						 "issued, UTM Status = 0x%x",
						 new Integer(status));
				throw new IOException("UTMDevice: No token issued, UTM Status = "
								+ status);
			}
			else
			{
				// UTM Token was issued -- this means were finding a UTM Lun.
				// Now get the value at the returned address.
				
				m_Token = bytesToInt(returnedBlock, UTMDevice.UTM_TOKEN_VALUE_OFFSET);
				Trace.printf(2, 
					"UTMDevice: Obtained token = 0x%x",
					new Integer(m_Token));
			}
			// A new tag replaces the one used for the token request. Replies are compared only
			// against this second tag.
			int thisHostTag = generateHostTag();
			// Still have the same block -- just ensuring the host tag is valid.
			intTo4Bytes(thisHostTag, myBlock, UTMDevice.WRITE_HOST_TAG_OFFSET);
			// The XDR body is written over the token request string at 0xB8. On the CDB path that
			// string stays in place.
			if (m_IsRPCEncodedTransaction)
				copyXDRMessage(m_Request, myBlock, UTMDevice.WRITE_COMMAND_DATA_OFFSET);
			// Fill in the length of the first outgoing block
			intTo2Bytes(messageSize, myBlock, UTMDevice.WRITE_LENGTH_OFFSET);
			if (Trace.isTracing(49)) {
				Trace.startGroup(49);
				Trace.printf(49, 
					"UTMDevice: Issuing the write command to token 0x%x",
							new Integer(m_Token));
				Trace.printBuffer(49, "", myBlock);
				Trace.endGroup(49);
			}
			else if (Trace.isTracing(3)) {
				Trace.startGroup(3);
				Trace.printf(3, 
					"UTMDevice: Issuing the write command to token 0x%x",
					new Integer(m_Token));
				Trace.printBuffer(3,
					"", myBlock, 0, TRACE_BUFFER_AMOUNT);
				Trace.endGroup(3);
		
			}
			if (Trace.isTracing(3)) {
				Trace.println(3, 
					"UTMDevice: Before SYMbol write - validating device is still a UTM Lun: "
						+ m_UTMDeviceDescriptor.getUTMDeviceName());
			}
			if (!UTMDevice.isUTMDevice(m_UTMDeviceDescriptor.getUTMDeviceName(), 
				signatureBlock))
			{
		
				if (Trace.isTracing(3)) {
					Trace.println(3, " ");
					Trace.println(3, 
						"UTMDevice: Before SYMbol write - device is NO LONGER a UTM Lun: "
					 	+ m_UTMDeviceDescriptor.getUTMDeviceName());	
					Trace.println(3, " ");
				}
				throw new IOException("Device is NO LONGER a UTM Lun");
			}
			else
		
			if (Trace.isTracing(3)) {
				Trace.println(3, " ");
				Trace.println(3, 
					"UTMDevice: Before SYMbol write - device is STILL a UTM Lun: "
					+ m_UTMDeviceDescriptor.getUTMDeviceName());
				Trace.println(3, " ");
			}
			// Write the token block
			write(m_Token, myBlock, nMyBlocks);
			Trace.println(3, "UTMDevice: Write command complete");
		
			// wait a litle bit before the first attempt
			try{Thread.sleep(UTM_DEFAULT_WAIT_TIME);} catch (Exception e) {}
			// Reset wait times after controller-not-ready.
			m_WaitTime   = UTM_DEFAULT_WAIT_TIME;
			// The backoff restarts for every token exchange. From 10 ms, readRetryWait sleeps 10,
			// 210, 410, 610 and 810 ms, then 1000 ms each time after that. The running total
			// includes the first 10 ms sleep.
			m_WaitTimeTotal = UTM_DEFAULT_WAIT_TIME;
			do
			{
				read(m_Token, returnedBlock, 1);
				if (Trace.isTracing(49)) {
					Trace.startGroup(49);
					Trace.printf(49, 
						"UTMDevice: Read block 0x%x",
						new Integer(m_Token));
					Trace.printBuffer(49, "", 
						returnedBlock);
					Trace.endGroup(49);
				}
				else if (Trace.isTracing(3)) {
					Trace.startGroup(3);
					Trace.printf(3,
						"UTMDevice: Read block 0x%x",
						new Integer(m_Token));
					Trace.printBuffer(3, "", 
						returnedBlock, 0, TRACE_BUFFER_AMOUNT);
					Trace.endGroup(3);
				}

				status = 
					bytesToInt(returnedBlock, 
						UTMDevice.READ_SCSI_STATUS_OFFSET);
				
				// A check condition at 0x2C means the controller is not ready. The inner loop then
				// exits, and the outer loop repeats the whole token exchange with new host tags
				// rather than reading again.
				if (status != UTM_SCSI_CHECK_CONDITION)
				{
					isControllerReady = true;
					int readHostTag = bytesToInt(returnedBlock, 
							UTMDevice.READ_HOST_TAG_OFFSET);
					if (thisHostTag != readHostTag)
					{
						Trace.printf(2,
							"UTMDevice: Host tag mismatch on read of block 0x%x",
							new Integer(m_Token));
						throw new IOException("UTMDevice: Host tag mismatch");
					}
					status = 
						bytesToInt(returnedBlock, 
							UTMDevice.READ_UTM_STATUS_OFFSET);
					// A set error bit makes the status differ from both 0 and 1, so such a reply
					// reaches the last branch and throws. This trace only records it.
					if ((status & UTM_ERROR_MASK) != 0) 
					{
						Trace.printf(2,
							"UTMDevice: Error bit is set, status = 0x%x",
							new Integer(status));
					}
					if (status == UTM_IN_PROGRESS)
					{
						Trace.println(3, 
							"UTMDevice: Command is still in progress");
						readRetryWait(); 
					}
					else if (status == UTM_COMPLETE)
					{
						Trace.println(3,
							"UTMDevice: Command is complete.");
						break; // out of read retry loop.
					}
					else // not in progress or complete ==>  error, since error bit isn't set.
					{
						Trace.printf(2,
							"UTMDevice: Status = 0x%x, Error bit is not set, "
							+ "but command neither complete nor in progress",
							new Integer(status));
						throw new IOException("UTMDevice: UTM read status = " + status);
					}
				}
				else // Controller-not-ready.
				{
					isControllerReady = false;
					// The limit is checked before sleeping. Up to 120 one-second sleeps happen,
					// and the 121st not-ready reply throws. Only sleep time counts, not time spent
					// in I/O.
					if (notReadyWaitTotal >= UTM_NOT_READY_TIMEOUT) 
					{
						AgentServer.appendMessage(AgentServer.STDOUT,
								AgentResource.getString("CONTROLLER_NOT_READY"));
						throw new IOException("UTMDevice: Controller Not Ready TimeOut");
					}
					try {Thread.sleep(UTM_NOT_READY_SLEEP_TIME);} catch (Exception e)
					{
						// ignore
					}
					notReadyWaitTotal += UTM_NOT_READY_SLEEP_TIME;
					Trace.println(2, "UTMDevice: Controller Not Ready, retry the command");
					break;
				}
	
			} while (true);
			
			Trace.println(3, 
				"UTMDevice: Controller ready is " + isControllerReady);
		} while (isControllerReady == false);
	
		return returnedBlock;
	}
	/**
   	* Convenience only. An util class could handle this work.
	* Convert the 4 big-endian bytes at startPosition to an int.
     * @param source is the array holding the bytes.
     * @param startPosition is the position in source of the first byte.
     */
	
    public static int bytesToInt(final byte [] source, final int startPosition) {
		
		// The bytes are read big-endian, so 00 00 01 02 gives 258. At least 4 bytes must follow
		// startPosition, or a RuntimeException is thrown.
		if (source.length - startPosition < 4) 
		    throw new RuntimeException("UTMDevice.bytesToInt() called with startPosition="
								+ startPosition
								+ " and a buffer of length "
								+ source.length);

		int tmpInt = 0;
		for (int i = startPosition + 3, shifter = 0; i >= startPosition; --i, shifter +=8) 
		    tmpInt += ((source[i] & 0x0FF) << shifter);
		
		return tmpInt;
    }
	
    /**
     * Convenience only. An util class could handle this work.
	 * given a string, convert it to a byte stream (and put into buffer at the starting position)
	 * (this is called twice so this method is parameterized)
     * @param source is a string which needs to be in ASCII charset.
     * @param target is an array large enough to hold the ascii characters.
     * @param startPosition is the position in target at which to start putting the bytes.
     */
	public static void setAsciiBytes(final String source, 
		final byte [] target, final int startPosition)
	{
		int strSize = source.length();
		// Output is cut to fit the target. A startPosition past the end makes the count negative,
		// so nothing is written. Each char keeps only its low 8 bits.
		if (strSize + startPosition > target.length)
			strSize = target.length - startPosition; 
		for (int i = 0; i < strSize; i++)
		{
				target[startPosition + i] = (byte)source.charAt(i);
		}
	}
	
	/**
	 * Return the next host tag.
	 */
	public static synchronized int generateHostTag() 
	{
		
		// One counter serves all instances, guarded by the class lock. The first tag is 1, and
		// after Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
		UTMDevice.m_HostTag += 1;
		return UTMDevice.m_HostTag;
	}
	
    /**
     * Convenience only. An util class could handle this work.
     * @param source is the integer which we are converting into 4 bytes.
     * @param target is an array large enough to hold the number.
     * @param startPosition is the position in target at which to start putting the bytes.
     */
	public static void intTo4Bytes(final int source, final byte [] target, 
		final int startPosition)
    {
		if (target.length - startPosition < 4) 
		    throw new RuntimeException("UTMDevice.intTo4Bytes() called with startPosition="
		    + startPosition
		    + " and a buffer of length "
		    + target.length);
	
		target[startPosition+0] = (byte)((source >> 24) & 0xff);
		target[startPosition+1] = (byte)((source >> 16) & 0xff);
		target[startPosition+2] = (byte)((source >> 8) & 0xff);
		target[startPosition+3] = (byte)((source >> 0) & 0xff);
	}
	
	/**
     * Convenience only. An util class could handle this work.
     * @param source is the integer which we are converting into 2 bytes.
     * @param target is an array large enough to hold the number.
     * @param startPosition is the position in target at which to start putting the bytes.
     */
	public static void intTo2Bytes(final int source, final byte [] target, 
			final int startPosition)
	{
		if (target.length - startPosition < 2) 
		    throw new RuntimeException("UTMDevice.intTo2Bytes() called with startPosition="
				+ startPosition
				+ " and a buffer of length "
				+ target.length);
	
		target[startPosition + 0] = (byte)((source >> 8) & 0xff);
		target[startPosition + 1] = (byte)((source >> 0) & 0xff);
	}
	
	
	/**
     * Copy the XDR buffers from the request into a (second) block.
     * @param XDRMsg the message passed.  
     * @param blocks a buffer of blocks, 1 full and 1 probably partial, to hold the message.
     * @param block_offset the position in blocks at which to start copying.
     */
	private void copyXDRMessage(XDRMessageIOV XDRMsg, final byte [] blocks, final int block_offset) {
		
		
		int msg_offset = 0, copy_size = 0;
		byte[] xdr = null;
		
        int xdr_tot = XDRMsg.getMessageSize();
		int xdr_index = 0;
	
		while( msg_offset < xdr_tot ) {
			xdr = XDRMsg.getBuffer(xdr_index++);
			// Buffers are taken in order until the message size is covered, and the last one may
			// be used only in part. The caller sizes blocks to hold block_offset plus the message
			// size.
			copy_size = Math.min(xdr.length, xdr_tot - msg_offset);
			System.arraycopy(xdr,0,blocks,msg_offset + block_offset,copy_size);
			msg_offset += copy_size;
		}
	}

    private void readRetryWait() throws IOException
    {
        // This is checked before sleeping, so with waitTimeSeconds 0 the first in-progress reply
        // throws at once. Otherwise the total grows 20, 230, 640, 1250, 2060, 3060 ms and so on,
        // and the first in-progress reply after it reaches m_MaxWaitTime throws.
        if (m_WaitTimeTotal >= m_MaxWaitTime)
        {
            Trace.println(2,
                "UTMDevice: Waited " + m_WaitTimeTotal + " ms but UTM command never completed.");
            throw new IOException("UTMDevice: UTM command timeout");
        }

        try { Thread.sleep(m_WaitTime); } catch (Exception e) {}

        m_WaitTimeTotal += m_WaitTime;
        Trace.println(3,
            "UTMDevice: Waited " + m_WaitTime +
            " ms. for command to complete, total time " + m_WaitTimeTotal);
        m_WaitTime += UTM_DEFAULT_WAIT_TIME_INCREMENT;
        if (m_WaitTime > UTM_DEFAULT_MAX_POLL_DELAY) m_WaitTime = UTM_DEFAULT_MAX_POLL_DELAY;
    }

     /**
     * This private class is used to track open device handles and open counts on UTM devices.
     */
    private class UTMDeviceHandle
    {
		String m_DeviceName;
		int m_DeviceHandle;
		int m_OpenCount;

		UTMDeviceHandle(String deviceName, int deviceHandle)
		{
			m_DeviceName = deviceName;
			m_DeviceHandle = deviceHandle;
			// A new entry starts at 1, counting the open that created it.
			m_OpenCount = 1;
		}

		int getDeviceHandle(){ return m_DeviceHandle; }
		int getOpenCount(){ return m_OpenCount; }
		void incrementOpenCount()
		{
			m_OpenCount += 1;
			Trace.println(2, "UTMDevice: incremented open count for " + m_DeviceName + " = " + m_OpenCount);
		}
		void decrementOpenCount()
		{
			m_OpenCount -= 1;
			Trace.println(2, "UTMDevice: decremented open count for " + m_DeviceName + " = " + m_OpenCount);
		}
	}

} // end UTMDevice Class definition
