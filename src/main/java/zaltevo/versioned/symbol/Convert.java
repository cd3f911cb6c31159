package zaltevo.versioned.symbol;

/**
 * Conversions of bytes for display.
 */
public class Convert
{
    /**
     * Returns the bytes as uppercase hex digits, two a byte, with no
     * separator.
     */
    public static String toHexNoSpaces(byte[] bytes)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
            text.append(String.format("%02X", Integer.valueOf(bytes[i] & 0xFF)));
        return text.toString();
    }

    /**
     * Returns the unsigned value of a byte, 0 to 255.
     */
    public static int hexToDec(byte value)
    {
        return value & 0xFF;
    }
}
