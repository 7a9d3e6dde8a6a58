/*
 * Static helpers that write one-field tables and int vectors into a FlatBufferBuilder.
 * createIntTable wraps startObject, the field and endTable into one call.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

@SuppressWarnings("unused")
public final class IntFieldTable extends Table {
  /**
   * Stores the value in slot 0 as an offset field; with a default of 0, the builder leaves out a
   * value of 0 unless defaults are forced.
   */
  public static void addIntField(FlatBufferBuilder builder, int intField) { builder.addOffset(0, intField, 0); }
  public static int createIntTable(FlatBufferBuilder builder,
                            int IntField) {
    builder.startObject(1);
    IntFieldTable.addIntField(builder, IntField);
    return IntFieldTable.endTable(builder);
  }

  public static int createIntVector(FlatBufferBuilder builder, int[] data) {
    // Elements are four bytes each, aligned to four bytes.
    builder.startVector(4, data.length, 4);

    // Elements are added last to first because the builder writes back to front, which leaves them
    // in array order.
    for (int i = data.length - 1; i >= 0; i--) {
      builder.addOffset(data[i]);
    }
    return builder.endVector();
  }

  public static int endTable(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }

}
