package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * FlatBuffers table holding one vector of StateEntry tables in slot 0.
 */
public final class StatesTable extends Table {
    /** FlatBuffers builds vectors back to front, so the loop runs from the end to keep data[0] first. */
    public static int createStatesVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }

    public static int createStatesTable(FlatBufferBuilder builder, int statesOffset) {
        builder.startObject(1);
        StatesTable.addStates(builder, statesOffset);
        return StatesTable.endStatesTable(builder);
    }

    public static void addStates(FlatBufferBuilder builder, int statesOffset) { builder.addOffset(0, statesOffset, 0); }
    public static int endStatesTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
