/*
 * Reads one FlatBuffers table from a byte buffer and exposes three optional fields by vtable slot:
 * an int count, a byte kind and a union payload.
 */
package renmera;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FlatRecord extends Table {
   public static FlatRecord getRootAs(ByteBuffer buffer) {
      return getRootAsInto(buffer, new FlatRecord());
   }

   public static FlatRecord getRootAsInto(ByteBuffer buffer, FlatRecord record) {
      // Switches the caller's buffer to little-endian, the byte order FlatBuffers uses, then
      // follows the root offset stored at the current position.
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      return record.init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
   }

   public FlatRecord init(int position, ByteBuffer buffer) {
      this.bb_pos = position;
      this.bb = buffer;
      return this;
   }

   public int getCount() {
      // Slots 6, 10 and 12 are vtable offsets; a 0 offset means the field is absent, so the
      // getters return 0 or null.
      int offset = this.__offset(6);
      return offset != 0 ? this.bb.getInt(offset + this.bb_pos) : 0;
   }

   public byte getKind() {
      int offset = this.__offset(10);
      return offset != 0 ? this.bb.get(offset + this.bb_pos) : 0;
   }

   public Table getPayload(Table table) {
      int offset = this.__offset(12);
      Table result;
      if (offset != 0) {
         result = this.__union(table, offset);
      } else {
         result = null;
      }

      return result;
   }
}
