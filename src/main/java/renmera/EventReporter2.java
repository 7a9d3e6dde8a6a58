/*
 * Reports one key and value pair, with a Context for the reporter's use.
 */
package renmera;

import android.content.Context;

public interface EventReporter2 {

    void report(Context ctx, String key, String value);
}
