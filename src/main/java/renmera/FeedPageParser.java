/*
 * Adapts FeedPageLoader's private parsePage to the one-argument Kotlin function that loadPage
 * hands to SyncApiClient.postJson, through the access$parsePage bridge; a null response is
 * rejected before parsing.
 */
package renmera;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FeedPageParser extends Lambda implements Function1 {
    public static final FeedPageParser INSTANCE = new FeedPageParser();

    FeedPageParser() {
        super(1);
    }

    @Override
    public Object invoke(Object arg) {
        return parseResponse(arg);
    }

    public final PageResult<FeedBean> parseResponse(Object objParam) {
        Intrinsics.checkNotNullParameter(objParam, "it");
        return FeedPageLoader.access$parsePage(FeedPageLoader.INSTANCE, objParam);
    }
}
