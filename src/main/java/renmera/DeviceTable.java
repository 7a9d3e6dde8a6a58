package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * FlatBuffers table describing the device, 17 slots: 0 model, 1 screen width, 2 screen height,
 * 3 density dpi, 4 manufacturer, 5 brand, 6 locale, 7 time of the report (ms), 8 time-zone
 * offset (minutes), 9 total memory (bytes), 10 total storage (bytes), 11 OS version, 12 CPU
 * cores, 13 rooted, 14 and 15 two more longs, 16 one more int. Strings are offsets built before.
 */
public final class DeviceTable extends Table {
    public static int createDevice(FlatBufferBuilder builder, int model, int screenWidth, int screenHeight, int densityDpi,
                                   int manufacturer, int brand, int locale, long time, int timezoneOffset, long totalMemory,
                                   long totalStorage, int osVersion, int cpuCores, boolean rooted, long extraLong1,
                                   long extraLong2, int extraInt) {
        builder.startObject(17);
        // Longs first, then ints and offsets, the boolean last.
        builder.addLong(15, extraLong2, 0L);
        builder.addLong(14, extraLong1, 0L);
        builder.addLong(10, totalStorage, 0L);
        builder.addLong(9, totalMemory, 0L);
        builder.addLong(7, time, 0L);
        builder.addInt(16, extraInt, 0);
        builder.addInt(12, cpuCores, 0);
        builder.addOffset(11, osVersion, 0);
        builder.addInt(8, timezoneOffset, 0);
        builder.addOffset(6, locale, 0);
        builder.addOffset(5, brand, 0);
        builder.addOffset(4, manufacturer, 0);
        builder.addInt(3, densityDpi, 0);
        builder.addInt(2, screenHeight, 0);
        builder.addInt(1, screenWidth, 0);
        builder.addOffset(0, model, 0);
        builder.addBoolean(13, rooted, false);
        return builder.endObject();
    }
}
