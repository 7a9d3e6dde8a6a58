/*
 * Builds a FlatBuffers table with four offset fields in one FlatBufferBuilder. createInfo opens an
 * object with four slots, fills each through an add method and closes it with endInfo, which
 * returns the table's offset in the buffer.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class InfoTable extends Table {
  public static int createInfo(FlatBufferBuilder builder, int descriptionOffset, int remarkOffset, int contentOffset, int infoTypeOffset) {
    // Child strings or tables must be finished before startObject, since the builder cannot nest
    // objects. An offset of 0 equals the default passed by each add method, so its slot is left
    // out of the table.
    builder.startObject(4);
    InfoTable.addFourthOffset(builder, infoTypeOffset);
    InfoTable.addThirdOffset(builder, contentOffset);
    InfoTable.addSecondOffset(builder, remarkOffset);
    InfoTable.addFirstOffset(builder, descriptionOffset);
    return InfoTable.endInfo(builder);
  }

  public static void addFirstOffset(FlatBufferBuilder builder, int descriptionOffset) { builder.addOffset(0, descriptionOffset, 0); }
  public static void addSecondOffset(FlatBufferBuilder builder, int remarkOffset) { builder.addOffset(1, remarkOffset, 0); }
  public static void addThirdOffset(FlatBufferBuilder builder, int contentOffset) { builder.addOffset(2, contentOffset, 0); }
  public static void addFourthOffset(FlatBufferBuilder builder, int infoTypeOffset) { builder.addOffset(3, infoTypeOffset, 0); }
  public static int endInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
