package zaltevo.versioned.symbol;

import java.nio.charset.StandardCharsets;

/**
 * Translation of strings to the bytes of SYMbol labels.
 */
public class UnicodeTranslator
{
    /**
     * Returns the UTF-8 bytes of <code>text</code>.
     */
    public static byte[] getBytes(String text)
    {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
