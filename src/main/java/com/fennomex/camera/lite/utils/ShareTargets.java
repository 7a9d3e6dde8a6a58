/*
 * Builds and caches three ordered lists of activities that accept a share: single-image sends,
 * multi-image sends and plain-text sends. init stores the application context and resets the
 * preferred-package list before loading, because both query methods use that list to move chosen
 * packages to the front, in list order, ahead of all other resolved activities. The lists live on
 * the single INSTANCE and are filled lazily. Each getter calls loadTargets while its own list is
 * still null, and loadTargets re-queries only the lists that are null or empty. Callers receive
 * the cached list object itself.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import renmera.ShareAppInfo;

public class ShareTargets {
    private static final ShareTargets INSTANCE = new ShareTargets();

    /**
     * Holds the package names whose share activities go first, and their order here sets their
     * order in the results. It stays empty until init copies the defaults in.
     */
    private static ArrayList<String> preferredPackages = new ArrayList<String>();
    private static final ArrayList<String> DEFAULT_PREFERRED_PACKAGES = new ArrayList<String>() {{
        add("com.tencent.mm");
        add("com.tencent.tim");
        add("com.sina.weibo");
        add("com.tencent.mobileqq");
        add("com.tencent.mobileqqi");
    }};

    /**
     * Guards only the reads in the getters; the loading itself runs outside it.
     */
    private final Object lock = new Object();
    private ArrayList<ShareAppInfo> imageTargets = null;
    private ArrayList<ShareAppInfo> multiImageTargets = null;
    private ArrayList<ShareAppInfo> textTargets = null;

    /**
     * Set by init and used by the getters for lazy loading. While it is null the query throws
     * inside loadTargets, the exception is swallowed, and the getter returns null.
     */
    static Context appContext;

    public static ShareTargets getInstance() {
        return INSTANCE;
    }

    private ShareTargets() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // This must run before loadTargets, because the queries read preferredPackages to order
        // their results. Loading first would put every app in the non-preferred group.
        copyPreferredPackages(preferredPackages, context);
        loadTargets(context);
    }

    private static void loadTargets(final Context context) {
        // One try covers all three queries, so an exception in an earlier query is swallowed and
        // the later lists are never attempted. An empty list is re-queried only when this runs
        // again, since the getters test for null alone.
        try {
            if (INSTANCE.imageTargets == null || INSTANCE.imageTargets.size() == 0) {
                INSTANCE.imageTargets = queryImageTargets(context,  true);
            }
            if (INSTANCE.multiImageTargets == null || INSTANCE.multiImageTargets.size() == 0) {
                INSTANCE.multiImageTargets = queryImageTargets(context,  false);
            }
            if (INSTANCE.textTargets == null || INSTANCE.textTargets.size() == 0) {
                INSTANCE.textTargets = queryTextTargets(context);
            }
        } catch (Exception ignored) {
        }
    }

    private static void copyPreferredPackages(ArrayList<String> preferredPackages, Context context) {
        preferredPackages.clear();
        preferredPackages.addAll(DEFAULT_PREFERRED_PACKAGES);
    }

    public ArrayList<ShareAppInfo> getImageTargets() {
        // Returns null if loading failed or appContext was never set.
        if (imageTargets == null) {
            loadTargets(appContext);
        }
        synchronized (lock) {
            return imageTargets;
        }
    }

    public ArrayList<ShareAppInfo> getMultiImageTargets() {
        if (multiImageTargets == null) {
            loadTargets(appContext);
        }
        synchronized (lock) {
            return multiImageTargets;
        }
    }

    public ArrayList<ShareAppInfo> getTextTargets() {
        if (textTargets == null) {
            loadTargets(appContext);
        }
        synchronized (lock) {
            return textTargets;
        }
    }

    private static ArrayList<ShareAppInfo> queryImageTargets(Context context, boolean single) {
        PackageManager pMgr = context.getPackageManager();

        ArrayList<ShareAppInfo> appInfo = new ArrayList<ShareAppInfo>();
        Intent mAdvertiseIntent;
        if (single) {
            mAdvertiseIntent = new Intent(Intent.ACTION_SEND, null);
        } else {
            mAdvertiseIntent = new Intent(Intent.ACTION_SEND_MULTIPLE, null);
        }

        mAdvertiseIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mAdvertiseIntent.setType("image/*");
        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(mAdvertiseIntent, PackageManager.MATCH_DEFAULT_ONLY);

        ArrayList<ShareAppInfo> preferredApps = new ArrayList<ShareAppInfo>();
        ArrayList<ShareAppInfo> allApps = new ArrayList<ShareAppInfo>();

        for (int i = 0; i < apps.size(); i++) {
            ShareAppInfo ai = new ShareAppInfo();

            ResolveInfo resInfo = apps.get(i);
            ai.setAppName(resInfo.loadLabel(pMgr).toString());
            ai.setPackageName(resInfo.activityInfo.packageName);
            ai.setLauncherName(resInfo.activityInfo.name);

            // 跳过微信的状态分享入口
            if (TextUtils.equals("com.tencent.mm.ui.tools.ShareToStatusUI", resInfo.activityInfo.name)) {
                continue;
            }

            // Preferred entries are collected apart so they can be regrouped by preferredPackages
            // order below. All other entries keep the package manager's order.
            boolean preferred = preferredPackages.contains(resInfo.activityInfo.packageName);
            if (preferred) {
                // 确保分享到微信在前面
                if ("com.tencent.mm.ui.tools.ShareImgUI".equals(resInfo.activityInfo.name)) {
                    preferredApps.add(0, ai);
                }else if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(resInfo.activityInfo.name)) {
                    // Example: with [A, B] already collected, the timeline entry T gives [A, T,
                    // B]. With one or zero entries collected it is appended, which lands it at
                    // index 1 or 0 anyway.
                    if (preferredApps.size() > 1) {
                        preferredApps.add(1, ai);
                    } else {
                        preferredApps.add(ai);
                    }
                } else {
                    preferredApps.add(ai);
                }
            } else {
                allApps.add(ai);
            }
        }

        if (preferredApps.size() > 0) {
            // Becomes true when any collected preferred entry has one of three exact package/label
            // pairs, and the loops stop at the first hit.
            boolean isChainInstalled = false;
            for (int i = 0; i < preferredPackages.size(); i++) {
                for (int j = 0; j < preferredApps.size(); j++) {
                    ShareAppInfo shareAppInfo = preferredApps.get(j);
                    if ("com.facebook.katana".equals(shareAppInfo.getPackageName()) && "Facebook".equals(shareAppInfo.getAppName())
                            || "com.facebook.orca".equals(shareAppInfo.getPackageName()) && "Messenger".equals(shareAppInfo.getAppName())
                            ||  "com.twitter.android".equals(shareAppInfo.getPackageName()) && "Tweet".equals(shareAppInfo.getAppName())) {
                        isChainInstalled = true;
                        break;
                    }
                }
                if (isChainInstalled) {
                    break;
                }
            }
            // Rebuilds the preferred part grouped by package in preferredPackages order, and each
            // package's entries keep their collected order. A package listed twice in
            // preferredPackages would add its entries twice.
            for (int i = 0; i < preferredPackages.size(); i++) {
                String packageName = preferredPackages.get(i);
                for (int j = 0; j < preferredApps.size(); j++) {
                    ShareAppInfo shareAppInfo = preferredApps.get(j);
                    if (packageName.equals(shareAppInfo.getPackageName())) {
                        // Facebook、Messenger、Twitter 只保留指定名称的入口
                        if ("com.facebook.katana".equals(shareAppInfo.getPackageName()) || "com.facebook.orca".equals(shareAppInfo.getPackageName())
                                || "com.twitter.android".equals(shareAppInfo.getPackageName())) {
                            // When a chained pair was found, entries of these three packages are
                            // kept only if their label is one of the three names. Otherwise all
                            // their entries stay.
                            if (isChainInstalled) {
                                if ("Facebook".equals(shareAppInfo.getAppName())) {
                                    appInfo.add(shareAppInfo);
                                } else if ("Messenger".equals(shareAppInfo.getAppName())) {
                                    appInfo.add(shareAppInfo);
                                } else if ("Tweet".equals(shareAppInfo.getAppName())) {
                                    appInfo.add(shareAppInfo);
                                }
                            } else {
                                appInfo.add(shareAppInfo);
                            }
                        } else {
                            appInfo.add(shareAppInfo);
                        }
                    }
                }

            }
        }

        appInfo.addAll(allApps);
        return appInfo;
    }

    private static ArrayList<ShareAppInfo> queryTextTargets(Context context) {
        PackageManager pMgr = context.getPackageManager();

        ArrayList<ShareAppInfo> appInfo = new ArrayList<ShareAppInfo>();
        Intent mAdvertiseIntent = new Intent(Intent.ACTION_SEND, null);

        mAdvertiseIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mAdvertiseIntent.setType("text/plain");
        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(mAdvertiseIntent, PackageManager.MATCH_DEFAULT_ONLY);

        ArrayList<ShareAppInfo> preferredApps = new ArrayList<ShareAppInfo>();
        ArrayList<ShareAppInfo> allApps = new ArrayList<ShareAppInfo>();

        for (int i = 0; i < apps.size(); i++) {
            ShareAppInfo ai = new ShareAppInfo();

            ResolveInfo resInfo = apps.get(i);
            ai.setAppName(resInfo.loadLabel(pMgr).toString());
            ai.setPackageName(resInfo.activityInfo.packageName);
            ai.setLauncherName(resInfo.activityInfo.name);

            boolean preferred = preferredPackages.contains(resInfo.activityInfo.packageName);
            if (preferred) {
                preferredApps.add(ai);
            } else {
                allApps.add(ai);
            }
        }

        if (preferredApps.size() > 0) {
            // Unlike the image lists, the break keeps only the first collected activity of each
            // preferred package. That package's other activities are dropped, not moved to the
            // end, so a package with two text-share activities contributes one entry.
            for (int i = 0; i < preferredPackages.size(); i++) {
                String packageName = preferredPackages.get(i);
                for (int j = 0; j < preferredApps.size(); j++) {
                    ShareAppInfo shareAppInfo = preferredApps.get(j);
                    if (packageName.equals(shareAppInfo.getPackageName())) {
                        appInfo.add(shareAppInfo);
                        break;
                    }
                }
            }
        }

        appInfo.addAll(allApps);
        return appInfo;
    }
}
