/*
 * Periodically finds which storage array each configured device reaches and which host initiator
 * port it uses, then registers one host topology per array. Each pass of run rebuilds two static
 * tables keyed by device descriptor and fills them. It then hands them to
 * createSCSIInitiatorPortIdListPerArray, sleeps, and calls dispose to clear them. Per array, the
 * first remaining device becomes primary; generateUniqueTopologyPerArray drains the other devices
 * of that array into one PendingHost and picks an alternate device. registerTopology then sends
 * the host through the primary, falling back to the alternate. Instance fields pass state between
 * these calls, so they must run in this order within one pass.
 */
package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.symbol.Convert;
import zaltevo.versioned.symbol.PendingHost;
import zaltevo.versioned.symbol.SCSIInitiatorPortId;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Meant to run on its own thread; run never returns except when HCAHost construction throws
 * NoSuchAlgorithmException.
 */
public class HostContextAgent implements Runnable
{
	private UTMDeviceDescriptor[] 	m_UTMDeviceDescriptors;
	private UTMDeviceDescriptor 	m_PrimaryDeviceDescriptor;
	private SCSIInitiatorPortId	m_PrimarySCSIInitiatorPortId;
	private UTMDeviceDescriptor 	m_AlternateDeviceDescriptor;
	private int 					m_HCASleepInterval;
	private int 					m_HCASleepInMinutes;
	private HCAHost 				m_Host;
	private int 					m_IOInterfaceType;
	/**
	 * Static, so shared by every instance. Maps each device descriptor to the storage array WWN
	 * string seen through it, and is replaced at the start of every pass.
	 */
	private static Hashtable 		m_StorageArrays;
	/**
	 * Static twin of m_StorageArrays, mapping each device descriptor to its initiator port id.
	 * Entries are removed from both tables together once a device has been grouped.
	 */
	private static Hashtable 		m_SCSIInitiatorPortIds;


	public HostContextAgent(UTMDeviceDescriptor[] UTMDevices, int HCASleepInterval) 
	{
		m_HCASleepInMinutes = HCASleepInterval;
		// Converts minutes to milliseconds for Thread.sleep, e.g. 5 gives 5 * 60 * 1000 = 300000.
		// The product is an int, so it fits only up to 35791 minutes.
		m_HCASleepInterval = HCASleepInterval * 60 * 1000;
		m_UTMDeviceDescriptors = UTMDevices;
		
		Trace.println(57, "In HostContextAgent constructor");
	}

