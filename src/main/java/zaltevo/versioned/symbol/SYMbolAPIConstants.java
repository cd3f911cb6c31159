package zaltevo.versioned.symbol;

/**
 * Constants of the SYMbol API, shared by the SYMbol types.
 */
public interface SYMbolAPIConstants
{
}
