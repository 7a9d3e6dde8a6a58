/*
 * Writes a FlatBuffers table with a label offset in slot 0, a tag offset in slot 1 and a byte flag
 * in slot 2. Both offsets must point to objects already written to the builder, because nothing
 * else can be created while createRecord has the table open.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FusionRecordBuilder extends Table {

  public static int createRecord(FlatBufferBuilder builder,
      int labelOffset,
      int tagOffset,
      byte flag) {
    builder.startObject(3);
    FusionRecordBuilder.addTag(builder, tagOffset);
    FusionRecordBuilder.addLabel(builder, labelOffset);
    FusionRecordBuilder.addFlag(builder, flag);
    return FusionRecordBuilder.endRecord(builder);
  }

  public static void addLabel(FlatBufferBuilder builder, int labelOffset) { builder.addOffset(0, labelOffset, 0); }
  public static void addTag(FlatBufferBuilder builder, int tagOffset) { builder.addOffset(1, tagOffset, 0); }
  public static void addFlag(FlatBufferBuilder builder, byte flag) { builder.addByte(2, flag, 0); }
  public static int endRecord(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