	public void run() 
	{
		int 					i;
		HCAArray				LocalHCAArray;
		SCSIInitiatorPortId		ourSCSIInitiatorPortId;
		
		while (true) 
		{
			// Fresh tables every pass, because the grouping step removes entries and dispose nulls
			// them at the end of the previous pass.
			m_StorageArrays = new Hashtable();
			m_SCSIInitiatorPortIds = new Hashtable();
				
			try
			{				
   				// Host name and type are read again each pass and later copied into every
   				// PendingHost built in this pass.
   				m_Host = new HCAHost();
   			
   			}// try
			
			catch (NoSuchAlgorithmException ex)
			{
				Trace.println(57, "Host Context Agent is not implemented for this SMagent installation");

				Trace.println(57, AgentResource.getString("HCA_HALT_MESSAGE"));
				
				System.err.println(AgentResource.getString("HCA_HALT_MESSAGE"));
				System.err.flush();								
				// Returning ends run, so the thread stops for good rather than retrying.
				return;
			}
			
			catch (Exception ex)
			{
				if(Trace.isTracing(57))
				{
					Trace.println(57, "Host Context Agent had an Exception when getting OS specific information");
					Trace.printStackTrace(57, ex);
					Trace.println(57, "Host Context Agent is sleeping for " + m_HCASleepInMinutes + " minute(s)");
					Trace.println(57, " ");
					Trace.println(57, " ");
					Trace.println(57, " ");				
				}

				try
				{
					Thread.sleep(m_HCASleepInterval);
				}
				
				catch (InterruptedException ex1)
				{
					Trace.println(57, "Host Context Agent sleep was interrupted");
					Trace.printStackTrace(57, ex1);
				}
				
				// Restarts the loop without querying devices and without calling dispose; the
				// tables are rebuilt at the top anyway.
				continue;
			}// catch
			
			
			for (i=0; i < m_UTMDeviceDescriptors.length; i++)
			{
				LocalHCAArray = new HCAArray(m_UTMDeviceDescriptors[i]);
				// A null result means no initiator port was found through this device, so it gets
				// no table entries and is left out of grouping.
				ourSCSIInitiatorPortId = LocalHCAArray.getSCSIInitiatorPortIdFromArray();
				
				if(ourSCSIInitiatorPortId == null)
				{
					if(Trace.isTracing(57))
					{
						Trace.println(57, "scsiInitiatorPortId is null - continue");
					}//if
					
					continue;
				}// if
				
				// Overwritten per device, so after the loop it holds the last discovered device's
				// type; generateUniqueTopologyPerArray resets it from the primary's port.
				m_IOInterfaceType = ourSCSIInitiatorPortId.getIoInterfaceType().getValue();
				
				m_StorageArrays.put(m_UTMDeviceDescriptors[i], LocalHCAArray.getStorageArrayWWNString());
			
				m_SCSIInitiatorPortIds.put(m_UTMDeviceDescriptors[i], ourSCSIInitiatorPortId);

				if(Trace.isTracing(57))
				{
					if (m_IOInterfaceType == 4) // SAS
					{	
						Trace.println(57, "Discovered HCA system dependent SCSIInitiatorPortId is " + Convert.toHexNoSpaces(ourSCSIInitiatorPortId.getSasPortName().getValue()));
					}// if
				
					else if (m_IOInterfaceType == 5) // iSCSI
					{	
						Trace.println(57, "Discovered HCA system dependent SCSIInitiatorPortId is " + new String(ourSCSIInitiatorPortId.getIscsiPortName().getInitiatorNodeName().getValue()));
					}// else if
					
					else
					{	
						Trace.println(57, "Discovered HCA system dependent SCSIInitiatorPortId is " + Convert.toHexNoSpaces(ourSCSIInitiatorPortId.getPortName()));
					}//else
				
					Trace.println(57, "The Storage Array WWN through device " + m_UTMDeviceDescriptors[i].getUTMDeviceName() + " is " + m_StorageArrays.get(m_UTMDeviceDescriptors[i]).toString());
					
					Trace.println(57, " ");
				}// if
			}// for
	
			
			// Requires both tables to be filled for this pass; it consumes their entries.
			createSCSIInitiatorPortIdListPerArray();
			
			
			try
			{
				if(Trace.isTracing(57))
					Trace.println(57, "Host Context Agent is sleeping for " + m_HCASleepInMinutes + " minute(s)");
				
				Thread.sleep(m_HCASleepInterval);
			}
			
			catch (InterruptedException ex)
			{
				// An interrupt only cuts the sleep short; the pass still ends with dispose and the
				// loop continues.
				Trace.println(57, "Host Context Agent sleep was interrupted");
			}
			
			dispose();
		}// while
					
	}// run()
		
	
	/**
	 * Walks devices in array order. A device still present in both tables becomes the primary for
	 * its array. Devices already drained by an earlier call to generateUniqueTopologyPerArray are
	 * skipped. For example, with devices A and C reaching array X and B reaching Y, A becomes
	 * primary for X and absorbs C, then B becomes primary for Y, and C is passed over.
	 */
	private void createSCSIInitiatorPortIdListPerArray()
	{
		int 						i;
		String 						ourStorageArrayWWNString;
		SCSIInitiatorPortId 		ourSCSIInitiatorPortId;
	
		for(i = 0; i < m_UTMDeviceDescriptors.length; i++)
		{
			ourStorageArrayWWNString = (String) m_StorageArrays.get(m_UTMDeviceDescriptors[i]);
		
			ourSCSIInitiatorPortId = (SCSIInitiatorPortId)m_SCSIInitiatorPortIds.get(m_UTMDeviceDescriptors[i]);

			if ((ourStorageArrayWWNString != null) && (ourSCSIInitiatorPortId != null))
			{
				m_PrimaryDeviceDescriptor = m_UTMDeviceDescriptors[i];
				m_PrimarySCSIInitiatorPortId = ourSCSIInitiatorPortId;
				
				if(Trace.isTracing(57))
					Trace.println(57, "The primary path to storageArray " + ourStorageArrayWWNString + " is " + m_PrimaryDeviceDescriptor.getUTMDeviceName());

				// The primary is removed before grouping so the scan in
				// generateUniqueTopologyPerArray does not meet it again as a candidate.
				m_StorageArrays.remove(m_UTMDeviceDescriptors[i]);
				m_SCSIInitiatorPortIds.remove(m_UTMDeviceDescriptors[i]);
				
				PendingHost Host = generateUniqueTopologyPerArray(ourStorageArrayWWNString, ourSCSIInitiatorPortId);
				
				int iRet = registerTopology(Host);
				
				if(Trace.isTracing(57))
				{
					Trace.println(57, "The return code from registerTopology is " + iRet);
					Trace.println(57, " ");
					Trace.println(57, " ");
					Trace.println(57, " ");
				}
	
			}// if
		}// for		
	}// createSCSIInitiatorPortIdListPerArray()
	
