/*
 * Reads today's AI cutout count from the "sp_gift_pack" shared preferences store. The key is
 * keyPrefix followed by the current time as aligned by TimeAligner.align with an offset of 0, so
 * the count read changes whenever that aligned value changes. Nothing in this class writes the
 * count.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.common.pref.CommonSharedPrefs;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * AI 抠图当日次数读取，按日分 key 存储
 */
public final class AiCutoutCounter {

    private static final Lazy dayKey = LazyKt.lazy((Function0) TimeProvider.INSTANCE);

    /** 单例。 */
    public static final AiCutoutCounter INSTANCE = new AiCutoutCounter();

    private AiCutoutCounter() {
    }

    private static String keyPrefix = "key_ai_cutout_count_";

    /** 当日 key 所用的时间值。 */
    private final long todayMillis() {
        return TimeAligner.INSTANCE.align(System.currentTimeMillis(), 0L);
    }

    /** 获取当日次数。 */
    public final int getCount(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The application context is passed rather than the caller's context. When nothing is
        // stored under the current key, the result is 0.
        return CommonSharedPrefs.getInt("sp_gift_pack", context.getApplicationContext(), keyPrefix + this.todayMillis(), 0);
    }

}
