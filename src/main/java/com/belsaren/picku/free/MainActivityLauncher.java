package com.belsaren.picku.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import cn.renmera.MainActivity;
import cn.renmera.SplashHulkActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivityLauncher {
    public static final MainActivityLauncher instance = new MainActivityLauncher();

    private MainActivityLauncher() {
    }
    /**
     * Only a MainActivity is refreshed; any other activity is ignored.
     */
    public void refreshMainActivity(FragmentActivity fragmentActivity) {
        if (fragmentActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) fragmentActivity;
            mainActivity.initConfig();
        }
    }

    public void startMainActivity(Activity activity, boolean roundTrip, String source) {
        Intent intent = new Intent((Context) activity, MainActivity.class);
        if (roundTrip) {
            // setFlags replaces any earlier flags rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Receivers must read this exact key spelling.
        intent.putExtra("form_source", source);
        activity.startActivity(intent);
    }

    public void startSplashActivity(Activity activity, boolean isHideAd) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intent intent = new Intent((Context) activity, SplashHulkActivity.class);
        intent.putExtra("extra_arg1", isHideAd);
        activity.startActivity(intent);
    }

    public Class<MainActivity> getMainActivityClass() {
        return MainActivity.class;
    }

    /**
     * Returns an empty string for every key.
     */
    public String getKeyValue(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return "";
    }
}
