/*
 * Writes an element state record as a FlatBuffers table whose five fields are label name, enabled,
 * visible, icon path and order, stored in slots 0 to 4. createElementState wraps startObject, the
 * add calls and endObject, and returns the offset of the finished table.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ElementStateTable extends Table {
    public static int createElementState(FlatBufferBuilder flatBufferBuilder, int labelNameOffset, boolean enabled, boolean visible, int iconPathOffset, int order) {
        // Both string offsets must already be built in this builder before the table starts.
        // Fields are added largest first: the 4-byte int and offsets, then the 1-byte booleans.
        // Values equal to their defaults (false, 0) are left out unless the builder forces
        // defaults.
        flatBufferBuilder.startObject(5);
        addOrder(flatBufferBuilder, order);
        addIconPath(flatBufferBuilder, iconPathOffset);
        addLabelName(flatBufferBuilder, labelNameOffset);
        addVisible(flatBufferBuilder, visible);
        addEnabled(flatBufferBuilder, enabled);
        return endElementState(flatBufferBuilder);
    }

    public static void addLabelName(FlatBufferBuilder flatBufferBuilder, int labelNameOffset) {
        flatBufferBuilder.addOffset(0, labelNameOffset, 0);
    }

    public static void addEnabled(FlatBufferBuilder flatBufferBuilder, boolean enabled) {
        flatBufferBuilder.addBoolean(1, enabled, false);
    }

    public static void addVisible(FlatBufferBuilder flatBufferBuilder, boolean visible) {
        flatBufferBuilder.addBoolean(2, visible, false);
    }

    public static void addIconPath(FlatBufferBuilder flatBufferBuilder, int iconPathOffset) {
        flatBufferBuilder.addOffset(3, iconPathOffset, 0);
    }

    public static void addOrder(FlatBufferBuilder flatBufferBuilder, int order) {
        flatBufferBuilder.addInt(4, order, 0);
    }

    public static int endElementState(FlatBufferBuilder flatBufferBuilder) {
        return flatBufferBuilder.endObject();
    }
}
