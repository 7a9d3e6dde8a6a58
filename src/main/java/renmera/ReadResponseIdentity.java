package renmera;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Returns the response data unchanged after rejecting null. markMessageRead uses it as its
 * response handler and ignores the result, so one stateless INSTANCE is shared.
 */
final class ReadResponseIdentity extends Lambda<Object> implements Function1<Object, Object> {
    public static final ReadResponseIdentity INSTANCE = new ReadResponseIdentity();

    ReadResponseIdentity() {
        super(1);
    }

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it;
    }
}
