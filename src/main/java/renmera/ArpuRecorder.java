/*
 * Keeps a running ARPU total from shown ads' prices, stored as a string through PreferenceUtil,
 * and sends it in a NEWBEE_GUIDE event. Each recordEvent casts its ad to BaseWrapperAd, turns its
 * price into a per-ad value and adds that to the stored total. reportArpu sends the total and then
 * clears the store, so the next total starts from zero.
 */
package renmera;

import org.lorvaria.mediation.core.base.BaseWrapperAd;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.NativeWrapper;
import org.lorvaria.mediation.openapi.RewardAd;
import org.lorvaria.mediation.openapi.SplashAd;

public class ArpuRecorder {
    public static void recordEvent(SplashAd ad) {
        // The cast requires each wrapper to be a BaseWrapperAd at run time, or it throws
        // ClassCastException.
        recordEcpm((BaseWrapperAd) ad);
    }

    public static void recordEvent(InterstitialAd ad) {
        recordEcpm((BaseWrapperAd) ad);
    }

    public static void recordEvent(RewardAd ad) {
        recordEcpm((BaseWrapperAd) ad);
    }

    public static void recordEvent(NativeWrapper ad) {
        recordEcpm((BaseWrapperAd) ad);
    }

    private static void recordEcpm(BaseWrapperAd ad) {
        // An absent price counts as 0 and adds nothing.
        final int ecpm = ad.getPrice().or(0);
        final double addition = toDollars(ecpm);
        addArpu(addition);
    }

    private static void addArpu(double addition) {
        final double arpu = ArpuStore.getArpu();
        ArpuStore.setArpu(arpu + addition);
    }

    private static void clearArpu() {
        ArpuStore.clear();
    }

    public static void reportArpu() {
        final double arpu = ArpuStore.getArpu();
        new ProductCriticalEvent()
                .setName("NEWBEE_GUIDE")
                .setArpu(arpu)
                .toSender()
                .send();
        // 上报清0
        clearArpu();
    }

    /**
     * eCPM is per thousand, so 2500 becomes 2.5.
     */
    private static double toDollars(int ecpm) {
        return ecpm * 1.0 / 1000;
    }

    static class ArpuStore {
        private static final String INTER_DAILY_STAT = "hulk_Arpu_statistics_recorder";
        private static final String KEY_ARPU = "arpu";

        static double getArpu() {
            // An empty store returns the default "0.0", so it reads as zero before parseDouble.
            final String arpuStr = PreferenceUtil.getString(SdkFacade.getApplication(), INTER_DAILY_STAT, KEY_ARPU, Double.toString(0));
            return Double.parseDouble(arpuStr);
        }

        static void setArpu(double show) {
            PreferenceUtil.putString(SdkFacade.getApplication(), INTER_DAILY_STAT, KEY_ARPU, Double.toString(show));
        }

        static void clear() {
            PreferenceUtil.clear(SdkFacade.getApplication(), INTER_DAILY_STAT);
        }
    }
}
