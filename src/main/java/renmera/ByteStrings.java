package renmera;

/**
 * The code's decoder for strings it keeps hidden as bytes. It is not written as a decoder: the
 * project decodes none of its hidden strings. An empty array hides nothing and gives the empty
 * string; any other input is refused.
 */
public final class ByteStrings {

    private ByteStrings() {
    }

    public static String b(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
