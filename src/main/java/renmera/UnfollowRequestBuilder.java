/*
 * Fills the unfollow request JSON with the target user's id under supaNo, the same key the follow
 * builder uses. UserRelationService.unfollow builds a new one for each retry attempt.
 */
package renmera;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UnfollowRequestBuilder extends Lambda implements Function1 {
    final String userId;

    public final void fillUnfollowParams(JSONObject params) {
        try {
            Intrinsics.checkNotNullParameter(params, "it");
            // Both the null check and put can throw, and either error leaves through sneakyThrow
            // unchanged instead of wrapped.
            params.put("supaNo", userId);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public Object invoke(Object obj) {
        fillUnfollowParams((JSONObject) obj);
        return Unit.INSTANCE;
    }

    UnfollowRequestBuilder(String p0) {
        super(1);
        userId = p0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
