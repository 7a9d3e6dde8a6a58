// Stand-in for the lock-screen SDK's app callback (org.natural.api, not served by any registry): what
// the lock screen asks the app for (device figures, its entries) and where its buttons lead.
package org.natural.api;

import android.content.Context;

import java.util.ArrayList;

public interface IHawkEyeAppCallBack {
    boolean isNeedToClean(long junkSize);

    long getJunkFileSizeInBytes();

    String getJunkFileSizeString(long size);

    float getMemoryUsagePercentage();

    boolean isMemoryOut(float usage);

    float getDiskSpaceUsagePercentage();

    float getCpuTemperatureCelsius();

    int getClickCount();

    void gotoBoost(Context context);

    void gotoAntiScan(Context context);

    void gotoCpuCool(Context context);

    void gotoClean(Context context);

    void gotoWechatClean(Context context);

    int getNavigationTwoBackgroud();

    int getNavigationTwoLogo();

    String getNavigationTwoTitle();

    void gotoNavigationTwo(Context context);

    int getNavigationThreeBackgroud();

    int getNavigationThreeLogo();

    String getNavigationThreeTitle();

    void gotoNavigationThree(Context context);

    void gotoFeedbook(Context context);

    ArrayList<String> getScreenRandomChildActivity();

    ArrayList<String> getScreenBackupChildActivity();

    AntiStatus getAntiStatus(Context context);

    void newsContentReporterEvent(String category, String action, String url);
}
