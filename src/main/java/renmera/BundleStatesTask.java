/*
 * Serializes an Android Bundle into a FlatBuffers table. writeFields turns each key, and the
 * String.valueOf of its value, into a StateEntry, gathers the entry offsets into a states vector,
 * and finishes the buffer with a StatesTable as its root.
 */
package renmera;

import android.os.Bundle;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.Set;

public class BundleStatesTask extends SerializableTable {

    private Bundle bundle;

    public BundleStatesTask(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    protected void writeFields(FlatBufferBuilder builder) {
        // Sized from bundle.size() so that each key gets one slot. A null value is written as the
        // string "null".
        int[] array = new int[bundle.size()];

        int i = 0;
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            String valueStr = String.valueOf(value);
            int keyPos = builder.createString(key);
            int valuePos = builder.createString(valueStr);
            int srcPos = StateEntry.createStateEntry(builder, keyPos, valuePos);
            array[i] = srcPos;
            i++;
        }

        int statesPos = StatesTable.createStatesVector(builder, array);
        int srcPos = StatesTable.createStatesTable(builder, statesPos);
        builder.finish(srcPos);
    }

    @Override
    public String getName() {
        return "ALEX_STATES";
    }
}
