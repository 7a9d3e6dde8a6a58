package org.lorvaria.mediation.core;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps the source tags a strategy names ("gm1", "bdfv", ...: each adapter's getSourceParseTag) to
 * the adapter class that loads them, and to the name of the adapter's network. A tag with no
 * adapter in this build maps to null, and the strategy drops that source.
 */
public final class SourceClassMapper {
    private static final Map<String, String> CLASS_NAMES = new HashMap<>();
    private static final Map<String, String> SOURCE_NAMES = new HashMap<>();

    static {
        add("bdfv", "org.lorvaria.mediation.baidu.adapter.BaiduInterstitialFullScreenAd", "baidu");
        add("bde1", "org.lorvaria.mediation.baidu.adapter.BaiduExpressInterstitialAd", "baidu");
        add("gm1", "org.lorvaria.mediation.gromore.adapter.GroMoreInterstitialAd", "gromore");
        add("gms", "org.lorvaria.mediation.gromore.adapter.GroMoreSplashAd", "gromore");
        add("gmfv", "org.lorvaria.mediation.gromore.adapter.GroMoreFullScreenInterstitialAd", "gromore");
        add("gmn", "org.lorvaria.mediation.gromore.adapter.GroMoreNativeAd", "gromore");
        add("gmne", "org.lorvaria.mediation.gromore.adapter.GroMoreNativeExpressAd", "gromore");
        add("gmr", "org.lorvaria.mediation.gromore.adapter.GroMoreRewardAd", "gromore");
        add("kwd", "org.lorvaria.mediation.kwad.adapter.KwadDrawNativeVideoAd", "kuaishou");
        add("ssp1", "org.lorvaria.mediation.ssp.MeiShuInterstitial", "meishu");
        add("sspr", "org.lorvaria.mediation.ssp.MeishuReward", "meishu");
        add("spsn", "org.lorvaria.mediation.ssp.MeiShuSplashNative", "meishu");
    }

    private SourceClassMapper() {
    }

    private static void add(String tag, String className, String sourceName) {
        CLASS_NAMES.put(tag, className);
        SOURCE_NAMES.put(tag, sourceName);
    }

    public static String getClassName(String sourceTag) {
        return CLASS_NAMES.get(sourceTag);
    }

    /** Every adapter class a tag maps to, each once. */
    public static Set<String> getClassNames() {
        return new LinkedHashSet<>(CLASS_NAMES.values());
    }

    public static String getSourceName(String sourceTag) {
        return SOURCE_NAMES.get(sourceTag);
    }

    /** The tag of the adapter class (the reverse of getClassName), or null for an unknown class. */
    public static String getSourceType(String className) {
        if (className == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : CLASS_NAMES.entrySet()) {
            if (className.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