	/**
	 * Builds one PendingHost whose port list starts with the primary's port, then adds the port of
	 * each other device reaching the same array WWN unless an equal port name is already listed.
	 * The port name is compared as a hex string of the SAS name, the iSCSI initiator node name or
	 * the plain port name, chosen by the primary's interface type. Every matching device is
	 * removed from both tables, so each device feeds at most one host.
	 */
	private PendingHost generateUniqueTopologyPerArray(String ourStorageArrayWWNString, SCSIInitiatorPortId ourSCSIInitiatorPortId)
	{
		PendingHost				Host 			= new PendingHost();
		int						i;
		int						j;
		boolean					bAdd 			= false;
		SCSIInitiatorPortId 	ptmpSCSIInitiatorPortId;
		ArrayList				regSCSIInitiatorPortIdArray = new ArrayList();
		// Scratch holders reused on every comparison; only the name field for the current
		// interface type is set on them.
		SCSIInitiatorPortId 	hregSCSIInitiatorPortId = new SCSIInitiatorPortId();
		SCSIInitiatorPortId 	tmpSCSIInitiatorPortId = new SCSIInitiatorPortId();
		SCSIInitiatorPortId[]	SCSIInitiatorPortIds;
		String					regHostWWN 	= null;
		String					tmpHostWWN 	= null;
		
		// Reset so an alternate is only ever a device reaching this array; if none does,
		// registerTopology has no fallback.
		m_AlternateDeviceDescriptor = null;

		regSCSIInitiatorPortIdArray.add(ourSCSIInitiatorPortId);

		m_IOInterfaceType = ourSCSIInitiatorPortId.getIoInterfaceType().getValue();
		
		
		for(i = 0; i < m_UTMDeviceDescriptors.length; i++)
		{
			bAdd = false;
		
			if(m_StorageArrays.get(m_UTMDeviceDescriptors[i]) != null)
			{
			
				if(m_SCSIInitiatorPortIds.get(m_UTMDeviceDescriptors[i]) != null)
				{
					
					if(m_StorageArrays.get(m_UTMDeviceDescriptors[i]).equals(ourStorageArrayWWNString))
					{

						ptmpSCSIInitiatorPortId = (SCSIInitiatorPortId) m_SCSIInitiatorPortIds.get(m_UTMDeviceDescriptors[i]);
						
						// Build out the "alternate" path to the storage array,
						// used when registering through the primary path fails.
						
						createAlternatePath(m_UTMDeviceDescriptors[i], ptmpSCSIInitiatorPortId);
						
						if(Trace.isTracing(57))
						{
							Trace.println(57, " ");
							Trace.println(57, "The alternate path to storageArray " + ourStorageArrayWWNString + " is " + m_AlternateDeviceDescriptor.getUTMDeviceName());
						}
						

						for (j = 0; j < regSCSIInitiatorPortIdArray.size(); j++)
						{

							if (m_IOInterfaceType == 4) // SAS
							{
								hregSCSIInitiatorPortId.setSasPortName(((SCSIInitiatorPortId)regSCSIInitiatorPortIdArray.get(j)).getSasPortName());
								tmpSCSIInitiatorPortId.setSasPortName(((SCSIInitiatorPortId)m_SCSIInitiatorPortIds.get(m_UTMDeviceDescriptors[i])).getSasPortName());
								regHostWWN = Convert.toHexNoSpaces(hregSCSIInitiatorPortId.getSasPortName().getValue());
								tmpHostWWN = Convert.toHexNoSpaces(tmpSCSIInitiatorPortId.getSasPortName().getValue());
							}// if
				
							else if (m_IOInterfaceType == 5) // iSCSI
							{
								hregSCSIInitiatorPortId.setIscsiPortName(((SCSIInitiatorPortId)regSCSIInitiatorPortIdArray.get(j)).getIscsiPortName());
								tmpSCSIInitiatorPortId.setIscsiPortName(((SCSIInitiatorPortId)m_SCSIInitiatorPortIds.get(m_UTMDeviceDescriptors[i])).getIscsiPortName());
								regHostWWN = Convert.toHexNoSpaces(hregSCSIInitiatorPortId.getIscsiPortName().getInitiatorNodeName().getValue());
								tmpHostWWN = Convert.toHexNoSpaces(tmpSCSIInitiatorPortId.getIscsiPortName().getInitiatorNodeName().getValue());
							}// else if
							
							else
							{
								hregSCSIInitiatorPortId.setPortName(((SCSIInitiatorPortId)regSCSIInitiatorPortIdArray.get(j)).getPortName());
								tmpSCSIInitiatorPortId.setPortName(((SCSIInitiatorPortId)m_SCSIInitiatorPortIds.get(m_UTMDeviceDescriptors[i])).getPortName());
								regHostWWN = Convert.toHexNoSpaces(hregSCSIInitiatorPortId.getPortName());
								tmpHostWWN = Convert.toHexNoSpaces(tmpSCSIInitiatorPortId.getPortName());
							}//else
							
							if(Trace.isTracing(57))
							{
								Trace.println(57, " ");
								Trace.println(57, "Registered host port is                  " + regHostWWN);
								Trace.println(57, "Registered host port StorageArray WWN is " + ourStorageArrayWWNString);
								Trace.println(57, "Host port candidate is                   " + tmpHostWWN);
								Trace.println(57, "Host port candidate StorageArray WWN is  " + m_StorageArrays.get(m_UTMDeviceDescriptors[i]));
							}

							//Only match if the WWN's match
							if (m_StorageArrays.get(m_UTMDeviceDescriptors[i]).toString().compareTo(ourStorageArrayWWNString) == 0)
							{
							
								// Equal port names mean the candidate is a second path through an
								// already listed port, so it is not added again.
								if (regHostWWN.compareTo(tmpHostWWN) == 0)
								{
									Trace.println(57, "The registered host port and host port candidate match");
								
									bAdd = true;
									
									m_StorageArrays.remove(m_UTMDeviceDescriptors[i]);
									m_SCSIInitiatorPortIds.remove(m_UTMDeviceDescriptors[i]);
									break;
								}//if
							}// if
						}// for
						
						// No listed port matched, so the candidate's port is a new path and is
						// appended to the host's port list.
						if (bAdd == false)
						{
							if(Trace.isTracing(57))
								Trace.println(57, "Adding new SCSIInitiatorPort " + tmpHostWWN);
							
							regSCSIInitiatorPortIdArray.add(m_SCSIInitiatorPortIds.get(m_UTMDeviceDescriptors[i]));

						}// if
						
						// Removed whether or not the port was added, so later calls and later loop
						// passes skip this device.
						m_StorageArrays.remove(m_UTMDeviceDescriptors[i]);
						m_SCSIInitiatorPortIds.remove(m_UTMDeviceDescriptors[i]);
					
					}// if
				}// if
			}// if
		}// for

		
		Host.setHostLabel(m_Host.getHostName());
		Host.setHostType(m_Host.getHostType());
		
		if(Trace.isTracing(57))
		{
			Trace.println(57, " ");

			if(Host.getHostLabel().getValue().length == 0)
			{
				Trace.println(57, "Discovered HCA system dependent host name is    " + "0 length");
			}// if
			
			else
			{
				Trace.println(57, "Discovered HCA system dependent host name is    " + m_Host.getHostNameString());
			}// else
			
			if(Host.getHostType().length() == 0)
			{
				Trace.println(57,  "Discovered HCA system dependent host type is    " + "0 length");
			}// if
			
			else
			{
				Trace.println(57,  "Discovered HCA system dependent host type is    " + Host.getHostType());
			}// else
		}// if

		// Copies the list into an array in insertion order, so index 0 is always the primary's
		// port.
		SCSIInitiatorPortIds = new SCSIInitiatorPortId[regSCSIInitiatorPortIdArray.size()];

		for (i = 0; i < regSCSIInitiatorPortIdArray.size(); i++)
		{
			SCSIInitiatorPortIds[i] = (SCSIInitiatorPortId)regSCSIInitiatorPortIdArray.get(i);

			if(Trace.isTracing(57))
			{
				if (m_IOInterfaceType == 4) // SAS
				{
					Trace.println(57, "Discovered HCA SCSIInitiatorPortId is           " + Convert.toHexNoSpaces(SCSIInitiatorPortIds[i].getSasPortName().getValue()));
				}// if
				
				else if (m_IOInterfaceType == 5) // iSCSI
				{
					Trace.println(57, "Discovered HCA SCSIInitiatorPortId is           " + new String(SCSIInitiatorPortIds[i].getIscsiPortName().getInitiatorNodeName().getValue()));
				}// else if
					
				else
				{
					Trace.println(57, "Discovered HCA SCSIInitiatorPortId is           " + Convert.toHexNoSpaces(SCSIInitiatorPortIds[i].getPortName()));
				}//else
			}// if
		}// for
		
		Trace.println(57, " ");
		
		Host.setHostPortId(SCSIInitiatorPortIds);
		
		return Host;
		
	}// generateUniqueTopologyPerArray
		
