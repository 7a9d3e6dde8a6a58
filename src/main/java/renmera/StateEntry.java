/*
 * Writes a two-field FlatBuffers table of string offsets, key in slot 0 and value in slot 1. Both
 * strings must be created before the object is started.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * FlatBuffers table of one key/value pair: key in slot 0, value in slot 1 (both strings).
 */
public final class StateEntry extends Table {
    public static int createStateEntry(FlatBufferBuilder builder, int keyOffset, int valueOffset) {
        builder.startObject(2);
        // Value goes in before key. The slot ids, not this order, decide where readers find each
        // field.
        StateEntry.addValue(builder, valueOffset);
        StateEntry.addKey(builder, keyOffset);
        return StateEntry.endStateEntry(builder);
    }

    public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(0, keyOffset, 0); }
    public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
    public static int endStateEntry(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
