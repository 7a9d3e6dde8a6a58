package renmera;

import android.content.Context;

import org.zeus.ZeusRequest;

/** A request of the app's own protocols: a ZeusRequest that knows the context it was made in. */
public abstract class RequestSpec extends ZeusRequest {
    private final Context context;

    protected RequestSpec(Context context) {
        this.context = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
