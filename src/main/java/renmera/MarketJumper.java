/*
 * Opens this app's store page in a chosen store app and detects which store app is present.
 * findMarketPackage probes a fixed list of store packages through isPackageInstalled,
 * getMarketVendor turns a package into an upper-case vendor label, and jumpToMarket launches the
 * details page restricted to the given store package. Errors are caught rather than thrown: a
 * missing package or failed launch results in false, an empty string or nothing happening.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import kotlin.jvm.internal.Intrinsics;

public final class MarketJumper {
    public static final MarketJumper INSTANCE = new MarketJumper();
    private static final String className;

    static {
        String name = MarketJumper.class.getName();
        Intrinsics.checkNotNullExpressionValue(name, "JumpAppMarket.javaClass.name");
        className = name;
    }

    private MarketJumper() {
    }

    public final void jumpToMarket(Context context, String marketPkg) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(marketPkg, "marketPkg");
        try {
            Uri marketUri = Uri.parse(Intrinsics.stringPlus(
                "market://details?id=", 
                context.getPackageName()
            ));
            Intrinsics.checkNotNullExpressionValue(marketUri, "parse(\"market://details?id=\" + context.packageName)");
            Intent intent = new Intent("android.intent.action.VIEW", marketUri);
            intent.setPackage(marketPkg);
            // A new task is required when starting from a non-activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // Starting only when something resolves avoids ActivityNotFoundException if marketPkg
            // is not installed or cannot handle the link; in that case nothing happens.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception ignored) {
            // 忽略异常
        }
    }

    public final boolean isPackageInstalled(Context context, String pkg) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        try {
            // Only whether the lookup throws matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(pkg, 256);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public final String findMarketPackage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // The first installed package in this order wins, so a device with several store apps gets
        // the earliest one listed; with none installed the result is an empty string.
        if (isPackageInstalled(context, "com.huawei.appmarket")) {
            return "com.huawei.appmarket";
        } else if (isPackageInstalled(context, "com.oppo.market")) {
            return "com.oppo.market";
        } else if (isPackageInstalled(context, "com.heytap.market")) {
            return "com.heytap.market";
        } else if (isPackageInstalled(context, "com.bbk.appstore")) {
            return "com.bbk.appstore";
        } else if (isPackageInstalled(context, "com.xiaomi.market")) {
            return "com.xiaomi.market";
        } else if (isPackageInstalled(context, "com.tencent.android.qqdownloader")) {
            return "com.tencent.android.qqdownloader";
        } else {
            return "";
        }
    }

    public final String getMarketVendor(String marketPkg) {
        // Null and any package outside the switch give an empty label; the two packages that share
        // one case map to the same label.
        if (marketPkg == null) return "";

        switch (marketPkg) {
            case "com.huawei.appmarket":
                return "HUAWEI";
            case "com.oppo.market":
            case "com.heytap.market":
                return "OPPO";
            case "com.bbk.appstore":
                return "VIVO";
            case "com.xiaomi.market":
                return "XIAOMI";
            default:
                return "";
        }
    }
}
