/*
 * Turns a deep-link string into an activity launch. DeepLinkRouter2 resolves the link to a
 * concrete intent, and DeepLinkRouter then tags it with a "form_source" extra, decides whether the
 * app's main activity should sit beneath the target, and either starts it or wraps it in a
 * PendingIntent. The activity itself is a pass-through: onCreate resolves its own incoming intent,
 * hands it to the router with home stacking switched on and finishes at once. When the resolver
 * returns null, route adds two fallbacks: an intent pinned to a fixed package, then whatever app
 * the system resolves for the link.
 */
package renmera;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belsaren.picku.free.MainActivityLauncher;

import kotlin.text.StringsKt;

public final class DeepLinkLauncherActivity extends AppCompatActivity {
    /**
     * The only router instance created here; the static helper and onCreate both go through it.
     */
    public static final DeepLinkRouter Companion = new DeepLinkRouter();

    /**
     * Returns null when the link does not resolve, so callers must check before posting the
     * PendingIntent.
     */
    public static final PendingIntent createDeepLinkPendingIntent(Context context, String deepLink, int requestCode, int flags, String from) {
        return Companion.createPendingIntent(context, deepLink, requestCode, flags, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeepLinkRouter2 router2 = DeepLinkRouter2.INSTANCE;
        Context context = this;
        Intent intent = getIntent();
        Intent intent2 = router2.resolveIntent(context, intent);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), so isClearTask is true when the
        // incoming intent was started with that flag.
        boolean isClearTask = (getIntent().getFlags() & 268435456) != 0;
        // An unresolvable link reports RESULT_CANCELED (0) and closes without launching anything.
        if (intent2 == null) {
            setResult(0);
            finish();
            return;
        }
        // This activity finishes right after launching and cannot relay a result itself, so
        // FORWARD_RESULT makes the target reply to whoever started this activity; this is skipped
        // when the incoming intent carried NEW_TASK.
        if (!isClearTask) {
            intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        // requestCode -1 with both booleans true: a target other than home or splash starts on top
        // of a fresh home activity through the application context, while home or splash itself
        // goes through startIntent, where -1 means no result is expected.
        Companion.launchIntent(context, intent2, -1, true, true);
        finish();
    }

    public static final class DeepLinkRouter {
        private DeepLinkRouter() {
        }

        /**
         * Unlike route, the resolver here gets an intent with no action and there are no
         * fallbacks. For the extra, from null or "  " gives "deeplink_default", and "push" gives
         * "deeplink_push".
         */
        public final PendingIntent createPendingIntent(Context context, String deepLink, int requestCode, int flags, String from) {
            DeepLinkRouter2 router2 = DeepLinkRouter2.INSTANCE;
            Intent intent = new Intent().setData(Uri.parse(deepLink));
            Intent intent2 = router2.resolveIntent(context, intent);
            if (intent2 == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("deeplink_");
            sb.append(from == null || StringsKt.isBlank(from) ? "default" : from);
            intent2.putExtra("form_source", sb.toString());
            // A home or splash target needs nothing beneath it; any other target gets a two-entry
            // stack with home first, so backing out of the target lands on the main activity.
            // requestCode and flags pass through unchanged.
            if (isHomeOrSplash(intent2)) {
                return PendingIntent.getActivity(context, requestCode, intent2, flags);
            }
            return PendingIntent.getActivities(context, requestCode, new Intent[]{createHomeIntent(context), intent2}, flags);
        }

        /**
         * Mask bits choose defaults: 4 sets requestCode to -1, 8 sets from to null, 16 sets
         * isClearTask to false. For example, mask 24 keeps the given requestCode and defaults the
         * last two; marker is ignored.
         */
        public static /* synthetic */ boolean route$default(DeepLinkRouter deepLinkRouter, Context context, String deepLink, int requestCode, String from, boolean isClearTask, int mask, Object marker) {
            if ((mask & 4) != 0) {
                requestCode = -1;
            }
            if ((mask & 8) != 0) {
                from = null;
            }
            if ((mask & 16) != 0) {
                isClearTask = false;
            }
            return deepLinkRouter.route(context, deepLink, requestCode, from, isClearTask);
        }

        /**
         * Both extras are added before resolving, so every fallback path carries them. Returns
         * false when nothing resolves, otherwise whatever launchIntent reports.
         */
        public final boolean route(Context context, String deepLink, int requestCode, String from, boolean isClearTask) {
            PackageManager packageManager = context.getPackageManager();
            Intent rawIntent = new Intent();
            rawIntent.setAction("android.intent.action.VIEW");
            rawIntent.setData(Uri.parse(deepLink));
            rawIntent.putExtra("requestCode", requestCode);
            StringBuilder sb = new StringBuilder();
            sb.append("deeplink_");
            sb.append(from == null || StringsKt.isBlank(from) ? "default" : from);
            rawIntent.putExtra("form_source", sb.toString());
            Intent intent = DeepLinkRouter2.INSTANCE.resolveIntent(context, rawIntent);
            // Stays true for the resolver's result and for the package fallback; only the any-app
            // fallback clears it.
            boolean houstInside = true;
            // Tries the package com.renmera.photo.editor first, then any app that handles the
            // link. Only the latter counts as outside the app.
            if (intent == null) {
                // Fall back to the cut-out app, then to any app that handles the link
                Intent cutIntent = new Intent(rawIntent).setPackage("com.renmera.photo.editor");
                ComponentName resolve2 = cutIntent.resolveActivity(packageManager);
                if (resolve2 == null) {
                    ComponentName resolve3 = rawIntent.resolveActivity(packageManager);
                    // setComponent makes the intent explicit for the resolved activity; if nothing
                    // resolves, intent stays null and route returns false.
                    intent = resolve3 == null ? null : rawIntent.setComponent(resolve3);
                    houstInside = false;
                } else {
                    intent = cutIntent.setComponent(resolve2);
                    houstInside = true;
                }
            }
            if (intent != null) {
                // isClearTask becomes alwaysTask, so only callers passing true get home stacked
                // beneath an in-app target.
                return launchIntent(context, intent, requestCode, houstInside, isClearTask);
            }
            return false;
        }

        /**
         * Only the outside-app path catches exceptions and turns them into false; on the other two
         * paths a launch error propagates, and otherwise the method returns true.
         */
        private final boolean launchIntent(Context context, Intent intent, int requestCode, boolean launchCutApp, boolean alwaysTask) {
            if (!launchCutApp) {
                try {
                    startIntent(context, intent, requestCode);
                } catch (Exception e) {
                    return false;
                }
            } else if (alwaysTask && !isHomeOrSplash(intent)) {
                // Home needs NEW_TASK because startActivities runs from the application context
                // rather than an activity; the target follows on top in the same task, and
                // requestCode is not used on this path.
                Intent homeIntent = createHomeIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivities(new Intent[]{homeIntent, intent});
            } else {
                startIntent(context, intent, requestCode);
            }
            return true;
        }

        /**
         * A missing component gives a null class name, which matches neither name, so implicit
         * intents never count as home or splash.
         */
        private final boolean isHomeOrSplash(Intent intent) {
            ComponentName component = intent.getComponent();
            String className = component == null ? null : component.getClassName();
            return MainActivityLauncher.instance.getMainActivityClass().getName().equals(className) || "org.saturn.splash.view.SplashMainActivity".equals(className);
        }

        private final Intent createHomeIntent(Context context) {
            Intent homeIntent = new Intent();
            homeIntent.setClass(context, MainActivityLauncher.instance.getMainActivityClass());
            return homeIntent;
        }

        /**
         * From an Activity, the result returns to it under requestCode, and a negative code means
         * none. Any other context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and then no
         * result is delivered.
         */
        private final void startIntent(Context context, Intent intent, int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        }
    }
}
