package renmera;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * A record body that is one FlatBuffer: the subclass writes its fields (and finishes the buffer);
 * the body is the finished buffer's bytes, built anew on each call.
 */
public abstract class SerializableTable extends BinaryPayload {

    protected abstract void writeFields(FlatBufferBuilder builder);

    @Override
    public byte[] getData() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        writeFields(builder);
        return builder.sizedByteArray();
    }
}
