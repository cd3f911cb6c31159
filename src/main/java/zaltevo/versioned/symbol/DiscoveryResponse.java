/*
 * Carries the answer to a discovery call (an agent flag, the list of reachable controllers and an
 * agent id) as one length-prefixed XDR record, in that order. Encoding writes the list as a count
 * followed by each controller's own record. Decoding reads each field only while bytes of the
 * record remain, so fields that a shorter record lacks keep their previous values, and any bytes
 * past the known fields are skipped.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 * Result of the discovery procedure: the controllers reached, whether an
 * agent (rather than a controller) answered, and the agent's identity.
 */
public class DiscoveryResponse implements XDRType, SYMbolAPIConstants {
    public DiscoveryResponse() { }
    private boolean responseFromAgent;
    public boolean getResponseFromAgent() { return responseFromAgent; }
    public void setResponseFromAgent(boolean responseFromAgent) { this.responseFromAgent = responseFromAgent; }

    private AccessibleController[] controllers;
    public AccessibleController[] getControllers() { return controllers; }
    public void setControllers(AccessibleController[] controllers) { this.controllers = controllers; }

    private byte[] agentId = new byte[0];
    public byte[] getAgentId() { return agentId; }
    public void setAgentId(byte[] agentId) { this.agentId = agentId; }
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
        int sz = xdr.prepareLength();
        xdr.putBoolean(responseFromAgent);
        // A null list is sent as an empty one, with count 0, so a response without controllers
        // still encodes.
        int controllersSize = controllers == null ? 0 : controllers.length;
        xdr.putInt(controllersSize);
        for (int itx0 = 0; itx0 < controllersSize; ++itx0)
           controllers[itx0].xdrEncode(xdr);
        xdr.putVariableOpaque(agentId);
        xdr.setLength(sz);
    }
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
        // getInt runs first, so sz is the position just past the record: a length of 40 read so
        // that the position becomes 8 gives 48.
        int sz = xdr.getInt() + xdr.getPosition();
        if (xdr.getPosition() < sz)
           responseFromAgent = xdr.getBoolean();
        if (xdr.getPosition() < sz) {
           int controllersSize = xdr.getInt();
           // The count may not exceed the bytes left in the record, so a corrupt count such as -1,
           // or 2,000,000 in a 40-byte record, is rejected with IllegalArgumentException rather
           // than RPCError, before any array is allocated.
           if (controllersSize < 0 || controllersSize > sz - xdr.getPosition())
              throw new IllegalArgumentException("Invalid controllers count: " + controllersSize);
           // A fresh array replaces the old list; each element is created and then decodes its own
           // record from the stream.
           controllers = new AccessibleController[controllersSize];
           for (int itx0 = 0; itx0 < controllersSize; ++itx0) {
              controllers[itx0] = new AccessibleController();
              controllers[itx0].xdrDecode(xdr);
           }
        }
        if (xdr.getPosition() < sz)
           agentId = xdr.getVariableOpaque();
        // Consumes whatever the record holds after the agent id, so the stream is left at the next
        // field of the enclosing message.
        xdr.skip(sz - xdr.getPosition());
    }
}
