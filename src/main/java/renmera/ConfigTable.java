/*
 * Reads a FlatBuffers table from a ByteBuffer and exposes four int fields by vtable slot. A field
 * that is absent reads as 0.
 */
package renmera;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ConfigTable extends Table {

    /** 获取根表对象 */
    public static ConfigTable getRootAs(ByteBuffer buffer) {
        return getRootAs(buffer, new ConfigTable());
    }

    public static ConfigTable getRootAs(ByteBuffer buffer, ConfigTable obj) {
        // Forces little-endian order as FlatBuffers needs. The root table's offset is read at the
        // buffer's position and added to it.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return (obj.init(buffer.getInt(buffer.position()) + buffer.position(), buffer));
    }

    public ConfigTable init(int offset, ByteBuffer buffer) {
        bb_pos = offset;
        bb = buffer;
        return this;
    }

    public int getFirstInt() {
        // Vtable offsets 4, 6, 8 and 10 are field slots 0 to 3. __offset returns 0 when the field
        // is not stored.
        int o = __offset(4);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int getSecondInt() {
        int o = __offset(6);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int getThirdInt() {
        int o = __offset(8);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int getFourthInt() {
        int o = __offset(10);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
}
