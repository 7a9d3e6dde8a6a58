/*
 * Fills the mark-read request JSON with the single message id given to
 * MessageService.markMessageRead. A new builder is made for each call, since the id is captured in
 * the msgId field at construction.
 */
package renmera;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ReadRequestBuilder extends Lambda implements Function1 {
    final long msgId;

    public final void fillReadParams(JSONObject params) {
        try {
            Intrinsics.checkNotNullParameter(params, "it");
            params.put("msgId", msgId);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public Object invoke(Object obj) {
        fillReadParams((JSONObject) obj);
        return Unit.INSTANCE;
    }

    ReadRequestBuilder(long p0) {
        super(1);
        msgId = p0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
