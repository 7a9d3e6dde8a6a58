/*
 * Base class for a request-response step. A caller sets the request, the callback and an optional
 * JsonListParser, then execute hands the stored request to the subclass's run. Subclasses report
 * through getCallback with onSuccess, onUpdate or onError.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public abstract class UseCase<Q extends UseCase.Request2, P extends UseCase.Response2> {

    private Q request;
    private UseCaseCallback<P> callback;
    private JsonListParser dispatcher;

    public final void setRequest(Q request2) {
        this.request = request2;
    }

    public final void setCallback(UseCaseCallback<P> caseCallback) {
        Intrinsics.checkNotNullParameter(caseCallback, "caseCallback");
        this.callback = caseCallback;
    }

    public final void setDispatcher(JsonListParser jsonListParser) {
        this.dispatcher = jsonListParser;
    }

    public final UseCaseCallback<P> getCallback() {
        UseCaseCallback<P> caseCallback = this.callback;
        // Throws if setCallback has not been called, so set the callback before execute whenever
        // run uses it.
        Intrinsics.checkNotNull(caseCallback);
        return caseCallback;
    }

    public final JsonListParser getDispatcher() {
        return this.dispatcher;
    }

    public abstract void run(Q request2);

    public final void execute() {
        // Passes null to run when setRequest was never called.
        run(this.request);
    }

    public interface Request2 {
    }

    public interface Response2 {
    }

    public interface UseCaseCallback<R> {

        void onSuccess(R r);

        void onUpdate(R r);

        void onError(ResultCode resultCode);
    }
}
