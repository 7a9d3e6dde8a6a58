/*
 * Chooses the next promotion banner of type 4 to show and records each showing in preferences
 * through RateUsPrefs. It stores a show count per banner index, the index to resume after, and one
 * show time shared by all banners. The constructor loads the banners and the limits once. The
 * count and index keys include slotKey, so a changed banner set starts with fresh counts.
 */
package renmera;

import android.content.Context;

import com.belsaren.picku.free.CameraApp;

import java.util.ArrayList;
import java.util.List;

public class AdSlotPicker {
    private static final String KEY_PREFIX = "p_k_h_p_d_c_";
    private static final String LAST_SLOT_INDEX_KEY = "p_k_h_p_d_l_b_i_";
    private static final String LAST_SHOW_TIME_KEY = "p_k_h_p_d_l_t";
    private static final String EMPTY = "";

    private String slotKey;
    private List<PromotionBanner> slots = new ArrayList<>();
    private int maxShowCount;
    private long intervalMinutes;

    public AdSlotPicker() {
        maxShowCount = PromotionConfig.getMaxDisplayCount();
        intervalMinutes = PromotionConfig.getMinDisplayIntervalTime();
        loadSlots();
    }

    /**
     * Returns the first eligible banner after the stored index, else the last eligible one at or
     * before it, else null. Example: with eligible indexes 0 and 2, a stored index of 0 gives 2,
     * and a stored index of -1 gives 0.
     */
    public PromotionBanner pickNextSlot() {
        Context ctx = CameraApp.getGlobalContext();
        int startIndex = RateUsPrefs.getIntPref(ctx, LAST_SLOT_INDEX_KEY + slotKey, -1);

        PromotionBanner bestMatch = null;

        final int totalSlots = slots.size();
        for (int i = 0; i < totalSlots; i++) {
            PromotionBanner slot = slots.get(i);
            if (!slot.isAvailable() || !canShow(slot, i)) {
                continue;
            }

            bestMatch = slot;

            if (i > startIndex) {
                break;
            }
        }
        return bestMatch;
    }

    public void recordShown(PromotionBanner slot) {
        if (slots.isEmpty()) {
            return;
        }
        Context ctx = CameraApp.getGlobalContext();
        int index = slots.indexOf(slot);
        String key = KEY_PREFIX + slotKey + index;
        // This check runs before the count and time are written, because afterwards the interval
        // would make every banner ineligible and findLastSlot would return null. Showing the last
        // eligible banner stores -1, so the next pick restarts from the front.
        int lastShownIndex = slot.equals(findLastSlot()) ? -1 : index;

        int showCount = RateUsPrefs.getIntPref(ctx, key, 0);
        RateUsPrefs.putIntPref(ctx, key, showCount + 1);

        RateUsPrefs.putIntPref(ctx, LAST_SLOT_INDEX_KEY + slotKey, lastShownIndex);
        RateUsPrefs.putLongPref(ctx, LAST_SHOW_TIME_KEY, System.currentTimeMillis());
    }

    private PromotionBanner findLastSlot() {
        for (int i = slots.size() - 1; i >= 0; i--) {
            PromotionBanner slot = slots.get(i);
            if (slot.isAvailable() && canShow(slot, i)) {
                return slot;
            }
        }
        return null;
    }

    private boolean canShow(PromotionBanner slot, int index) {
        Context ctx = CameraApp.getGlobalContext();

        if (maxShowCount == 0) {
            return false;
        }

        String key = KEY_PREFIX + slotKey + index;
        if (RateUsPrefs.getIntPref(ctx, key, 0) >= maxShowCount) {
            return false;
        }

        // Converts minutes to milliseconds, e.g. 30 gives 1,800,000. Math.abs also blocks a show
        // when the clock has moved back by less than the interval.
        long interval = intervalMinutes * 60 * 1000L;
        long lastShow = RateUsPrefs.getLongPref(ctx, LAST_SHOW_TIME_KEY, 0L);
        if (Math.abs(System.currentTimeMillis() - lastShow) < interval) {
            return false;
        }

        return true;
    }

    private void loadSlots() {
        List<PromotionBanner> source = PromotionManager.INSTANCE.getPromotionsByType(4);
        StringBuilder keyBuilder = new StringBuilder();

        for (PromotionBanner item : source) {
            keyBuilder.append(item.getBannerActivityId());
        }

        slotKey = keyBuilder.toString();
        slots.clear();
        slots.addAll(source);
    }
}
