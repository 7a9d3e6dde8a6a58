package renmera;

import android.content.Context;

/**
 * The app side a route runs in: the intent factory and the startup tasks build intents and start
 * pages with its context.
 */
public interface AppEnvironment {

    Context getContext();

}
