/*
 * Bundles what creating a metadata volume needs: its type, two controller labels, a volume
 * candidate and a volume group label, and converts them to and from an XDR stream. All five fields
 * are nested structures, encoded in declaration order inside a length-prefixed body and decoded in
 * that order until the length runs out.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class MetadataVolCreationDescriptor implements XDRType, SYMbolAPIConstants{

   public MetadataVolCreationDescriptor() {}

   /**
    * Shallow copy: the five nested objects are shared with val, so a nested object changed through
    * either descriptor is changed for both.
    */
   public MetadataVolCreationDescriptor(MetadataVolCreationDescriptor val) {
       metadataVolType = val.metadataVolType;
       ctl0Label = val.ctl0Label;
       ctl1Label = val.ctl1Label;
       candidate = val.candidate;
       volumeGroupLabel = val.volumeGroupLabel;
   }

   /**
    * Every field starts as an empty instance, so xdrEncode can run on a newly constructed
    * descriptor without null checks.
    */
   private MetadataVolType metadataVolType = new MetadataVolType();

    public MetadataVolType getMetadataVolType() {
        return metadataVolType;
    }
    public void setMetadataVolType(MetadataVolType metadataVolType) {
        this.metadataVolType = metadataVolType;
    }

   private UserAssignedLabel ctl0Label = new UserAssignedLabel();

    public UserAssignedLabel getCtl0Label() {
        return ctl0Label;
    }
    public void setCtl0Label(UserAssignedLabel ctl0Label) {
        this.ctl0Label = ctl0Label;
    }

   private UserAssignedLabel ctl1Label = new UserAssignedLabel();

    public UserAssignedLabel getCtl1Label() {
        return ctl1Label;
    }
    public void setCtl1Label(UserAssignedLabel ctl1Label) {
        this.ctl1Label = ctl1Label;
    }

   private VolumeCandidate candidate = new VolumeCandidate();

    public VolumeCandidate getCandidate() {
        return candidate;
    }
    public void setCandidate(VolumeCandidate candidate) {
        this.candidate = candidate;
    }

   private UserAssignedLabel volumeGroupLabel = new UserAssignedLabel();

    public UserAssignedLabel getVolumeGroupLabel() {
        return volumeGroupLabel;
    }
    public void setVolumeGroupLabel(UserAssignedLabel volumeGroupLabel) {
        this.volumeGroupLabel = volumeGroupLabel;
    }

   public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int anchor = xdr.prepareLength();
      { // begin inline structure
        metadataVolType.xdrEncode(xdr);
        ctl0Label.xdrEncode(xdr);
        ctl1Label.xdrEncode(xdr);
        // candidate sits between the two controller labels and volumeGroupLabel; xdrDecode reads
        // them in the same order.
        candidate.xdrEncode(xdr);
        volumeGroupLabel.xdrEncode(xdr);
      } // end inline structure
        xdr.setLength(anchor);
   }

   public void xdrDecode(XDRInputStream xdr) throws RPCError {
        int end = xdr.getInt() + xdr.getPosition();
      { // begin inline structure
        // Each nested decode runs only while the position is before end; a body that ends after
        // ctl1Label leaves candidate and volumeGroupLabel untouched.
        if (xdr.getPosition() < end) {
        metadataVolType.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        ctl0Label.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        ctl1Label.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        candidate.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        volumeGroupLabel.xdrDecode(xdr);

        }
      } // end inline structure
        // Consumes whatever the nested decodes left before end, so the stream is positioned just
        // past this structure.
        xdr.skip(end - xdr.getPosition());
   }
}
