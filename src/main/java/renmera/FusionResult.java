/*
 * Reads and writes a ten-slot FlatBuffers table describing a fusion result: string vectors for
 * face names and tags, status, mode and flag bytes, image path, title and message strings, and a
 * long timestamp. Readers call getRootAsResult on a finished buffer and then use the accessors,
 * which look each field up through the table's vtable. Writers create the strings and vectors
 * first, then call createFusionResult. Slot 0 (label) is written but has no reader here.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FusionResult extends Table {
  public static FusionResult getRootAsResult(ByteBuffer _bb) { return getRootAsResult(_bb, new FusionResult()); }
  /**
   * The buffer is forced to little-endian, and the root offset stored at the current position is
   * added to that position, e.g. position 0 holding 12 places the table at 12.
   */
  public static FusionResult getRootAsResult(ByteBuffer _bb, FusionResult obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public FusionResult __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable offset 6 is slot 1, as each slot adds 2 to a base of 4. Element j is read at the vector
   * start plus j*4 because each entry is a 4-byte string offset. Keep j below faceNamesLength();
   * an absent field returns null.
   */
  public String faceNames(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int faceNamesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  /**
   * An absent byte field reads as 0, the same default the writers pass, so a written 0 and a
   * missing field cannot be told apart.
   */
  public byte status() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte mode() { int o = __offset(10); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte flag() { int o = __offset(12); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public String tags(int j) { int o = __offset(14); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int tagsLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }
  public String imagePath() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public String title() { int o = __offset(18); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Slot 8 holds an 8-byte value; an absent field reads as 0.
   */
  public long timestamp() { int o = __offset(20); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public String message() { int o = __offset(22); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createFusionResult(FlatBufferBuilder builder,
      int labelOffset,
      int faceNamesOffset,
      byte status,
      byte mode,
      byte flag,
      int tagsOffset,
      int imagePathOffset,
      int titleOffset,
      long timestamp,
      int messageOffset) {
    // Fields are added largest first, the 8-byte timestamp, then the 4-byte offsets, then single
    // bytes, which keeps alignment padding small.
    builder.startObject(10);
    FusionResult.addTimestamp(builder, timestamp);
    FusionResult.addMessage(builder, messageOffset);
    FusionResult.addTitle(builder, titleOffset);
    FusionResult.addImagePath(builder, imagePathOffset);
    FusionResult.addTags(builder, tagsOffset);
    FusionResult.addFaceNames(builder, faceNamesOffset);
    FusionResult.addLabel(builder, labelOffset);
    FusionResult.addFlag(builder, flag);
    FusionResult.addMode(builder, mode);
    FusionResult.addStatus(builder, status);
    return FusionResult.endResult(builder);
  }

  public static void addLabel(FlatBufferBuilder builder, int labelOffset) { builder.addOffset(0, labelOffset, 0); }
  /**
   * FlatBuffers builds vectors back to front, so looping from the last entry leaves data[0] as
   * element 0.
   */
  public static int createLabelVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addFaceNames(FlatBufferBuilder builder, int faceNamesOffset) { builder.addOffset(1, faceNamesOffset, 0); }
  public static int createFaceNamesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addStatus(FlatBufferBuilder builder, byte status) { builder.addByte(2, status, 0); }
  public static void addMode(FlatBufferBuilder builder, byte mode) { builder.addByte(3, mode, 0); }
  public static void addFlag(FlatBufferBuilder builder, byte flag) { builder.addByte(4, flag, 0); }
  public static void addTags(FlatBufferBuilder builder, int tagsOffset) { builder.addOffset(5, tagsOffset, 0); }
  public static int createTagsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addImagePath(FlatBufferBuilder builder, int imagePathOffset) { builder.addOffset(6, imagePathOffset, 0); }
  public static void addTitle(FlatBufferBuilder builder, int titleOffset) { builder.addOffset(7, titleOffset, 0); }
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(8, timestamp, 0L); }
  public static void addMessage(FlatBufferBuilder builder, int messageOffset) { builder.addOffset(9, messageOffset, 0); }
  public static int endResult(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
