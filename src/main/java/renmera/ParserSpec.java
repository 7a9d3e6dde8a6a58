package renmera;

import android.content.Context;

import org.zeus.ZeusParser;

/** A parser of the app's own protocols: a ZeusParser that knows the context it was made in. */
public abstract class ParserSpec<T> extends ZeusParser<T> {
    private final Context context;

    protected ParserSpec(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
