package zaltevo.versioned.symbol;

/**
 * Longest time, in seconds, that a SYMbol procedure may take on the
 * controller before its caller gives up.
 */
public class ProcedureTimeout
{
    private static final int DEFAULT_TIMEOUT = 120;

    public int getProcTimeout(int procedure)
    {
        return DEFAULT_TIMEOUT;
    }
}
