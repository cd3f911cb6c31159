/*
 * Wraps a single int status code with four named values and reads and writes it as one bare int.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class LinkStatus implements XDRType,SYMbolAPIConstants {

    // default constructor
    public LinkStatus() {
    }

    // copy constructor
    public LinkStatus(LinkStatus val) {
      value = val.value;
    }

    public LinkStatus(int v) {
      value = v;
    }

    /**
     * Named codes for value; setValue and the int constructor accept any int, not only these four.
     */
    public static final int LINK_STATUS_NONE = 0;
    public static final int LINK_STATUS_UP = 1;
    public static final int LINK_STATUS_DOWN = 2;
    public static final int LINK_STATUS_FAILED = 3;

    // accessor for field value
    public int getValue(){
      return value;
    }
    public void setValue(int val) {
      value = val;
    }

    // fields
    private int value;
    // xdrEncode method
    public void xdrEncode(XDROutputStream xdr) throws RPCError {
      // Unlike the structure types, no length prefix is written, so the reader must consume
      // exactly one int.
      xdr.putInt(value);
    }
    // xdrDecode method
    public void xdrDecode(XDRInputStream xdr) throws RPCError {
      value = xdr.getInt();
    }
}
