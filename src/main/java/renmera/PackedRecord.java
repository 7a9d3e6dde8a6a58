/*
 * FlatBuffers helpers that write a four-slot table: an offset in slot 0, ints in slots 1 and 2,
 * and a boolean in slot 3. createRecord opens the object, adds every field and closes it,
 * returning the offset of the finished table.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class PackedRecord extends Table {
  public static int createRecord(FlatBufferBuilder builder, int name, int count, int version, boolean enabled) {
    // No other object may be open at this point. The name offset must already have been built, for
    // example with createString, because FlatBuffers forbids creating nested data inside an open
    // object.
    builder.startObject(4);
    PackedRecord.addVersion(builder, version);
    PackedRecord.addCount(builder, count);
    PackedRecord.addName(builder, name);
    PackedRecord.addEnabled(builder, enabled);
    return PackedRecord.endRecord(builder);
  }

  /**
   * Values equal to the given default (0 or false) are left out of the buffer unless the builder
   * forces defaults, so readers see the default instead.
   */
  public static void addName(FlatBufferBuilder builder, int name) { builder.addOffset(0, name, 0); }
  public static void addCount(FlatBufferBuilder builder, int count) { builder.addInt(1, count, 0); }
  public static void addVersion(FlatBufferBuilder builder, int version) { builder.addInt(2, version, 0); }
  public static void addEnabled(FlatBufferBuilder builder, boolean enabled) { builder.addBoolean(3, enabled, false); }
  /**
   * endObject writes the vtable and returns the table's offset, which the caller stores or passes
   * to finish.
   */
  public static int endRecord(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
