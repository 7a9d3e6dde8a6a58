/*
 * Attaches badges to queued views and later hides them, through one shared instance per process.
 * showBadges and hideBadges only post work to a Handler, so applyBadges and removeBadges run one
 * after another on the looper of the thread that first built the instance. applyBadges makes a
 * white Badge for each reachable queued view that has no live cached config, reading gravity and
 * offsets from view tags. It then empties the queue. removeBadges hides every reachable cached
 * config and empties the cache, so a later showBadges builds new badges.
 */
package renmera;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.nox.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BadgeManager {

    private final Context appContext;
    /**
     * Views are held through soft references so that queuing one does not keep it alive. The list
     * is emptied at the end of each applyBadges pass.
     */
    private final List<SoftReference<View>> pendingViews = new ArrayList<>();
    /**
     * Keyed by the view's toString() text. A view is skipped in applyBadges while its cached
     * config is still reachable.
     */
    private final Map<String, SoftReference<BadgeConfig>> badgeCache = new HashMap<>();
    /**
     * Bound to Looper.myLooper() in the constructor, so the thread that first calls getInstance
     * must have a Looper.
     */
    private final Handler handler;
    /**
     * Set to true by applyBadges and to false by removeBadges, so it follows whichever of the two
     * ran last.
     */
    private boolean attached = false;
    /**
     * Volatile so the unlocked null check in getInstance sees a fully built instance.
     */
    private static volatile BadgeManager instance = null;

    private BadgeManager(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.myLooper());
    }

    /**
     * Double-checked locking. The context is used only by the call that creates the instance, and
     * later calls ignore their argument.
     */
    public static BadgeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The synchronized lock covers only the post. The badge work itself runs later on the
     * handler's thread.
     */
    public synchronized void showBadges() {
        handler.post(() -> applyBadges());
    }

    private void applyBadges() {
        attached = true;
        if (pendingViews.isEmpty()) {
            return;
        }
        // Reported once per pass, and only when at least one view is queued.
        UpdateEventReporter.report(67305333, EventBuilder.event("view"), false);
        for (int i = 0; i < pendingViews.size(); i++) {
            SoftReference<View> softReference = pendingViews.get(i);
            if (softReference == null) {
                continue;
            }
            View view = softReference.get();
            if (view == null) {
                return;
            }
            String viewId = view.toString();
            // A badge is rebuilt when the view was never badged or its cached config has been
            // collected. requireNonNull throws if the map holds a null value for the key.
            if (!badgeCache.containsKey(viewId) || Objects.requireNonNull(badgeCache.get(viewId)).get() == null) {
                // Defaults used when no tags are set: top-end gravity and offset (0, 0). A view
                // with a gravity tag of Gravity.BOTTOM and no offset tags gets BOTTOM and (0, 0).
                int gravity = Gravity.TOP | Gravity.END;
                if (view.getTag(R.id.tag_badge_gravity) != null) {
                    gravity = (int) view.getTag(R.id.tag_badge_gravity);
                }
                // Offset tags must hold Integer values, because the casts to int fail on any other
                // type.
                int x = view.getTag(R.id.tag_badge_gravity_offset_x) != null ? (int) view.getTag(R.id.tag_badge_gravity_offset_x) : 0;
                int y = view.getTag(R.id.tag_badge_gravity_offset_y) != null ? (int) view.getTag(R.id.tag_badge_gravity_offset_y) : 0;
                // Offsets are passed with relative set to false.
                BadgeConfig badgeConfig = new Badge(appContext)
                        .bindTarget(view)
                        .setGravity(gravity)
                        .setOffset(x, y, false)
                        .setColor(Color.WHITE);
                badgeCache.put(view.toString(), new SoftReference<>(badgeConfig));
            }
        }
        pendingViews.clear();
    }

    public synchronized void hideBadges() {
        handler.post(() -> removeBadges());
    }

    /**
     * Cleared soft references are skipped. Clearing the cache afterwards means that every view is
     * badged again on the next applyBadges pass.
     */
    private void removeBadges() {
        attached = false;
        if (badgeCache.isEmpty()) {
            return;
        }
        for (SoftReference<BadgeConfig> softReference : badgeCache.values()) {
            if (softReference == null) {
                continue;
            }
            BadgeConfig config = softReference.get();
            if (config == null) {
                continue;
            }
            config.setVisible(false);
        }
        badgeCache.clear();
    }
}
