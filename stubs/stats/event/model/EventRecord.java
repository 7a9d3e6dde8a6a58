// Stand-in for the event store's record (stats.event.model, not served by any registry): one
// stored event, its module name (mN) and its encoded body.
package stats.event.model;

public class EventRecord {
    private final long id;
    private final String mN;
    private final byte[] data;

    public EventRecord(long id, String mN, byte[] data) {
        this.id = id;
        this.mN = mN;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public String getMN() {
        return mN;
    }

    public byte[] getData() {
        return data;
    }
}
