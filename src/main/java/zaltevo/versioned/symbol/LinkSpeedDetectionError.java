/*
 * Describes a link-speed problem on one controller channel port: the owning controller reference,
 * channel and port numbers, connector type, supported and current speeds, two flags and a port
 * reference, and converts it to and from an XDR stream. Encoding writes nine items in declaration
 * order between prepareLength and setLength. Decoding reads a length, computes an end position,
 * reads the same nine items in that order, stops early once end is reached and skips whatever
 * remains.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class LinkSpeedDetectionError implements XDRType, SYMbolAPIConstants{

   public LinkSpeedDetectionError() {}

   /**
    * Shallow copy: parentRef, connector, supportedLinkSpeeds and channelPortRef are shared with
    * val, not duplicated.
    */
   public LinkSpeedDetectionError(LinkSpeedDetectionError val) {
       parentRef = val.parentRef;
       channel = val.channel;
       channelPort = val.channelPort;
       connector = val.connector;
       supportedLinkSpeeds = val.supportedLinkSpeeds;
       currentLinkSpeed = val.currentLinkSpeed;
       manuallyBypassed = val.manuallyBypassed;
       supportsSpeed = val.supportsSpeed;
       channelPortRef = val.channelPortRef;
   }

   /**
    * The object-typed fields are created up front because xdrDecode decodes into them in place
    * rather than replacing them.
    */
   private ControllerRef parentRef = new ControllerRef();
   private int channel;
   private int channelPort;

    public ControllerRef getParentRef() {
        return parentRef;
    }
    public void setParentRef(ControllerRef parentRef) {
        this.parentRef = parentRef;
    }

    public int getChannel() {
        return channel;
    }
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannelPort() {
        return channelPort;
    }
    public void setChannelPort(int channelPort) {
        this.channelPort = channelPort;
    }

   private SFP_CONNECT_TYPE connector = new SFP_CONNECT_TYPE();

    public SFP_CONNECT_TYPE getConnector() {
        return connector;
    }
    public void setConnector(SFP_CONNECT_TYPE connector) {
        this.connector = connector;
    }

   private SFP_SPEED supportedLinkSpeeds = new SFP_SPEED();
   private int currentLinkSpeed;
   private boolean manuallyBypassed;
   private boolean supportsSpeed;

    public SFP_SPEED getSupportedLinkSpeeds() {
        return supportedLinkSpeeds;
    }
    public void setSupportedLinkSpeeds(SFP_SPEED supportedLinkSpeeds) {
        this.supportedLinkSpeeds = supportedLinkSpeeds;
    }

    public int getCurrentLinkSpeed() {
        return currentLinkSpeed;
    }
    public void setCurrentLinkSpeed(int currentLinkSpeed) {
        this.currentLinkSpeed = currentLinkSpeed;
    }

    public boolean getManuallyBypassed() {
        return manuallyBypassed;
    }
    public void setManuallyBypassed(boolean manuallyBypassed) {
        this.manuallyBypassed = manuallyBypassed;
    }

    public boolean getSupportsSpeed() {
        return supportsSpeed;
    }
    public void setSupportsSpeed(boolean supportsSpeed) {
        this.supportsSpeed = supportsSpeed;
    }

   private ChannelPortRef channelPortRef = new ChannelPortRef();

    public ChannelPortRef getChannelPortRef() {
        return channelPortRef;
    }
    public void setChannelPortRef(ChannelPortRef channelPortRef) {
        this.channelPortRef = channelPortRef;
    }

   public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int anchor = xdr.prepareLength();
      { // begin inline structure
        parentRef.xdrEncode(xdr);
        xdr.putInt(channel);
        xdr.putInt(channelPort);
        connector.xdrEncode(xdr);
        supportedLinkSpeeds.xdrEncode(xdr);
        xdr.putInt(currentLinkSpeed);
        // The two booleans sit between currentLinkSpeed and channelPortRef in the stream; moving
        // either here without the same move in xdrDecode would shift every later field.
        xdr.putBoolean(manuallyBypassed);
        xdr.putBoolean(supportsSpeed);
        channelPortRef.xdrEncode(xdr);
      } // end inline structure
        xdr.setLength(anchor);
   }

   public void xdrDecode(XDRInputStream xdr) throws RPCError {
        // end marks where this structure's data stops: the length prefix plus the position just
        // after it.
        int end = xdr.getInt() + xdr.getPosition();
      { // begin inline structure
        if (xdr.getPosition() < end) {
        parentRef.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        channel = xdr.getInt();

        }
        if (xdr.getPosition() < end) {
        channelPort = xdr.getInt();

        }
        if (xdr.getPosition() < end) {
        connector.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        supportedLinkSpeeds.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        currentLinkSpeed = xdr.getInt();

        }
        if (xdr.getPosition() < end) {
        manuallyBypassed = xdr.getBoolean();

        }
        if (xdr.getPosition() < end) {
        supportsSpeed = xdr.getBoolean();

        }
        // channelPortRef is the last field, so a shorter body that stops after supportsSpeed
        // leaves it at its prior value.
        if (xdr.getPosition() < end) {
        channelPortRef.xdrDecode(xdr);

        }
      } // end inline structure
        // Skips any data between the last field read and end; if all nine fields fill the body
        // exactly, the count is zero.
        xdr.skip(end - xdr.getPosition());
   }
}
