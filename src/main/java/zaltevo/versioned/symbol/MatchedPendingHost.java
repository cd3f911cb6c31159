/*
 * Pairs a pending host with the configured host it matched, the kind of match, two change flags,
 * and seven arrays that sort ports and initiators into unconfigured, matching, conflicting and
 * missing groups, and converts the whole to and from an XDR stream. xdrEncode writes three nested
 * structures, two booleans and then each array as a count followed by its elements, all between
 * prepareLength and setLength. xdrDecode reads a length to find the structure's end, reads the
 * same items in the same order, each guarded by a position check, then skips any remainder. Both
 * methods must keep the same field order.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

import java.util.ArrayList;
import java.util.List;

public class MatchedPendingHost implements XDRType, SYMbolAPIConstants{

   public MatchedPendingHost() {}

   /**
    * Copies each reference as is: the three nested objects and all seven arrays end up shared
    * between val and the new object, so neither is an independent copy.
    */
   public MatchedPendingHost(MatchedPendingHost val) {
       pendingHost = val.pendingHost;
       matchingConfiguredHost = val.matchingConfiguredHost;
       matchType = val.matchType;
       hostNameChange = val.hostNameChange;
       hostTypeChange = val.hostTypeChange;
       unconfiguredPorts = val.unconfiguredPorts;
       matchingPorts = val.matchingPorts;
       conflictingPorts = val.conflictingPorts;
       missingPorts = val.missingPorts;
       matchingInitiators = val.matchingInitiators;
       conflictingInitiators = val.conflictingInitiators;
       missingInitiators = val.missingInitiators;
   }

   /**
    * Nested structures start as empty instances so that decoding can fill them in place and
    * encoding never meets null for them.
    */
   private PendingHost pendingHost = new PendingHost();

    public PendingHost getPendingHost() {
        return pendingHost;
    }
    public void setPendingHost(PendingHost pendingHost) {
        this.pendingHost = pendingHost;
    }

   private HostRef matchingConfiguredHost = new HostRef();

    public HostRef getMatchingConfiguredHost() {
        return matchingConfiguredHost;
    }
    public void setMatchingConfiguredHost(HostRef matchingConfiguredHost) {
        this.matchingConfiguredHost = matchingConfiguredHost;
    }

   private PendingHostMatchType matchType = new PendingHostMatchType();
   private boolean hostNameChange;
   private boolean hostTypeChange;
   /**
    * Array fields start null; xdrEncode writes a null array as an empty one, and xdrDecode assigns
    * a new array only when the stream still has data at that point.
    */
   private SCSIInitiatorPortId[] unconfiguredPorts;
   private HostPortRef[] matchingPorts;
   private HostPortRef[] conflictingPorts;
   private HostPortRef[] missingPorts;
   private ScsiNodeRef[] matchingInitiators;
   private ScsiNodeRef[] conflictingInitiators;
   private ScsiNodeRef[] missingInitiators;

    public PendingHostMatchType getMatchType() {
        return matchType;
    }
    public void setMatchType(PendingHostMatchType matchType) {
        this.matchType = matchType;
    }

    public boolean getHostNameChange() {
        return hostNameChange;
    }
    public void setHostNameChange(boolean hostNameChange) {
        this.hostNameChange = hostNameChange;
    }

    public boolean getHostTypeChange() {
        return hostTypeChange;
    }
    public void setHostTypeChange(boolean hostTypeChange) {
        this.hostTypeChange = hostTypeChange;
    }

    public SCSIInitiatorPortId[] getUnconfiguredPorts() {
        return unconfiguredPorts;
    }
    public void setUnconfiguredPorts(SCSIInitiatorPortId[] unconfiguredPorts) {
        this.unconfiguredPorts = unconfiguredPorts;
    }

    public HostPortRef[] getMatchingPorts() {
        return matchingPorts;
    }
    public void setMatchingPorts(HostPortRef[] matchingPorts) {
        this.matchingPorts = matchingPorts;
    }

    public HostPortRef[] getConflictingPorts() {
        return conflictingPorts;
    }
    public void setConflictingPorts(HostPortRef[] conflictingPorts) {
        this.conflictingPorts = conflictingPorts;
    }

    public HostPortRef[] getMissingPorts() {
        return missingPorts;
    }
    public void setMissingPorts(HostPortRef[] missingPorts) {
        this.missingPorts = missingPorts;
    }

    public ScsiNodeRef[] getMatchingInitiators() {
        return matchingInitiators;
    }
    public void setMatchingInitiators(ScsiNodeRef[] matchingInitiators) {
        this.matchingInitiators = matchingInitiators;
    }

    public ScsiNodeRef[] getConflictingInitiators() {
        return conflictingInitiators;
    }
    public void setConflictingInitiators(ScsiNodeRef[] conflictingInitiators) {
        this.conflictingInitiators = conflictingInitiators;
    }

    public ScsiNodeRef[] getMissingInitiators() {
        return missingInitiators;
    }
    public void setMissingInitiators(ScsiNodeRef[] missingInitiators) {
        this.missingInitiators = missingInitiators;
    }

   public void xdrEncode(XDROutputStream xdr) throws RPCError {
        // prepareLength and setLength(anchor) bracket the whole body; the reader relies on a
        // length int ahead of the fields to find where the structure ends.
        int anchor = xdr.prepareLength();
      { // begin inline structure
        pendingHost.xdrEncode(xdr);
        matchingConfiguredHost.xdrEncode(xdr);
        matchType.xdrEncode(xdr);
        xdr.putBoolean(hostNameChange);
        xdr.putBoolean(hostTypeChange);
        { // begin inline array
          int _unconfiguredPorts_len;
          // Each array goes out as its element count followed by the elements; a null or empty
          // array writes just 0, while three unconfigured ports write 3 and then three encoded
          // ids.
          _unconfiguredPorts_len = unconfiguredPorts == null ? 0 : unconfiguredPorts.length;
          xdr.putInt(_unconfiguredPorts_len);
          for (int _i = 0; _i < _unconfiguredPorts_len; _i++) {
            unconfiguredPorts[_i].xdrEncode(xdr);
          }
        } // end inline array
        { // begin inline array
          int _matchingPorts_len;
          _matchingPorts_len = matchingPorts == null ? 0 : matchingPorts.length;
          xdr.putInt(_matchingPorts_len);
          // The port and initiator arrays share the count-then-elements layout; their order here
          // (unconfigured, matching, conflicting, missing ports, then matching, conflicting,
          // missing initiators) is the order xdrDecode reads them in.
          for (int _i = 0; _i < _matchingPorts_len; _i++) {
            matchingPorts[_i].xdrEncode(xdr);
          }
        } // end inline array
        { // begin inline array
          int _conflictingPorts_len;
          _conflictingPorts_len = conflictingPorts == null ? 0 : conflictingPorts.length;
          xdr.putInt(_conflictingPorts_len);
          for (int _i = 0; _i < _conflictingPorts_len; _i++) {
            conflictingPorts[_i].xdrEncode(xdr);
          }
        } // end inline array
        { // begin inline array
          int _missingPorts_len;
          _missingPorts_len = missingPorts == null ? 0 : missingPorts.length;
          xdr.putInt(_missingPorts_len);
          for (int _i = 0; _i < _missingPorts_len; _i++) {
            missingPorts[_i].xdrEncode(xdr);
          }
        } // end inline array
        { // begin inline array
          int _matchingInitiators_len;
          _matchingInitiators_len = matchingInitiators == null ? 0 : matchingInitiators.length;
          xdr.putInt(_matchingInitiators_len);
          for (int _i = 0; _i < _matchingInitiators_len; _i++) {
            matchingInitiators[_i].xdrEncode(xdr);
          }
        } // end inline array
        { // begin inline array
          int _conflictingInitiators_len;
          _conflictingInitiators_len = conflictingInitiators == null ? 0 : conflictingInitiators.length;
          xdr.putInt(_conflictingInitiators_len);
          for (int _i = 0; _i < _conflictingInitiators_len; _i++) {
            conflictingInitiators[_i].xdrEncode(xdr);
          }
        } // end inline array
        { // begin inline array
          int _missingInitiators_len;
          _missingInitiators_len = missingInitiators == null ? 0 : missingInitiators.length;
          xdr.putInt(_missingInitiators_len);
          for (int _i = 0; _i < _missingInitiators_len; _i++) {
            missingInitiators[_i].xdrEncode(xdr);
          }
        } // end inline array
      } // end inline structure
        xdr.setLength(anchor);
   }

   public void xdrDecode(XDRInputStream xdr) throws RPCError {
        // end is the position just after the length int plus that length, e.g. a length of 200
        // read with the position then at 40 gives end 240; every later check compares against it.
        int end = xdr.getInt() + xdr.getPosition();
      { // begin inline structure
        // If end is already reached here, nothing is read and every field keeps its previous
        // value.
        if (xdr.getPosition() < end) {
        pendingHost.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        matchingConfiguredHost.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        matchType.xdrDecode(xdr);

        }
        if (xdr.getPosition() < end) {
        // The booleans are guarded one by one, so a body that ends after hostNameChange leaves
        // hostTypeChange and every array unchanged.
        hostNameChange = xdr.getBoolean();

        }
        if (xdr.getPosition() < end) {
        hostTypeChange = xdr.getBoolean();

        }
        if (xdr.getPosition() < end) {
        { // begin inline array
          int _unconfiguredPorts_len;
          // The count read here drives the loop; a count of 0 or less reads no elements and
          // produces an empty array rather than null.
          _unconfiguredPorts_len = xdr.getInt();
          List<SCSIInitiatorPortId> _unconfiguredPorts_list = new ArrayList<SCSIInitiatorPortId>();
          for (int _i = 0; _i < _unconfiguredPorts_len; _i++) {
            // A fresh element is made and decoded for each entry, so the new array never reuses
            // objects from the field's earlier contents.
            SCSIInitiatorPortId _elem = new SCSIInitiatorPortId();
            {
              _elem.xdrDecode(xdr);

            }
            _unconfiguredPorts_list.add(_elem);
          }
          // The field is replaced only after all elements are read; if an element's decode throws
          // RPCError, unconfiguredPorts keeps its old value.
          unconfiguredPorts = _unconfiguredPorts_list.toArray(new SCSIInitiatorPortId[_unconfiguredPorts_list.size()]);
        } // end inline array

        }
        // Each later array has its own position check, so a body that stops after
        // unconfiguredPorts leaves matchingPorts and the rest as they were.
        if (xdr.getPosition() < end) {
        { // begin inline array
          int _matchingPorts_len;
          _matchingPorts_len = xdr.getInt();
          List<HostPortRef> _matchingPorts_list = new ArrayList<HostPortRef>();
          for (int _i = 0; _i < _matchingPorts_len; _i++) {
            HostPortRef _elem = new HostPortRef();
            {
              _elem.xdrDecode(xdr);

            }
            _matchingPorts_list.add(_elem);
          }
          matchingPorts = _matchingPorts_list.toArray(new HostPortRef[_matchingPorts_list.size()]);
        } // end inline array

        }
        if (xdr.getPosition() < end) {
        { // begin inline array
          int _conflictingPorts_len;
          _conflictingPorts_len = xdr.getInt();
          List<HostPortRef> _conflictingPorts_list = new ArrayList<HostPortRef>();
          for (int _i = 0; _i < _conflictingPorts_len; _i++) {
            HostPortRef _elem = new HostPortRef();
            {
              _elem.xdrDecode(xdr);

            }
            _conflictingPorts_list.add(_elem);
          }
          conflictingPorts = _conflictingPorts_list.toArray(new HostPortRef[_conflictingPorts_list.size()]);
        } // end inline array

        }
        // missingPorts follows the same read-count, decode-each, then assign pattern as the port
        // arrays before it.
        if (xdr.getPosition() < end) {
        { // begin inline array
          int _missingPorts_len;
          _missingPorts_len = xdr.getInt();
          List<HostPortRef> _missingPorts_list = new ArrayList<HostPortRef>();
          for (int _i = 0; _i < _missingPorts_len; _i++) {
            HostPortRef _elem = new HostPortRef();
            {
              _elem.xdrDecode(xdr);

            }
            _missingPorts_list.add(_elem);
          }
          missingPorts = _missingPorts_list.toArray(new HostPortRef[_missingPorts_list.size()]);
        } // end inline array

        }
        // The three initiator arrays hold ScsiNodeRef elements but are read the same way as the
        // port arrays.
        if (xdr.getPosition() < end) {
        { // begin inline array
          int _matchingInitiators_len;
          _matchingInitiators_len = xdr.getInt();
          List<ScsiNodeRef> _matchingInitiators_list = new ArrayList<ScsiNodeRef>();
          for (int _i = 0; _i < _matchingInitiators_len; _i++) {
            ScsiNodeRef _elem = new ScsiNodeRef();
            {
              _elem.xdrDecode(xdr);

            }
            _matchingInitiators_list.add(_elem);
          }
          matchingInitiators = _matchingInitiators_list.toArray(new ScsiNodeRef[_matchingInitiators_list.size()]);
        } // end inline array

        }
        if (xdr.getPosition() < end) {
        { // begin inline array
          int _conflictingInitiators_len;
          _conflictingInitiators_len = xdr.getInt();
          List<ScsiNodeRef> _conflictingInitiators_list = new ArrayList<ScsiNodeRef>();
          for (int _i = 0; _i < _conflictingInitiators_len; _i++) {
            ScsiNodeRef _elem = new ScsiNodeRef();
            {
              _elem.xdrDecode(xdr);

            }
            _conflictingInitiators_list.add(_elem);
          }
          conflictingInitiators = _conflictingInitiators_list.toArray(new ScsiNodeRef[_conflictingInitiators_list.size()]);
        } // end inline array

        }
        // missingInitiators is the last item read; anything the sender put after it is passed over
        // by the skip below.
        if (xdr.getPosition() < end) {
        { // begin inline array
          int _missingInitiators_len;
          _missingInitiators_len = xdr.getInt();
          List<ScsiNodeRef> _missingInitiators_list = new ArrayList<ScsiNodeRef>();
          for (int _i = 0; _i < _missingInitiators_len; _i++) {
            ScsiNodeRef _elem = new ScsiNodeRef();
            {
              _elem.xdrDecode(xdr);

            }
            _missingInitiators_list.add(_elem);
          }
          missingInitiators = _missingInitiators_list.toArray(new ScsiNodeRef[_missingInitiators_list.size()]);
        } // end inline array

        }
      } // end inline structure
        // Skips the gap between the current position and end so the caller's next read starts
        // after this structure; if decoding stopped exactly at end, it skips nothing.
        xdr.skip(end - xdr.getPosition());
   }
}
