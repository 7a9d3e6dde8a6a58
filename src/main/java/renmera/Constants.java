package renmera;

public class Constants {
    public static final String firstConstant = ByteStrings.fromBytes(
            new byte[]{}
    );

    public static final String secondConstant = ByteStrings.fromBytes(
            new byte[]{}
    );

    public static final String thirdConstant = ByteStrings.fromBytes(
            new byte[]{}
    );
}
