package renmera;

import java.util.concurrent.Callable;

/**
 * Delivers a search error through onError when run on the UI executor. Returns null.
 */
final class SearchFailureCallable<V> implements Callable {
    final UseCase.UseCaseCallback<TagSelections.Selection> callback;
    final ResultCode errorCode;

    @Override
    public final Void call() {
        this.callback.onError(this.errorCode);
        return null;
    }

    SearchFailureCallable(UseCase.UseCaseCallback<TagSelections.Selection> useCaseCallback, ResultCode resultCode) {
        this.callback = useCaseCallback;
        this.errorCode = resultCode;
    }
}
