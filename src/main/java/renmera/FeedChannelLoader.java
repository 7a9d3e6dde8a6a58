/*
 * Keeps a list of promotion banners for one channel, filled from PromotionManager when the loader
 * is built.
 */
package renmera;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FeedChannelLoader {

    private final int channel;

    private final ArrayList<PromotionBanner> items;

    public FeedChannelLoader(int channel) {
        this.channel = channel;
        this.items = new ArrayList();
        this.reloadItems();
    }

    public FeedChannelLoader(int channel, int flag, DefaultConstructorMarker constructor) {
        // Bit 0 of flag picks the default channel 12 over the given one, so (5, 1, null) uses 12
        // and (5, 0, null) uses 5.
        this((flag & 1) != 0 ? 12 : channel);
    }



    /**
     * Clears and refills the shared list under the object lock, so the contents always match the
     * manager's current banners for this channel.
     */
    private final synchronized ArrayList<PromotionBanner> reloadItems() {
        this.items.clear();
        List<PromotionBanner> banners = PromotionManager.INSTANCE.getPromotionsByType(this.channel);
        this.items.addAll(banners);
        return this.items;
    }


    public FeedChannelLoader() {
        // Sets flag bit 0, so the loader uses the default channel 12.
        this(0, 1, null);
    }
}
