package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * FlatBuffers table describing the reporting module and the app's install, 9 slots: 0 module
 * name, 1 SDK version name, 2 SDK build, 3 SDK version code, 4 install time, 5 update time,
 * 6 tag vector, 7 referrer, 8 campaign. Strings and the vector are offsets built before.
 */
public final class RecordTable extends Table {
    public static int createRecord(FlatBufferBuilder builder, int name, int sdkVersionName, int sdkBuild, int sdkVersionCode,
                                   long installTime, long updateTime, int tags, int referrer, int campaign) {
        builder.startObject(9);
        builder.addLong(5, updateTime, 0L);
        builder.addLong(4, installTime, 0L);
        builder.addOffset(8, campaign, 0);
        builder.addOffset(7, referrer, 0);
        builder.addOffset(6, tags, 0);
        builder.addInt(3, sdkVersionCode, 0);
        builder.addOffset(2, sdkBuild, 0);
        builder.addOffset(1, sdkVersionName, 0);
        builder.addOffset(0, name, 0);
        return builder.endObject();
    }

    /**
     * A vector of table or string offsets, data[0] first (FlatBuffers builds back to front).
     */
    public static int createIntVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
}
