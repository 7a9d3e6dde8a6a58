// Stand-in for the channel-report record (analytics.channel.data, not served by any registry): one
// queued report; d is its data as a JSON object.
package analytics.channel.data;

import org.json.JSONObject;

public class ReportItem {
    private final long id;
    private final JSONObject d;

    public ReportItem(long id, JSONObject d) {
        this.id = id;
        this.d = d;
    }

    public long getId() {
        return id;
    }

    public JSONObject getD() {
        return d;
    }
}
