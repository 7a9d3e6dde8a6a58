/*
 * Writes one eight-field FlatBuffers table: createObject opens an object with eight slots, adds
 * the fields from slot 7 down to slot 0, and closes it, returning the table's offset in the
 * builder. Slots 0 and 3 hold plain ints. The others hold offsets to strings, vectors or tables
 * that must already be finished in the same builder before startObject is called, since
 * FlatBuffers does not allow nesting.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FilterTable extends Table {
    public static int createObject(FlatBufferBuilder builder, int slot0, int slot1, int slot2, int slot3, int slot4, int slot5, int slot6, int slot7) {
        builder.startObject(8);
        FilterTable.addSlot7(builder, slot7);
        FilterTable.addSlot6(builder, slot6);
        FilterTable.addSlot5(builder, slot5);
        FilterTable.addSlot4(builder, slot4);
        FilterTable.addSlot3(builder, slot3);
        FilterTable.addSlot2(builder, slot2);
        FilterTable.addSlot1(builder, slot1);
        FilterTable.addSlot0(builder, slot0);
        return FilterTable.endObject(builder);
    }

    public static void addSlot0(FlatBufferBuilder builder, int slot0) {
        // With default 0 the builder leaves a zero value out of the table unless forceDefaults is
        // set, and readers still get 0 back.
        builder.addInt(0, slot0, 0);
    }

    public static void addSlot1(FlatBufferBuilder builder, int slot1) {
        builder.addOffset(1, slot1, 0);
    }

    public static void addSlot2(FlatBufferBuilder builder, int slot2) {
        builder.addOffset(2, slot2, 0);
    }

    public static void addSlot3(FlatBufferBuilder builder, int slot3) {
        builder.addInt(3, slot3, 0);
    }

    public static void addSlot4(FlatBufferBuilder builder, int slot4) {
        builder.addOffset(4, slot4, 0);
    }

    public static void addSlot5(FlatBufferBuilder builder, int slot5) {
        builder.addOffset(5, slot5, 0);
    }

    public static void addSlot6(FlatBufferBuilder builder, int slot6) {
        builder.addOffset(6, slot6, 0);
    }

    public static void addSlot7(FlatBufferBuilder builder, int slot7) {
        builder.addOffset(7, slot7, 0);
    }

    public static int endObject(FlatBufferBuilder builder) {
        int offset;
        offset = builder.endObject();
        return offset;
    }
}
