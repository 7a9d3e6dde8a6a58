/*
 * Writes a FlatBuffers table holding a rectangle as four int fields, left, top, right and bottom,
 * in slots 0 to 3 with default 0. createRect opens the table, adds the fields in reverse slot
 * order and returns the finished table's offset; a zero value is left out of the buffer and reads
 * back as the default.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FaceRect extends Table {

  public static int createRect(FlatBufferBuilder builder,
      int left,
      int top,
      int right,
      int bottom) {
    builder.startObject(4);
    FaceRect.addBottom(builder, bottom);
    FaceRect.addRight(builder, right);
    FaceRect.addTop(builder, top);
    FaceRect.addLeft(builder, left);
    return FaceRect.endRect(builder);
  }

  public static void addLeft(FlatBufferBuilder builder, int left) { builder.addInt(0, left, 0); }
  public static void addTop(FlatBufferBuilder builder, int top) { builder.addInt(1, top, 0); }
  public static void addRight(FlatBufferBuilder builder, int right) { builder.addInt(2, right, 0); }
  public static void addBottom(FlatBufferBuilder builder, int bottom) { builder.addInt(3, bottom, 0); }
  public static int endRect(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