	/**
	 * The first call for a host always records the device as alternate. Later calls replace it
	 * only when the device's port name differs from the primary's. For example, with primary port
	 * p1 and candidates D1 (p1), D2 (p2) and D3 (p1), the alternate ends as D2. A copy of the
	 * descriptor's name, token LBA and block limit is stored rather than the passed object.
	 */
	private void createAlternatePath(UTMDeviceDescriptor ourUTMDeviceDescriptor, SCSIInitiatorPortId thisSCSIInitiatorPortId)
	{
		
		String 						regHostWWN 	= null;
		String 						tmpHostWWN 	= null;
	
		if (m_IOInterfaceType == 4) // SAS
		{
			regHostWWN = Convert.toHexNoSpaces(thisSCSIInitiatorPortId.getSasPortName().getValue());
			tmpHostWWN = Convert.toHexNoSpaces(m_PrimarySCSIInitiatorPortId.getSasPortName().getValue());
		}// if				

		else if (m_IOInterfaceType == 5) // iSCSI
		{
			regHostWWN = Convert.toHexNoSpaces(thisSCSIInitiatorPortId.getIscsiPortName().getInitiatorNodeName().getValue());
			tmpHostWWN = Convert.toHexNoSpaces(m_PrimarySCSIInitiatorPortId.getIscsiPortName().getInitiatorNodeName().getValue());
		}// else if

		else
		{
			regHostWWN = Convert.toHexNoSpaces(thisSCSIInitiatorPortId.getPortName());
			tmpHostWWN = Convert.toHexNoSpaces(m_PrimarySCSIInitiatorPortId.getPortName());
		}//else		
		
		
		if (m_AlternateDeviceDescriptor != null)
		{	
			if (tmpHostWWN.compareTo(regHostWWN) != 0)
			{
				m_AlternateDeviceDescriptor = new UTMDeviceDescriptor(ourUTMDeviceDescriptor.getUTMDeviceName(), 
					 													ourUTMDeviceDescriptor.getUTMTokenLBA(), 
					 													ourUTMDeviceDescriptor.getMaxIOBlocks());
			}
		}// if
		
		else
		{
			m_AlternateDeviceDescriptor = new UTMDeviceDescriptor(ourUTMDeviceDescriptor.getUTMDeviceName(), 
					 													ourUTMDeviceDescriptor.getUTMTokenLBA(), 
						 												ourUTMDeviceDescriptor.getMaxIOBlocks());
		}// else
	
	}// createAlternatePath()
	
