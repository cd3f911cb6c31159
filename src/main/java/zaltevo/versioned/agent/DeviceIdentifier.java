package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCError;

import java.io.IOException;

/**
 * Identifies a device by SCSI inquiry sent through its UTM LUN.
 */
class DeviceIdentifier
{
	/**
	 * Offsets of the data length and the data in the UTM response block.
	 */
	private static final int READ_DATA_LENGTH_OFFSET = 0x30;
	private static final int READ_DATA_OFFSET = 0x34;

	private static final int INQUIRY_TIMEOUT_SECONDS = 30;

	/**
	 * Sends the inquiry <code>cdb</code> to the controller as a UTM
	 * pass-through and copies the data it returns into <code>data</code>.
	 */
	public void getInquiryDataThruUTM(String deviceName, byte[] cdb, byte[] data,
		UTMDevice device, int fromHost) throws IOException, RPCError
	{
		Trace.println(57, "DeviceIdentifier: inquiry thru UTM LUN " + deviceName +
			", from host " + fromHost);
		byte[] block = device.getFirstUTMOutputBlock(INQUIRY_TIMEOUT_SECONDS, cdb);
		int length = Math.min(UTMDevice.bytesToInt(block, READ_DATA_LENGTH_OFFSET),
			Math.min(data.length, block.length - READ_DATA_OFFSET));
		System.arraycopy(block, READ_DATA_OFFSET, data, 0, length);
	}
}
