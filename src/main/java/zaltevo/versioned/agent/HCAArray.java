/*
 * Reads a host initiator's port identity and the storage array's world wide name from a vendor
 * inquiry page (page 200) sent to a UTM device. It can also send a pending-host registration to
 * the array over that same device. The constructor opens the device and records whether a path
 * exists. getSCSIInitiatorPortIdFromArray tries a native inquiry first, falls back to an inquiry
 * routed through the UTM LUN when the native one returns 15, and lets setPortAndArrayWWN parse the
 * page into m_SCSIInitiatorPortId and m_StorageArrayWWN. Results use 1 for success, 2 for failure
 * and 15 for not supported, and both public operations close the device once a path exists.
 */
package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCClientTCP;
import zaltevo.versioned.jrpc.RPCDebug;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.symbol.Convert;
import zaltevo.versioned.symbol.IOInterfaceType;
import zaltevo.versioned.symbol.IscsiInitiatorPortId;
import zaltevo.versioned.symbol.IscsiName;
import zaltevo.versioned.symbol.IscsiSessionId;
import zaltevo.versioned.symbol.PendingHost;
import zaltevo.versioned.symbol.ProcedureTimeout;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SCSIInitiatorPortId;
import zaltevo.versioned.symbol.SasAddress;

import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;

class HCAArray {

    public static final int STD_INQUIRY = 18;
    public static final int EXTENDED_ID_PAGE = 200;
    public static final int EXTENDED_ID_PAGE_LENGTH = 255;
    public static final int EDID_PAGE_LENGTH_OFFSET = 3;
    public static final int EVPD_ON = 1;

    /**
     * Six-byte INQUIRY command block: opcode 0x12, the EVPD bit set so that byte 2 selects vendor
     * page 200, and an allocation length of 255 that matches the buffers both inquiry methods pass
     * in.
     */
    private static byte[] EDID_INQUIRY_CDB = {
        (byte)STD_INQUIRY,          // Std Inquiry Command = 12h
        (byte)EVPD_ON,              // EVPD ON
        (byte)EXTENDED_ID_PAGE,     // Extended Id Page Code
        0,                          // reserved
        (byte)EXTENDED_ID_PAGE_LENGTH, // Edid Page Length
        0                           // Control
    };

    /**
     * Transaction id placed in the addPendingHost request and passed again to processReplyMsg when
     * the reply is decoded.
     */
    private static final int XID = 174;
    /**
     * Protocol identifiers are compared against the low four bits of byte 175 of the inquiry page.
     */
    private static final int PROTOCOL_IDENTIFIER_FIBRE = 0; //0 - 4bit
    private static final int PROTOCOL_IDENTIFIER_ISCSI = 5; //5 - 4 bit
    private static final int PROTOCOL_IDENTIFIER_SAS   = 6; //6 - 4 bit 
    private static final int IPTP_OFFSET = 10; // Initiator Port Transport Offset
    private static final int IPTP_SUPPORTED = 1;
    /**
     * Start of the initiator port transport id within the page; the name offsets below are
     * relative to it, so a Fibre name begins at byte 183 and SAS and iSCSI names begin at byte
     * 179.
     */
    private static final int INITIATOR_PORT_TRANSPORTID_OFFSET = 175;
    private static final int PORT_NAME_LENGTH_FIBRE = 8; // Fibre Fixed Length 8
    private static final int PORT_NAME_OFFSET_FIBRE = 8; // Offset for Fibre is 8
    private static final int PORT_NAME_LENGTH_SAS = 8; // SAS Fixed Length 8
    private static final int PORT_NAME_OFFSET_SAS = 4; // Offset for SAS is 4    
    private static final int PORT_NAME_MAX_LENGTH_ISCSI = 223; //Max iSCSI Name Length
    private static final int PORT_NAME_OFFSET_ISCSI = 4; // Offset for iSCSI
    private static final int ISCSI_ADDITIONAL_LENGTH_OFFSET = 2;
    /**
     * Length of the ",i,0x" text that separates an iSCSI name from its session id.
     */
    private static final int ISCSI_SEPARATOR_LENGTH = 5;
    private UTMDevice m_UTMDevice;
    private String m_Device;
    /**
     * Byte 89 of the page holds the array WWN length, and the WWN itself starts at byte 90.
     */
    private static final int SA_WWN_LENGTH_OFFSET = 89;
    private static final int SA_WWN_OFFSET = 90;
    private UTMDeviceDescriptor m_DeviceDescriptor;
    private SCSIInitiatorPortId m_SCSIInitiatorPortId = new SCSIInitiatorPortId();
    private byte[] m_StorageArrayWWN;
    /**
     * Set to 1 when the constructor opened the device and 2 when it failed; both public operations
     * check it before touching m_UTMDevice.
     */
    private int m_ValidPathToArray;
        
