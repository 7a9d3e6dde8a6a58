/*
 * Checks ad plumbing piece by piece. ResponseJoiner merges several requests into one answer,
 * retrying within each request's budget. AdSourceInfo derives the ad type from JSON or from the
 * source name. AdRecordPrefs keeps per-key daily counts that restart on a new day, plus a clamped
 * show total. BiddingPlatform must not keep a waterfall ad as its winner, and RepeatAdTracker must
 * not keep a dropped ad alive.
 */
package renmera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.bidding.BiddingPlatform;
import org.lorvaria.mediation.bidding.BiddingResultCollector;
import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Ad requests joined and retried, ad source configs read, and the daily show pacing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsFlowTest {

    /** A request that fails a set number of times before it answers with its name. */
    private static final class FakeRequest implements ResponseJoiner.Request2<String, String> {
        /**
         * budget is what getRequestCount reports and limits retries; failuresLeft counts down on
         * each start; starts records each fromNetwork flag.
         */
        final String name;
        final int budget;
        int failuresLeft;
        final List<Boolean> starts = new ArrayList<>();

        FakeRequest(String name, int budget, int failures) {
            this.name = name;
            this.budget = budget;
            this.failuresLeft = failures;
        }

        @Override
        public ResponseJoiner.Request2<String, String> getDelegate() {
            return this;
        }

        @Override
        public void start(ResponseJoiner.Listener<? super String, ? super String> listener, boolean fromNetwork) {
            starts.add(fromNetwork);
            // Post-decrement: with failures 1, the first start sees 1 and fails, then the second
            // sees 0 and answers; with failures 5 and budget 0, only the one failing start
            // happens.
            if (failuresLeft-- > 0) {
                listener.onFailure(this, "no-fill:" + name);
            } else {
                listener.onResponse(this, name);
            }
        }

        @Override
        public int getRequestCount() {
            return budget;
        }
    }

    @Test
    public void joinedRequestsAnswerOnceWithRetriesAndFailures() {
        // plain answers first time; retried fails once and has one retry; failing would fail five
        // times but has no retry budget.
        FakeRequest plain = new FakeRequest("a", 0, 0);
        FakeRequest retried = new FakeRequest("b", 1, 1);
        FakeRequest failing = new FakeRequest("c", 0, 5);
        List<Object[]> answers = new ArrayList<>();

        // One array arrives, in request order, with a failure's error value ("no-fill:c") standing
        // in its slot.
        new ResponseJoiner(plain, retried, failing).awaitAll(answers::add);
        // The joined answer is checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertArrayEquals(new Object[]{"a", "b", "no-fill:c"}, answers.get(0));
        // the first try is not from the network, the retry is
        assertEquals(List.of(false, true), retried.starts);
        assertEquals(1, failing.starts.size());
    }

    @Test
    public void sourceConfigPicksTheAdType() {
        AdSourceInfo info = new AdSourceInfo();
        // The JSON's ad_type gives REWARD here, whatever the GdtNative name suggests; ad_pid
        // becomes the pid.
        info.parseConfig("GdtNative", "{\"ad_pid\":\"p1\",\"ad_type\":3}");
        assertEquals(AdType.TYPE_REWARD, info.getAdType());
        assertEquals("REWARD", info.getAdTypeName());
        assertEquals("p1", info.getAdPid());

        // no JSON type: the source type's name decides, LiteBanner before Banner
        info.parseConfig("KsLiteBanner", "{\"ad_type\":9}");
        // KsLiteBanner yields the 320x50 banner even with an ad_type present, so the name check
        // must test LiteBanner before the plain Banner match.
        assertEquals(AdType.TYPE_BANNER_320X50, info.getAdType());
        // A null config and an empty config do not throw; a name matching no known type falls back
        // to native.
        info.parseConfig("KsBanner", null);
        assertEquals(AdType.TYPE_BANNER_300X250, info.getAdType());
        info.parseConfig("Unheard", "");
        assertEquals(AdType.TYPE_NATIVE, info.getAdType());

        info.setSourceClassName("org.ads.GdtSplash");
        // The simple name is the part after the last dot.
        assertEquals("GdtSplash", info.getSimpleClassName());
    }

    @Test
    public void dailyShowRecordsCountUpWithinTheDayAndRestartOnANewOne() {
        Context context = RuntimeEnvironment.getApplication();
        // Two increments on the same day read back as 2.
        AdRecordPrefs.incrementDailyCount(context, "splash");
        AdRecordPrefs.incrementDailyCount(context, "splash");
        assertEquals(2, AdRecordPrefs.getDailyCount(context, "splash"));

        // A record is stored as "timestamp,count"; one stamped 24 hours back with count 7 reads as
        // 0 because its day is over, and the next increment starts again from 1.
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        context.getSharedPreferences("ad_record", Context.MODE_PRIVATE).edit()
                .putString("inter", yesterday + ",7").commit();
        assertEquals(0, AdRecordPrefs.getDailyCount(context, "inter"));
        AdRecordPrefs.incrementDailyCount(context, "inter");
        assertEquals(1, AdRecordPrefs.getDailyCount(context, "inter"));

        // 95 + 10 = 105 is held at MAX_DAILY_SHOWS, and adding -500 stops at 0 instead of going
        // negative.
        AdRecordPrefs.addDailyShowCount(context, 95);
        AdRecordPrefs.addDailyShowCount(context, 10);
        assertEquals(AdRecordPrefs.MAX_DAILY_SHOWS, AdRecordPrefs.getDailyShowCount(context));
        AdRecordPrefs.addDailyShowCount(context, -500);
        assertEquals(0, AdRecordPrefs.getDailyShowCount(context));
    }

    @Test
    public void aWaterfallAdPickedAgainstBiddingWithoutAWinnerIsNotKeptAsTheBiddingWinner() {
        BiddingPlatform platform = new BiddingPlatform();
        platform.setEnabled(true);
        // The bidding group holds only a failed result, so bidding has no winner of its own.
        platform.submitBidders(new BiddingResultCollector.BiddingResult[]{
                new BiddingResultCollector.FailedResult(new AdError2("4001", "no fill"), new AdSourceInfo(),
                        true, BiddingPlatform.From.BIDDING_GROUP)});
        // pooled is a waterfall success; the first pick delivers it, and the second pick, given no
        // ad, must report "none" instead of reusing it.
        BiddingResultCollector.SucceededResult pooled = new BiddingResultCollector.SucceededResult(
                new MultiAdWrapper(), true, BiddingPlatform.From.WATERFALL);
        List<Object> picks = new ArrayList<>();

        platform.pickWinner("p", pooled, picks::add, () -> picks.add("none"));
        // the next pick without an ad of its own finds no winner, not the ad handed out before
        platform.pickWinner("p", null, picks::add, () -> picks.add("none"));

        assertEquals(List.of(pooled, "none"), picks);
        assertFalse(platform.getBiddingResult().get().getWinner().isPresent());
    }

    @Test
    public void aTrackedAdIsFreedOnceTheAppDropsIt() {
        // The smallest concrete BaseAd: always valid, expiry 0.
        BaseAd<?> ad = new BaseAd<BaseAdParameter>() {
            @Override public boolean isValidAd() { return true; }
            @Override public long getExpiredTime() { return 0; }
        };
        RepeatAdTracker.trackShow("s", ad, 0, 0);
        RepeatAdTracker.trackImpression("s", ad, 0, 0);
        // With the local reference cleared, up to five System.gc() calls (each only a hint) must
        // let the ad be collected. This proves the tracker keeps no strong reference after
        // trackShow and trackImpression.
        WeakReference<BaseAd<?>> ref = new WeakReference<>(ad);
        ad = null;
        for (int i = 0; i < 5 && ref.get() != null; i++) {
            System.gc();
        }
        assertNull(ref.get());
    }
}
