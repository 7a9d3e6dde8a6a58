/*
 * Fills the follow request JSON with the target user's id under supaNo; UserRelationService.follow
 * creates a fresh builder for each retry attempt.
 */
package renmera;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FollowRequestBuilder extends Lambda implements Function1 {
    final String userId;

    public final void fillFollowParams(JSONObject params) {
        try {
            Intrinsics.checkNotNullParameter(params, "it");
            params.put("supaNo", userId);
        } catch (Throwable error) {
            // JSONObject.put declares the checked JSONException, which invoke cannot declare, so
            // the error is rethrown as is rather than wrapped.
            throw sneakyThrow(error);
        }
    }

    @Override
    public Object invoke(Object obj) {
        fillFollowParams((JSONObject) obj);
        return Unit.INSTANCE;
    }

    FollowRequestBuilder(String p0) {
        super(1);
        userId = p0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
