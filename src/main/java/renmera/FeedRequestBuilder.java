/*
 * Fills the request JSON for a feed page as a one-argument Kotlin function passed to
 * SyncApiClient.postJson; invoke casts its argument to JSONObject and returns Unit.
 */
package renmera;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FeedRequestBuilder extends Lambda implements Function1 {
    final long page;
    final String types;

    FeedRequestBuilder(long page, String types) {
        super(1);
        this.page = page;
        this.types = types;
    }

    @Override
    public Object invoke(Object arg) {
        fillParams((JSONObject) arg);
        return Unit.INSTANCE;
    }

    public final void fillParams(JSONObject json) {
        try {
            Intrinsics.checkNotNullParameter(json, "it");
            
            // Page 0 is a fresh load and sends downOrUp 1 with batchId 0. Any other page sends
            // downOrUp 0 and the batchId FeedPageLoader kept from the last parsed response, e.g.
            // page 3 after a response with batchId 77 sends 0, 3 and 77.
            json.put("downOrUp", this.page != 0L ? 0 : 1);
            json.put("currentPage", this.page);
            json.put("pageSize", FeedConfig.getPageSize());
            json.put("batchId", this.page != 0L ? FeedPageLoader.getBatchId() : 0L);
            
            String dataTypes = this.types;
            if (dataTypes == null || dataTypes.isEmpty()) {
                // Null or empty types (the mine tab passes "") become [1,2] when the square
                // feature is on, otherwise [1]. Text that
                // isn't a JSON array makes JSONArray throw, and that exception is rethrown.
                dataTypes = SquareConfig.isFeatureEnabled() ? "[1,2]" : "[1]";
            }
            json.put("dataType", new JSONArray(dataTypes));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 以非受检方式重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
