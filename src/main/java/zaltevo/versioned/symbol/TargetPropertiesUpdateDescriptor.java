/*
 * Carries a target reference and the replacement property values for it, and converts both to and
 * from XDR as one length-prefixed record. xdrEncode writes target then settings between
 * prepareLength and setLength; xdrDecode reads that length first, decodes each field only while
 * bytes remain, and skips any leftover bytes, so a shorter or longer record still decodes.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class TargetPropertiesUpdateDescriptor implements XDRType, SYMbolAPIConstants
{

    public TargetPropertiesUpdateDescriptor()
    {
    }

    /**
     * Copies references only, so the copy and toCopy share the same target and settings objects.
     */
    public TargetPropertiesUpdateDescriptor(TargetPropertiesUpdateDescriptor toCopy)
    {
        target = toCopy.target;
        settings = toCopy.settings;
    }


    private ScsiNodeRef target = new ScsiNodeRef();
    /**
     * A ScsiNodeRef.  Specifies which target to modify.
     */
    public ScsiNodeRef getTarget()
    {
        return target;
    }

    public void setTarget(ScsiNodeRef value)
    {
        target = value;
    }
    private TargetChangeableProperties settings = new TargetChangeableProperties();
    /**
     * An instance of the TargetChangeableProperties structure.
     * It contains values to replace those of the specified target.
     */
    public TargetChangeableProperties getSettings()
    {
        return settings;
    }

    public void setSettings(TargetChangeableProperties value)
    {
        settings = value;
    }

    public void xdrEncode(XDROutputStream out) throws RPCError
    {
        int tmpPos = out.prepareLength();

        target.xdrEncode(out);

        settings.xdrEncode(out);

        out.setLength(tmpPos);
    }

    public void xdrDecode(XDRInputStream in) throws RPCError
    {
        int len = in.getInt();
        // end marks where this record stops in the stream; fields past it keep their current
        // values.
        int end = len + in.getPosition();

        if (in.getPosition() < end)
        {
            target.xdrDecode(in);
        }

        if (in.getPosition() < end)
        {
            settings.xdrDecode(in);
        }

        in.skip(end - in.getPosition());
    }
}
