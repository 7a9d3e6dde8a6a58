/*
 * Reads six scalar fields of a FlatBuffers table by vtable slot: each getter asks __offset for the
 * field's position and returns false or 0 when the field is absent, since __offset gives 0 then.
 * Flags are one byte where any nonzero value means true; ints are four bytes read at the table
 * position plus that offset.
 */
package renmera;

import com.google.flatbuffers.Table;

public final class FlatbufferTableReader extends Table {

  public boolean isFlagAt4(){
    int offset = __offset(4);
    return offset != 0 && bb.get(offset+this.bb_pos) !=0 ;
  }

  public int getIntAt6(){
    int offset = __offset(6);
    return offset != 0 ? bb.getInt(offset+this.bb_pos) : 0 ;
  }

  public int getIntAt8(){
    int offset = __offset(8);
    return offset != 0 ? bb.getInt(offset+this.bb_pos) : 0 ;
  }

  public boolean isFlagAt10(){
    int offset = __offset(10);
    return offset != 0 && (bb.get(offset+this.bb_pos) != 0);
  }

  public boolean isFlagAt12(){
    int offset = __offset(12);
    return offset != 0 && (bb.get(offset+this.bb_pos) != 0);
  }

  public boolean isFlagAt14(){
    int offset = __offset(14);
    return offset != 0 && (bb.get(offset+this.bb_pos) != 0);
  }
}
