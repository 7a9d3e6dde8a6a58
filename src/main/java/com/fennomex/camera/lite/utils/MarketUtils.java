package com.fennomex.camera.lite.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's store listing: in Google Play when it is installed, else in any store app that
 * takes market links, else in a browser. Nothing happens when none of them can.
 */
public final class MarketUtils {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static final String MARKET_PREFIX = "market://details?id=";
    private static final String WEB_PREFIX = "https://play.google.com/store/apps/details?id=";

    private MarketUtils() {
    }

    /** Opens the listing of the given package. */
    public static void openMarket(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        openListing(context, packageName);
    }

    /** Same as {@link #openMarket}, from an activity. */
    public static void gotoMarket(Activity activity, String packageName) {
        openMarket(activity, packageName);
    }

    /**
     * Opens a Google Play link: a market:// or play.google.com address is shown as it is (in the
     * Play Store when it is installed), anything else is taken as a package name.
     */
    public static void openGooglePlay(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        if (!link.startsWith("market://") && !link.startsWith("http://") && !link.startsWith("https://")) {
            openListing(context, link);
            return;
        }
        Intent intent = viewIntent(context, Uri.parse(link));
        intent.setPackage(PLAY_STORE_PACKAGE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        start(context, intent);
    }

    private static void openListing(Context context, String packageName) {
        Intent intent = viewIntent(context, Uri.parse(MARKET_PREFIX + packageName));
        intent.setPackage(PLAY_STORE_PACKAGE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = viewIntent(context, Uri.parse(WEB_PREFIX + packageName));
            }
        }
        start(context, intent);
    }

    private static Intent viewIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            // no store and no browser can show the listing
        }
    }
}
