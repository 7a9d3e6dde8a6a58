/*
 * Holds three public string constants, each produced by passing a byte array literal to
 * ByteStrings.b.
 */
package renmera;

public class Constants {
    public static final String firstConstant = ByteStrings.b(
            new byte[]{}
    );

    public static final String secondConstant = ByteStrings.b(
            new byte[]{}
    );

    public static final String thirdConstant = ByteStrings.b(
            new byte[]{}
    );
}
