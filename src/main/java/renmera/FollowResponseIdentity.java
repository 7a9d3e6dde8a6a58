/*
 * Returns the response data unchanged after rejecting null. follow uses it as its response handler
 * and ignores the result, so one stateless shared INSTANCE serves every call.
 */
package renmera;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FollowResponseIdentity extends Lambda<Object> implements Function1<Object, Object> {
    public static final FollowResponseIdentity INSTANCE = new FollowResponseIdentity();

    FollowResponseIdentity() {
        super(1);
    }

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it;
    }
}
