/*
 * Builds a FlatBuffers table with two offset fields and a vector of offsets. createParams starts a
 * two-slot object, writes Second into slot 1 and FirstOffset into slot 0, then ends the object and
 * returns its offset.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

@SuppressWarnings("unused")
public final class ParamsTable extends Table {

  public static int createParams(FlatBufferBuilder builder,
      int FirstOffset,
      int Second) {
    builder.startObject(2);
    ParamsTable.addSecond(builder, Second);
    ParamsTable.addFirst(builder, FirstOffset);
    return ParamsTable.endParams(builder);
  }

  public static void addFirst(FlatBufferBuilder builder, int firstOffset) { builder.addOffset(0, firstOffset, 0); }
  public static void addSecond(FlatBufferBuilder builder, int second) { builder.addOffset(1, second, 0); }
  /**
   * Elements are added from last to first because the builder writes back to front; that way
   * data[0] ends up first in the vector.
   */
  public static int createFieldVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endParams(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
