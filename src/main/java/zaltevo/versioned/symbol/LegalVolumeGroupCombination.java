/*
 * Holds one RAID-level entry with drive-count limits, a list of segment sizes and a list of usage
 * hints, and converts it to and from an XDR stream. xdrEncode writes the fields in declaration
 * order between a prepareLength call and a setLength call. xdrDecode reads a leading length,
 * derives an end position from it, and reads the same fields in the same order, each only while
 * the stream is still before that end. The stream carries no field names, so both methods must
 * keep the same field order.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

import java.util.ArrayList;
import java.util.List;

public class LegalVolumeGroupCombination implements XDRType, SYMbolAPIConstants{

   public LegalVolumeGroupCombination() {}

   /**
    * Copies references, not contents: the new object shares raidLevel, segmentSizes and usageHints
    * with val, so a change to an element of one array through either object is seen by both.
    */
   public LegalVolumeGroupCombination(LegalVolumeGroupCombination val) {
       raidLevel = val.raidLevel;
       minDriveCount = val.minDriveCount;
       driveIncrement = val.driveIncrement;
       maxDriveCount = val.maxDriveCount;
       segmentSizes = val.segmentSizes;
       numStandardSegmentSizes = val.numStandardSegmentSizes;
       usageHints = val.usageHints;
   }

   /**
    * Starts non-null so xdrEncode and xdrDecode can call into it on a fresh object; the array
    * fields start null and are handled by the length logic instead.
    */
   private RAIDLevel raidLevel = new RAIDLevel();
   private int minDriveCount;
   private int driveIncrement;
   private int maxDriveCount;
   private int[] segmentSizes;
   private int numStandardSegmentSizes;
   private VolumeUsageHint[] usageHints;

    public RAIDLevel getRaidLevel() {
        return raidLevel;
    }
    public void setRaidLevel(RAIDLevel raidLevel) {
        this.raidLevel = raidLevel;
    }

    public int getMinDriveCount() {
        return minDriveCount;
    }
    public void setMinDriveCount(int minDriveCount) {
        this.minDriveCount = minDriveCount;
    }

    public int getDriveIncrement() {
        return driveIncrement;
    }
    public void setDriveIncrement(int driveIncrement) {
        this.driveIncrement = driveIncrement;
    }

    public int getMaxDriveCount() {
        return maxDriveCount;
    }
    public void setMaxDriveCount(int maxDriveCount) {
        this.maxDriveCount = maxDriveCount;
    }

    public int[] getSegmentSizes() {
        return segmentSizes;
    }
    public void setSegmentSizes(int[] segmentSizes) {
        this.segmentSizes = segmentSizes;
    }

    public int getNumStandardSegmentSizes() {
        return numStandardSegmentSizes;
    }
    public void setNumStandardSegmentSizes(int numStandardSegmentSizes) {
        this.numStandardSegmentSizes = numStandardSegmentSizes;
    }

    public VolumeUsageHint[] getUsageHints() {
        return usageHints;
    }
    public void setUsageHints(VolumeUsageHint[] usageHints) {
        this.usageHints = usageHints;
    }

   public void xdrEncode(XDROutputStream xdr) throws RPCError {
        // The anchor pairs with setLength(anchor) after the last field, and the reader expects a
        // length int ahead of the fields (see xdrDecode).
        int anchor = xdr.prepareLength();
      { // begin inline structure
        raidLevel.xdrEncode(xdr);
        xdr.putInt(minDriveCount);
        xdr.putInt(driveIncrement);
        xdr.putInt(maxDriveCount);
        { // begin inline array
          int _segmentSizes_len;
          // A null array is written as length 0, so the reader gets an empty array rather than
          // null; a null segmentSizes writes one int of 0 and no elements.
          _segmentSizes_len = segmentSizes == null ? 0 : segmentSizes.length;
          xdr.putInt(_segmentSizes_len);
          for (int _i = 0; _i < _segmentSizes_len; _i++) {
            xdr.putInt(segmentSizes[_i]);
          }
        } // end inline array
        xdr.putInt(numStandardSegmentSizes);
        { // begin inline array
          int _usageHints_len;
          _usageHints_len = usageHints == null ? 0 : usageHints.length;
          xdr.putInt(_usageHints_len);
          for (int _i = 0; _i < _usageHints_len; _i++) {
            usageHints[_i].xdrEncode(xdr);
          }
        } // end inline array
      } // end inline structure
        xdr.setLength(anchor);
   }

   public void xdrDecode(XDRInputStream xdr) throws RPCError {
        // The length is added to the position just after it, giving where this structure ends;
        // e.g. a length of 20 read when the position then stands at 100 gives end 120.
        int end = xdr.getInt() + xdr.getPosition();
      { // begin inline structure
        // Each field is read only while the position is before end; if the sender wrote fewer
        // fields, the rest are not read and keep the values they held before decoding.
        if (xdr.getPosition() < end) {
        raidLevel.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        minDriveCount = xdr.getInt();

        }
        if (xdr.getPosition() < end) {
        driveIncrement = xdr.getInt();

        }
        if (xdr.getPosition() < end) {
        maxDriveCount = xdr.getInt();

        }
        if (xdr.getPosition() < end) {
        { // begin inline array
          int _segmentSizes_len;
          // A count of zero or less leaves the loop unrun and yields an empty array.
          _segmentSizes_len = xdr.getInt();
          List<Integer> _segmentSizes_list = new ArrayList<Integer>();
          for (int _i = 0; _i < _segmentSizes_len; _i++) {
            _segmentSizes_list.add(xdr.getInt());
          }
          segmentSizes = new int[_segmentSizes_list.size()];
          for (int _i = 0; _i < segmentSizes.length; _i++) {
            segmentSizes[_i] = _segmentSizes_list.get(_i);
          }
        } // end inline array

        }
        if (xdr.getPosition() < end) {
        numStandardSegmentSizes = xdr.getInt();

        }
        if (xdr.getPosition() < end) {
        { // begin inline array
          int _usageHints_len;
          _usageHints_len = xdr.getInt();
          List<VolumeUsageHint> _usageHints_list = new ArrayList<VolumeUsageHint>();
          for (int _i = 0; _i < _usageHints_len; _i++) {
            VolumeUsageHint _elem = new VolumeUsageHint();
            {
              _elem.xdrDecode(xdr);

            }
            _usageHints_list.add(_elem);
          }
          usageHints = _usageHints_list.toArray(new VolumeUsageHint[_usageHints_list.size()]);
        } // end inline array

        }
      } // end inline structure
        // Moves past anything left before end, such as fields this class does not read, so the
        // next read starts after this structure; with end 120 and position 112 it skips 8.
        xdr.skip(end - xdr.getPosition());
   }
}
