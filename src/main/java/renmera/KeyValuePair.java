package renmera;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/** One key-value item of a FlatBuffer answer (ResponseTable): slot 0 the key, slot 1 the value. */
public final class KeyValuePair extends Table {

    public KeyValuePair init(int offset, ByteBuffer byteBuffer) {
        bb_pos = offset;
        bb = byteBuffer;
        return this;
    }

    public String getKey() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getValue() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