	/**
	 * Tries the primary device first. Any result other than 1 triggers one retry through the
	 * alternate device, if one was set. The returned code is that of the last attempt made.
	 */
	private int registerTopology(PendingHost Host)
	{
		int iRet = 0;
		HCAArray LocalHCAArray; 
		
		LocalHCAArray = new HCAArray(m_PrimaryDeviceDescriptor);
		iRet = LocalHCAArray.addTopologyToArray(Host);
		
		if(Trace.isTracing(57))
		{
			Trace.println(57, " ");
			Trace.println(57, "The return code from addTopologyToArray for primary device " + m_PrimaryDeviceDescriptor.getUTMDeviceName() + " is " + iRet);
			Trace.println(57, " ");
		}//if
		
		if (iRet != 1)
		{
			if (m_AlternateDeviceDescriptor != null)
			{
				if(Trace.isTracing(57))
				{
					Trace.println(57, "Attempting addTopologyToArray for alternate device " + m_AlternateDeviceDescriptor.getUTMDeviceName());
					Trace.println(57, " ");
				}
				
				LocalHCAArray = new HCAArray(m_AlternateDeviceDescriptor);
				iRet = LocalHCAArray.addTopologyToArray(Host);

				if(Trace.isTracing(57))
				{
					Trace.println(57, " ");
					Trace.println(57, "The return code from addTopologyToArray for alternate device " + 
																m_AlternateDeviceDescriptor.getUTMDeviceName() + " is " + iRet);
					Trace.println(57, " ");
				}//if
			
			}// if
			
		}// if
		
		return iRet;
		
	}// registerTopology()
	
	/**
	 * Leaves both static tables null, so the grouping methods must not be called again until run
	 * recreates them at the start of the next pass.
	 */
	public void dispose()
	{
		m_StorageArrays = null;
		m_SCSIInitiatorPortIds = null;
		System.gc();

	}// dispose()
}// HostContextAgent