    /**
     * Opening failures are not thrown; they set m_ValidPathToArray to 2 and are only traced. If
     * the UTMDevice constructor throws, m_UTMDevice stays null and nothing is closed; if only the
     * name lookup fails, the opened device is closed here.
     */
    public HCAArray(UTMDeviceDescriptor utmDeviceDescriptor) 
        {
        
        m_DeviceDescriptor = utmDeviceDescriptor;
        m_ValidPathToArray = 1;
        
        try
            {
            m_UTMDevice = new UTMDevice(m_DeviceDescriptor);
            m_Device = m_UTMDevice.getUTMDeviceDescriptor().getUTMDeviceName();
            }catch (Exception ex)
                {
                m_ValidPathToArray = 2;
                    if (Trace.isTracing(57))
                        {
                        Trace.println(57, "There is not valid a path to UTM Lun "+ m_DeviceDescriptor.getUTMDeviceName());
                        }
                if (m_UTMDevice != null)
                    m_UTMDevice.close();
                }
    }
    
    /**
     * Returns null when there was no path, when neither inquiry yields a usable page, or when the
     * page's protocol is not Fibre, SAS or iSCSI; otherwise it returns the port id filled in by
     * setPortAndArrayWWN. The array WWN is captured along the way and can be read afterwards
     * through getStorageArrayWWNString.
     */
    public SCSIInitiatorPortId getSCSIInitiatorPortIdFromArray() 
        {
        int retcode;
        SCSIInitiatorPortId scsiInitiatorPortId = null;
 
        // No device was opened, so this early return is the only exit that does not close it.
        if (m_ValidPathToArray   !=  1)
            {
            return scsiInitiatorPortId;
            }

        if (Trace.isTracing(57))
            Trace.println(57, "Trying to get HCA information for device "+ m_Device);
        retcode = performNativeInquiry();
        // The native inquiry returns 15 both when native support is missing and when the page
        // lacks a port transport id or has an unknown protocol, so each of these cases retries
        // through UTM; a 2 skips the fallback.
        if (retcode   == 15)
        {
    	    Trace.println(57, "Native Inquiry Not implemented, Trying thru UTM protocol");
            retcode = performInquiryThruUTM();

          // A failed fallback closes the device and returns here, while a successful one falls
          // through and passes the check below.
          if (retcode !=  1)
      	  {
 	    if (Trace.isTracing(57))
  	         Trace.println(57, "HCA support NOT implemented - closing device "+ m_Device);
 	    m_UTMDevice.close();
    	    return scsiInitiatorPortId;
      	  }
        }
        
if (retcode   !=  1)
	{
	if (Trace.isTracing(57))
        Trace.println(57, "HCA support NOT obtainable - closing device "+m_Device);
m_UTMDevice.close();
return scsiInitiatorPortId;
}

// The returned object is this instance's own field, so a later setPortAndArrayWWN on this instance
// modifies the same object.
scsiInitiatorPortId = getSCSIInitiatorPortId();
	
if (Trace.isTracing(57))
    Trace.println(57, "SCSIInitiatorPortId is set - closing device "+m_Device);

m_UTMDevice.close();
return scsiInitiatorPortId;

}

