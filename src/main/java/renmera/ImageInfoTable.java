/*
 * Serializes one image-info record as a FlatBuffers table with eleven field slots. Callers first
 * build any strings or nested objects and pass their offsets to createImageInfo. That method opens
 * the table, writes each field into its fixed slot through the add methods, and closes it with
 * endImageInfo. The slot numbers in the add methods are the wire layout, so readers depend on them
 * staying unchanged.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ImageInfoTable extends Table {
  public static int createImageInfo(FlatBufferBuilder builder,
      int uniqueOffset,
      int filter_nameOffset,
      long time,
      byte state,
      int duration,
      int userOffset,
      int userid,
      int original_timeOffset,
      int info_jsonOffset,
      int extra_infoOffset,
      int extra_dataOffset) {
    // Eleven is the slot count, one per field, so every slot index used by the add methods must
    // stay below it.
    builder.startObject(11);
    // Fields are written from widest to narrowest, with the eight-byte time first and the one-byte
    // state last, which keeps FlatBuffers alignment padding small; write order does not change the
    // slot a value lands in.
    ImageInfoTable.addTime(builder, time);
    ImageInfoTable.addExtraData(builder, extra_dataOffset);
    ImageInfoTable.addExtraInfo(builder, extra_infoOffset);
    ImageInfoTable.addInfoJson(builder, info_jsonOffset);
    ImageInfoTable.addOriginalTime(builder, original_timeOffset);
    ImageInfoTable.addUserid(builder, userid);
    ImageInfoTable.addUser(builder, userOffset);
    ImageInfoTable.addDuration(builder, duration);
    ImageInfoTable.addFilterName(builder, filter_nameOffset);
    ImageInfoTable.addUnique(builder, uniqueOffset);
    ImageInfoTable.addState(builder, state);
    return ImageInfoTable.endImageInfo(builder);
  }

  /**
   * Each add passes a default of zero, so a zero offset or value is left out of the table and a
   * reader gets the default back.
   */
  public static void addUnique(FlatBufferBuilder builder, int uniqueOffset) { builder.addOffset(0, uniqueOffset, 0); }
  public static void addFilterName(FlatBufferBuilder builder, int filterNameOffset) { builder.addOffset(1, filterNameOffset, 0); }
  public static void addTime(FlatBufferBuilder builder, long time) { builder.addLong(2, time, 0L); }
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(3, state, 0); }
  public static void addDuration(FlatBufferBuilder builder, int duration) { builder.addInt(4, duration, 0); }
  public static void addUser(FlatBufferBuilder builder, int userOffset) { builder.addOffset(5, userOffset, 0); }
  public static void addUserid(FlatBufferBuilder builder, int userid) { builder.addInt(6, userid, 0); }
  public static void addOriginalTime(FlatBufferBuilder builder, int originalTimeOffset) { builder.addOffset(7, originalTimeOffset, 0); }
  public static void addInfoJson(FlatBufferBuilder builder, int infoJsonOffset) { builder.addOffset(8, infoJsonOffset, 0); }
  public static void addExtraInfo(FlatBufferBuilder builder, int extraInfoOffset) { builder.addOffset(9, extraInfoOffset, 0); }
  public static void addExtraData(FlatBufferBuilder builder, int extraDataOffset) { builder.addOffset(10, extraDataOffset, 0); }
  /**
   * Returns the offset of the finished table within the builder; no field is checked as required
   * here.
   */
  public static int endImageInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
