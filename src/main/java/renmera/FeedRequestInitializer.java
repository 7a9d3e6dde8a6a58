/*
 * Fills the JSON body of a feed page request from the values fetchPage passes in. invoke casts its
 * argument to JSONObject, fills it in and returns Unit.
 */
package renmera;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FeedRequestInitializer extends Lambda implements Function1 {
    final Boolean downOrUp;
    final FeedRepository repository;
    final long batchId;
    final int pageSize;

    public final void applyRequestParams(JSONObject request) {
        try {
            Intrinsics.checkNotNullParameter(request, "it");
            // Sends 0 only when downOrUp is true; null and false both send 1.
            request.put("downOrUp", (Intrinsics.areEqual(this.downOrUp, true) ^ true ? 1 : 0));
            request.put("currentPage", 0);
            request.put("pageSize", this.pageSize);
            // When downOrUp is null, which is how the first page is requested, 0 is sent and the
            // given batchId is ignored.
            request.put("batchId", this.downOrUp == null ? 0 : this.batchId);
            String str;
            // With the flag on, both types 1 and 3 are requested. With it off, HOME_TEMPLATE asks
            // for type 3 and every other FeedType for type 1. parseResponse keeps only these two
            // types.
            if (PickupFeatureFlags.isCropEnabled()) {
                str = "[1,3]";
            } else {
                str = "[1]";
                if (FeedRepository.getFeedType(this.repository) == FeedType.HOME_TEMPLATE) {
                    str = "[3]";
                }
            }
            request.put("dataType", new JSONArray(str));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object invoke(Object obj) {
        applyRequestParams((JSONObject) obj);
        return Unit.INSTANCE;
    }

    FeedRequestInitializer(Boolean downOrUp, int pageSize, long batchId, FeedRepository repository) {
        super(1);
        this.downOrUp = downOrUp;
        this.pageSize = pageSize;
        this.batchId = batchId;
        this.repository = repository;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