    /**
     * Builds an addPendingHost request for the given host, sends it through doUTMTransaction on
     * the UTM device, and returns the code decoded from the reply. It returns 2 on a local failure
     * and m_ValidPathToArray when no path exists.
     */
    public int addTopologyToArray(PendingHost pendingHost) 
        {
        ReturnCode returnCode = new ReturnCode();
        ProcedureTimeout procedureTimeout = new ProcedureTimeout();
        RPCClientTCP RPCClient = null;
        XDRMessageIOV requestMessage;
        XDRMessageIOV replyMessage;
        int retcode;

        if (m_ValidPathToArray   !=  1)
            {
            return m_ValidPathToArray;
            }
        if (Trace.isTracing(57))
            Trace.println(57, "In addTopologyToArray using device "+m_Device);

        try
            {
            // SYMbol RPC program number and version
            RPCClient = new RPCClientTCP(InetAddress.getLocalHost(),
                                         1398361410,
                                         1, 2463);

            // 179 is the addPendingHost procedure
            requestMessage = RPCClient.buildRequestMsg(179, XID, pendingHost);

            if (Trace.isTracing(57))
             {
             Trace.println(57, " ");
             Trace.println(57, "SYMbol command addPendingHost request data is:");
             RPCDebug.dumpIOV(57, requestMessage);
             Trace.println(57, " ");
            }

            // The timeout is looked up by the same procedure number used to build the request, so
            // the two must change together.
            replyMessage = m_UTMDevice.doUTMTransaction(requestMessage, procedureTimeout.getProcTimeout(179));

            if (Trace.isTracing(57))
            {
            Trace.println(57, " ");
            Trace.println(57, "SYMbol command addPendingHost reply data is:");
            RPCDebug.dumpIOV(57, replyMessage);
            Trace.println(57, " ");
            }

            } catch(Exception ex)
            {
            if (Trace.isTracing(57))
                {
                Trace.println(57, "addTopologyToArray processing threw an exception using device " + m_Device);
                Trace.printStackTrace(57, ex);
                }
                // Any failure while building, sending or tracing closes both the RPC client and
                // the device and returns 2; errors from closing the client are ignored.
                retcode = 2;
                Trace.println(57, "Closing the RPC connection");
                try
                    {
                    RPCClient.close();
                    } catch (Exception ex2)
                    {
                    }
                if (Trace.isTracing(57))
                    Trace.println(57, "Closing device " + m_Device);
                m_UTMDevice.close();
                return retcode;
            }
        // processReplyMsg receives returnCode to fill from the reply; if decoding throws, the code
        // becomes 2 instead.
        returnCode.setValue(0);
        try
            {
            RPCClient.processReplyMsg(replyMessage, XID, returnCode);
            } 
        catch (Exception ex)
        {
           returnCode.setValue(2);
        }

        retcode = returnCode.getValue();

        if (Trace.isTracing(57))
        {
        Trace.println(57, 
        "SYMbol addPendingHost returnCode from storage array is " + retcode);
        }

        Trace.println(57, "Closing the RPC connection");

        try
            {
            RPCClient.close();
            // Ignore errors in object shutdown
            } catch (Exception ex)
            {
            }

        if (Trace.isTracing(57))
            Trace.println(57, "Closing device " + m_Device);

        m_UTMDevice.close();
        return retcode;
    }

    
/**
 * Runs the page-200 inquiry through native code. A NoSuchAlgorithmException from doSCSIInquiry is
 * treated as missing native support and mapped to 15 so the caller can fall back, while any other
 * exception gives 2.
 */
private int performNativeInquiry() 
{
	int retcode;
	byte[] inquiryData = new byte[EXTENDED_ID_PAGE_LENGTH];

	if (Trace.isTracing(57))
	    Trace.println(57, "Performing edid VPD Inquiry thru the native code - "+m_Device);

	try
	{
	m_UTMDevice.doSCSIInquiry(EDID_INQUIRY_CDB, inquiryData, 0); 
		
	if (Trace.isTracing(57))
	{
	    Trace.println(57, " "); 
	    Trace.println(57, "The edid VPD Inquiry buffer is: ");
	    // Prints the four header bytes plus the page length held in byte 3.
	    Trace.printBuffer(57," ", inquiryData, 0, 4+(Convert.hexToDec(inquiryData[EDID_PAGE_LENGTH_OFFSET])));
	    Trace.println(57," ");
	}
	} catch (NoSuchAlgorithmException e)
		{
		retcode = 15;
		return retcode;
		}
	catch(Exception ex)
	{
	if (Trace.isTracing(57))
	    {
	    Trace.println(57, "Inquiry failed - Caught an Exception on device " +m_Device); 
	    Trace.printStackTrace(57, ex);
	    }
	retcode = 2;
	return retcode;
	}
	// Only when byte 10 equals 1 does the page carry an initiator port transport id worth parsing;
	// otherwise 15 is returned.
	if (inquiryData[IPTP_OFFSET]   == IPTP_SUPPORTED)
	{
	Trace.println(57, "Initiator Port Transport ID is implemented ");
	retcode = setPortAndArrayWWN(inquiryData);
	}
	else
	{
	Trace.println(57, "Initiator Port Transport ID is NOT implemented ");
	retcode = 15;
	}

	return retcode;
}

/**
 * Follows the same steps as performNativeInquiry, but the inquiry goes through DeviceIdentifier
 * over the UTM LUN, and every exception gives 2, so no further fallback happens.
 */
private int performInquiryThruUTM() {
    int retcode;
    byte[] inquiryData = new byte[EXTENDED_ID_PAGE_LENGTH];


    DeviceIdentifier utmDeviceIdentifier = new DeviceIdentifier();
    if (Trace.isTracing(57))
        Trace.println(57, "Performing edid VPD Inquiry thru UTM LUN - "+m_Device);

    try
        {
        
        utmDeviceIdentifier.getInquiryDataThruUTM(m_Device, EDID_INQUIRY_CDB, inquiryData,m_UTMDevice, 0);

        } 
    catch(Exception ex)
        {
        if (Trace.isTracing(57))
            {
            Trace.println(57, "Caught an Exception on device " +m_Device); 
            Trace.printStackTrace(57, ex);
            }
        retcode = 2;
        return retcode;
        }
            if (Trace.isTracing(57))
                {
                Trace.println(57, " "); 
                Trace.println(57, "The edid VPD Inquiry buffer is: ");
                Trace.printBuffer(57," ", inquiryData, 0, 4+(Convert.hexToDec(inquiryData[EDID_PAGE_LENGTH_OFFSET])));
                Trace.println(57," ");
                }

if (inquiryData[IPTP_OFFSET]   == IPTP_SUPPORTED)
	{
	Trace.println(57, "Initiator Port Transport ID is implemented ");
	retcode = setPortAndArrayWWN(inquiryData);
	}
else
	{
	Trace.println(57, "Initiator Port Transport ID is NOT implemented ");
	retcode = 15;
	}

	return retcode;
}

/**
 * Parses the page into m_StorageArrayWWN and m_SCSIInitiatorPortId, returning 1, or 15 for an
 * unrecognised protocol. The WWN is stored before the protocol is checked, so it is replaced even
 * when 15 is returned.
 */
private int setPortAndArrayWWN(byte[] inquiryData) 
{
	int retcode;
	byte[] portName;
	byte[] sessionIdName;
	byte[] stringBytes = new byte[6];
	int stringBytesIndex = 0;
	byte[] stringIn = new byte[2];
	SasAddress saPort = new SasAddress();
	IscsiInitiatorPortId iSCSIPort = new IscsiInitiatorPortId();
	IscsiName iiName = new IscsiName();
	IscsiSessionId icSessionId = new IscsiSessionId();

        int nameLength=0;
int additionalLengthOffset;
int nameOffset;
int separatorOffset;
int additionalLength;

        // The length byte is used as read; for example, a value of 16 copies bytes 90 through 105.
        int saWwnLength = inquiryData[SA_WWN_LENGTH_OFFSET];
	m_StorageArrayWWN = new byte[saWwnLength];
	for (int i=0;i<saWwnLength;i++)
	{
	    m_StorageArrayWWN[i] = inquiryData[(i+SA_WWN_OFFSET)];
	    
	}

	// Only the low four bits select the protocol; the upper bits of byte 175 are ignored.
	int protocolIdentifier = inquiryData[INITIATOR_PORT_TRANSPORTID_OFFSET]&0x0F;
	if (protocolIdentifier == PROTOCOL_IDENTIFIER_FIBRE)
            {
	    portName= new byte[PORT_NAME_LENGTH_FIBRE];

	    for (int i=0;i<PORT_NAME_LENGTH_FIBRE;i++)
	        {
                portName[i] = inquiryData[(i+INITIATOR_PORT_TRANSPORTID_OFFSET+PORT_NAME_OFFSET_FIBRE)];
	        }
	    if (Trace.isTracing(57))
	        Trace.println(57, "The protocol identifier value is "+protocolIdentifier+" (Fibre)");
                m_SCSIInitiatorPortId.setIoInterfaceType(new IOInterfaceType(2));
                m_SCSIInitiatorPortId.setPortName(portName);
            }
	else if (protocolIdentifier == PROTOCOL_IDENTIFIER_SAS)
            {
            portName= new byte[PORT_NAME_LENGTH_SAS];

            for (int i=0;i<PORT_NAME_LENGTH_SAS;i++)
                {
                portName[i] = inquiryData[(i+INITIATOR_PORT_TRANSPORTID_OFFSET+PORT_NAME_OFFSET_SAS)];
                }
            if (Trace.isTracing(57))
                Trace.println(57, "The protocol identifier value is "+protocolIdentifier+" (SAS)");
                m_SCSIInitiatorPortId.setIoInterfaceType(new IOInterfaceType(4));
                saPort.setValue(portName);    
                m_SCSIInitiatorPortId.setSasPortName(saPort);
            }
	else if (protocolIdentifier == PROTOCOL_IDENTIFIER_ISCSI)
            {
	    if (Trace.isTracing(57))
	        Trace.println(57, "The protocol identifier value is "+protocolIdentifier+" (iSCSI)");

	    // iSCSI names vary in length, so the length is found by scanning from byte 179 for the
	    // separator. If no separator appears within 223 positions, nameLength stays 0 and the name
	    // is empty.
	    nameOffset = INITIATOR_PORT_TRANSPORTID_OFFSET + PORT_NAME_OFFSET_ISCSI;
            // the name ends at the ",i,0x" separator
            for (int i=0; i< PORT_NAME_MAX_LENGTH_ISCSI; i++)
	        {
    	        if (inquiryData[i+nameOffset] 	== ',' &&
    	            inquiryData[i+nameOffset+1] 	== 'i' &&
    	            inquiryData[i+nameOffset+2] 	== ',' &&
    	            inquiryData[i+nameOffset+3] 	== '0' &&
    	            inquiryData[i+nameOffset+4] 	== 'x')
        	    {
                    nameLength = i;
                    break;
                    }
	        }
	if (Trace.isTracing(57))
	    Trace.println(57, "The iSCSI Name Length is " + nameLength);
	// separatorOffset points at the comma that starts ",i,0x"; the session id text begins five
	// bytes later.
	separatorOffset = nameOffset + nameLength;
	if (Trace.isTracing(57))
	    Trace.println(57, "The iSCSI SEPARATOR offset is " + separatorOffset);
	portName= new byte[nameLength];
	for (int i=0;i<nameLength;i++)
	    {
    	    portName[i] = inquiryData[(i+nameOffset)];
	    }

	additionalLengthOffset = INITIATOR_PORT_TRANSPORTID_OFFSET+ISCSI_ADDITIONAL_LENGTH_OFFSET;
	// Bytes 177 and 178 form a big-endian length that the code treats as covering the name, the
	// five separator bytes and the session id. For example, 0x00 0x3C gives 60, and a 30-byte name
	// then leaves 60 - (30 + 5) = 25 session id bytes starting at byte 179 + 30 + 5 = 214.
	additionalLength = (inquiryData[additionalLengthOffset+0] * 256) + inquiryData[additionalLengthOffset+1];

	if (Trace.isTracing(57))
	    Trace.println(57, "The iSCSI ADDITIONAL LENGTH value is " + additionalLength);
	if (Trace.isTracing(57))
	    Trace.println(57, "The sessionIdName length is " + (additionalLength-(nameLength+ISCSI_SEPARATOR_LENGTH)));

            sessionIdName= new byte[additionalLength-(nameLength+ISCSI_SEPARATOR_LENGTH)];

            for (int i=0;i<sessionIdName.length;i++)
                {
                sessionIdName[i] = inquiryData[(i+separatorOffset+ISCSI_SEPARATOR_LENGTH)];
                }
	    if (Trace.isTracing(57))
	        Trace.println(57, "Setting the sessionIdName to Hex");
            // Only the first 12 characters of the session id text are converted, as six
            // two-character hex pairs, into the six-byte session id; "4000010A" yields 0x40, 0x00,
            // 0x01, 0x0A. A pair that fails to parse becomes 0xFF, and the text must hold at least
            // 12 bytes.
            for (int i=0; i <12;i+=2)
                {
	    	stringIn[0] = sessionIdName[i];
		stringIn[1] = sessionIdName[i+1];

            	String hexString = new String(stringIn);
			try 
			{
            		stringBytes[stringBytesIndex] = (byte) Integer.parseInt(hexString.trim(), 16);
			} catch (NumberFormatException e)
			{
			stringBytes[stringBytesIndex] = (byte) 0xFF;
			}
            	stringBytesIndex++;
                }
	    if (Trace.isTracing(57))
	        Trace.println(57, "Completed setting the sessionIdName to hex");
            m_SCSIInitiatorPortId.setIoInterfaceType(new IOInterfaceType(5));
            iiName.setValue(portName);
            iSCSIPort.setInitiatorNodeName(iiName);
            icSessionId.setValue(stringBytes);
            iSCSIPort.setInitiatorSessionId(icSessionId);
            m_SCSIInitiatorPortId.setIscsiPortName(iSCSIPort);
	    if (Trace.isTracing(57))
	        {
                Trace.println(57, 	"portName is      " + new String(portName));
                Trace.println(57, 	"sessionIdName is " + new String(sessionIdName));
                }
            }
	else
            {
	    // Returning here leaves m_SCSIInitiatorPortId unchanged, although m_StorageArrayWWN has
	    // already been replaced.
	    retcode = 15;
	    return retcode;
            }
            if (Trace.isTracing(57))
                {
                Trace.println(57, "Returning from setPortAndArrayWWN with RETCODE_OK");
                }
	    return 1;
	}
	
	
/**
 * Hex text of the WWN stored by the most recent setPortAndArrayWWN; before any page has been
 * parsed, the field is unassigned.
 */
public String getStorageArrayWWNString()
	{
	return Convert.toHexNoSpaces(m_StorageArrayWWN);
	}


private SCSIInitiatorPortId getSCSIInitiatorPortId() 
{ 
	return m_SCSIInitiatorPortId;
}

}
