/*
 * Passes reward-ad events to the optional lambdas from FaceFunctionLauncher.openFunction. A shown
 * ad runs onShown and a closed ad runs onClosed. A failed ad shows a retry toast and then runs
 * onShown, the same lambda openFunction calls when no ad is used.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;

import org.avengers.bridge.openapi.ErrorMessage;

import kotlin.jvm.functions.Function0;
import renmera.ToastUtils;
import kotlin.Unit;

public final class FunctionUnlockCallback  implements RewardInterstitialManager.RewardListener {

    final Function0<Unit> onShown;
    final Function0<Unit> onClosed;
    final Context context;

    /**
     * The parameter order is onShown, onClosed, context. Either lambda may be null, and each is
     * checked before it is invoked.
     */
    FunctionUnlockCallback(Function0<Unit> onShown, Function0<Unit> onClosed, Context context) {
        this.onShown = onShown;
        this.onClosed = onClosed;
        this.context = context;
    }

    @Override
    public void onAdShown() {
        if (this.onShown != null) {
            this.onShown.invoke();
        }

    }

    @Override
    public void onAdClosed() {
        if (this.onClosed != null) {
            this.onClosed.invoke();
        }

    }

    @Override
    public void onAdFailed(ErrorMessage errorMessage) {
        ToastUtils.showToast(this.context, R.string.please_try_again_later);
        if (this.onShown != null) {
            this.onShown.invoke();
        }

    }

    @Override
    public void onRewarded() {}

}
