/*
 * Returns the response data unchanged after rejecting null. reportUser uses it as its response
 * handler and ignores the result, so one stateless INSTANCE is shared.
 */
package renmera;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ReportResponseIdentity extends Lambda<Object> implements Function1<Object, Object> {
    public static final ReportResponseIdentity INSTANCE = new ReportResponseIdentity();

    ReportResponseIdentity() {
        super(1);
    }

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it;
    }
}
