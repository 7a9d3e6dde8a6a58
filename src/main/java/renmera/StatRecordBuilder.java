package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * The FlatBuffer table of one operation record: the operation name (slot 0), its start time
 * (1), how long it took (2), the duration it reported (3), the attempt (4), the network type
 * (5) and the extra JSON text (6).
 */
public final class StatRecordBuilder extends Table {

    public static int createRecord(FlatBufferBuilder builder, int operationOffset, long startTime,
                                   long costTime, long duration, int attempt, byte source, int extraOffset) {
        builder.startObject(7);
        // The 8-byte fields go in first, then the offsets and ints, then the byte, so the table
        // needs the least padding. The slot ids, not this order, fix where readers find a field.
        addStartTime(builder, startTime);
        addCostTime(builder, costTime);
        addDuration(builder, duration);
        addExtra(builder, extraOffset);
        addAttempt(builder, attempt);
        addOperation(builder, operationOffset);
        addSource(builder, source);
        return endRecord(builder);
    }

    public static void addOperation(FlatBufferBuilder builder, int operationOffset) { builder.addOffset(0, operationOffset, 0); }
    public static void addStartTime(FlatBufferBuilder builder, long startTime) { builder.addLong(1, startTime, 0L); }
    public static void addCostTime(FlatBufferBuilder builder, long costTime) { builder.addLong(2, costTime, 0L); }
    public static void addDuration(FlatBufferBuilder builder, long duration) { builder.addLong(3, duration, 0L); }
    public static void addAttempt(FlatBufferBuilder builder, int attempt) { builder.addInt(4, attempt, 0); }
    public static void addSource(FlatBufferBuilder builder, byte source) { builder.addByte(5, source, 0); }
    public static void addExtra(FlatBufferBuilder builder, int extraOffset) { builder.addOffset(6, extraOffset, 0); }

    public static int endRecord(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
