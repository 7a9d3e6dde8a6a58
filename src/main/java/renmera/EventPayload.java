package renmera;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

import stats.event.model.EventRecord;

/**
 * The stored events of one module as a record body: a table whose slot 0 is a vector of events,
 * each a table of its id (slot 0, long) and its encoded body (slot 1, bytes). The events keep
 * their list order; the module name names the record. Event bodies are sent encrypted.
 */
public class EventPayload extends SerializableTable {
    private final String name;
    private final List<EventRecord> records;

    public EventPayload(String name, List<EventRecord> records) {
        this.name = name;
        this.records = records;
    }

    @Override
    protected void writeFields(FlatBufferBuilder builder) {
        int size = records == null ? 0 : records.size();
        int[] events = new int[size];
        for (int i = 0; i < size; i++) {
            EventRecord record = records.get(i);
            byte[] data = record.getData();
            int dataOffset = builder.createByteVector(data == null ? new byte[0] : data);
            builder.startObject(2);
            builder.addOffset(1, dataOffset, 0);
            builder.addLong(0, record.getId(), 0L);
            events[i] = builder.endObject();
        }
        int vector = ParamsTable.createFieldVector(builder, events);
        builder.startObject(1);
        builder.addOffset(0, vector, 0);
        builder.finish(builder.endObject());
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public String getName() {
        return name;
    }
}
