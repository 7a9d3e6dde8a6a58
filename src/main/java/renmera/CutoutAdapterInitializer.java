/*
 * Supplies the lazy initializer for the reward dialog's star adapter. Each invoke returns a new
 * CutoutStarAdapter from the shared instance.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CutoutAdapterInitializer extends Lambda implements Function0 {

    public static final CutoutAdapterInitializer instance = new CutoutAdapterInitializer();


    @Override
    public final Object invoke() {
        return new CutoutRewardDialog.CutoutStarAdapter();
    }


    CutoutAdapterInitializer() {
        super(0);
    }
}
