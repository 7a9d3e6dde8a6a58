package renmera;

import com.google.flatbuffers.FlatBufferBuilder;

/** Vectors of plain values for FlatBuffer tables. */
public final class FlatBufferArrayHelper {
    private FlatBufferArrayHelper() {
    }

    /** A vector of ints (4-byte elements, 4-byte aligned), its offset. */
    public static int createIntVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addInt(data[i]);
        }
        return builder.endVector();
    }
}
