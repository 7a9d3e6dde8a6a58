/*
 * Forwards an ad event with the item's type and id to org.shumeng.b.a. Null items, empty ids and
 * sampled-out draws are skipped.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

public class EventReporter {
    private static int sampleRate;
    private static Random random = new Random(System.currentTimeMillis());

    public static void report(Context context, AdItem adItem, String str) {
        if (adItem == null) {
            return;
        }
        String id = adItem.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // nextInt(100) yields 0..99, so an event passes when the draw is at most sampleRate. 0
        // passes about one in a hundred; 99 passes all.
        if (random.nextInt(100) > sampleRate) {
            return;
        }
        org.shumeng.b.a("id", id);
        org.shumeng.b.a(context, str, String.valueOf(adItem.getType()), id, new org.shumeng.a() {
            @Override
            public void handler(String paramString) {
            }
        });
    }
}
