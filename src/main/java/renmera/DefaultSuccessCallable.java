/*
 * Holds a default-tags selection for onUpdate. TagSearcher's default-tags wrapper runs it on the
 * UI thread executor, so the caller receives the result there. call returns null.
 */
package renmera;

import java.util.concurrent.Callable;

final class DefaultSuccessCallable<V> implements Callable {
    final UseCase.UseCaseCallback<TagSelections.Selection> callback;
    final TagSelections.Selection response;

    @Override
    public final Void call() {
        this.callback.onUpdate(this.response);
        return null;
    }

    DefaultSuccessCallable(UseCase.UseCaseCallback<TagSelections.Selection> useCaseCallback, TagSelections.Selection selection) {
        this.callback = useCaseCallback;
        this.response = selection;
    }
}
