/*
 * Reads a FlatBuffers root table holding two int fields, width and height, from a byte buffer.
 * fromBuffer and initFrom find the table through the root offset stored at the buffer's position.
 * The getters look up each field through the vtable and return 0 when the field is absent.
 */
package renmera;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BinaryTable extends Table {

    public static BinaryTable fromBuffer(ByteBuffer byteBuffer) {
        return initFrom(byteBuffer, new BinaryTable());
    }

    public static BinaryTable initFrom(ByteBuffer byteBuffer, BinaryTable binaryTable) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The int at the current position is the root table's offset from that position. For
        // example, position 8 holding 16 puts the table at 24.
        return binaryTable.init(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public BinaryTable init(int pos, ByteBuffer byteBuffer) {
        this.bb_pos = pos;
        this.bb = byteBuffer;
        return this;
    }

    public int getWidth() {
        // Vtable slot 4 is the first field. __offset gives 0 when the vtable lacks that slot, so a
        // missing width reads as 0.
        int __offset = __offset(4);
        return __offset != 0 ? bb.getInt(__offset + bb_pos) : 0;
    }

    public int getHeight() {
        // Slot 6 is the second field, read the same way as width.
        int __offset = __offset(6);
        return __offset != 0 ? bb.getInt(__offset + bb_pos) : 0;
    }
}
