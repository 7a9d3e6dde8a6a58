package renmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remembers, per unit id, where the strategy of the last request came from ("1": the local file
 * after a remote attempt, "0": the local file alone), with the request id and the time, in the
 * preferences file "hulk_strategy_record".
 */
public class StrategyRecorder {
    private static final String PREFS = "hulk_strategy_record";

    private final String unitId;

    public StrategyRecorder(StrategyRequest request) {
        this.unitId = request.getUnitId();
    }

    /** Does nothing without a unit id or before the SDK has a context. */
    public void record(StrategyRequest request, String origin) {
        Context context = SdkFacade.getContext();
        if (context == null || TextUtils.isEmpty(unitId)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit()
                .putString(unitId + "_origin", origin)
                .putString(unitId + "_request", request.getRequestId())
                .putLong(unitId + "_time", System.currentTimeMillis())
                .apply();
    }

    /** The origin recorded last for the unit, or null when none was. */
    public static String getOrigin(Context context, String unitId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(unitId + "_origin", null);
    }
}
